/*
 * Holds an activity's per-person fee, participant count and total headcount, each defaulting to
 * zero.
 */
package com.lorlara.chat.data.bean.active

data class ActiveCountBean(
        val signUpAmount: Int = 0, //人均费用
        val signUpCount: Int = 0, //参加人数
        val signUpNumber: Int = 0 //总人数
)
