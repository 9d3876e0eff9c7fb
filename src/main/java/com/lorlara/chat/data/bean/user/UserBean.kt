/*
 * Immutable holder for one user's account fields; most are required with no default.
 */
package com.lorlara.chat.data.bean.user

/**
 * Only frozenBalance (zero) and tag (null) have defaults, and only introduce, currency and tag
 * accept null; balance is a String while frozenBalance is an Int.
 */
data class UserBean (
    val userId: String,
    val mobile: String,
    val nickname: String,
    val isEnable: Int,
    val isNew: Int,
    val introduce: String?,
    val serviceMobile: String,
    val headerUrl: String,
    val balance: String,
    val currency: String?,
    val frozenBalance: Int =0,
    val isBindWx: Int,
    val ivCode: String,
    val isSetPayPassword: Int,
    val token: String,
    val nimToken: String,
    val tag: String?=null,
    val isPromotion: Int,
    val level: Int,
    val manageLevel: Int,
    val bindCode:String,
    val isBinding:Int,
)
