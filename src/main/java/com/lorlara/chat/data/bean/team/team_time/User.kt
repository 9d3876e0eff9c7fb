/*
 * Holds one user's profile and account values; every field is nullable, so readers must handle
 * absence, and flag fields are Int, not Boolean.
 */
package com.lorlara.chat.data.bean.team.team_time

data class User(
    val balance: Int?,
    val bindCode: String?,
    val currency: Int?,
    val headerUrl: String?,
    val introduce: String?,
    val isBinding: Int?,
    val isEnable: Int?,
    val isPromotion: Int?,
    val isSetPayPassword: Int?,
    val ivCode: String?,
    val level: Int?,
    val manageLevel: Int?,
    val mobile: String?,
    val nickname: String?,
    val tag: String?,
    val userId: String?
)
