/*
 * Holds a list of recharge options, each with an amount, a config id and a selection flag.
 */
package com.lorlara.chat.data.bean.user_balance

data class RechargeBalanceList(val list:MutableList<RechargeBalanceInfo>) {
    /**
     * This is an inner class, so each instance needs an enclosing RechargeBalanceList.
     */
    inner class RechargeBalanceInfo{
        var amount: Int? = null
        var rechargeConfigId: String? = null
        var isSelect: Boolean = false
    }
}
