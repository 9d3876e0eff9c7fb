/*
 * Describes one daily task item through nullable timing, reward, status and text fields.
 */
package com.lorlara.chat.data.bean.daily_task

class DailyItemBean {

    /**
     * The val fields here start null and have no setter in this class.
     */
    val completeTime: Long? = null
    val createTime: Long? = null
    val rewardType: Int? = null
    val startTime: Long? = null
    val endTime: Long? = null
    val detail: String? = null
    val isVoucher: Int? = null
    /**
     * amount, redPacketCount, receiveCount and status are var, so they can change after creation.
     */
    var amount: Int? = null
    val currency: Int? = null
    val taskId: String? = null
    val taskDeclare: String? = null
    var redPacketCount : Int? = null
    var receiveCount : Int? = null
    /**
     * This is the only field with a non-null default; it starts false.
     */
    var isRedPackData = false

    var status: Int? = null
    val title: String? = null
    val tag: String? = null


}
