/*
 * Holds recharge items; as an inner class, each RechargeItemBean needs a RechargeListBean
 * instance.
 */
package com.lorlara.chat.data.bean.fun_beans

data class RechargeListBean(
    val list:List<RechargeItemBean>
) {
    inner class RechargeItemBean {
        var isSelect: Boolean = false
        var currencyBuyId: Int = 0
        var currencyNum: Int = 0
        var amount: Int? = null
    }
}
