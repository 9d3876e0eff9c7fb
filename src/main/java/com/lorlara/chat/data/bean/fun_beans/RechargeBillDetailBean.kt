/*
 * Pairs RechargeBillBean entries with a total stored apart from the list size.
 */
package com.lorlara.chat.data.bean.fun_beans

data class RechargeBillDetailBean(
    val total:Int,
    val list:List<RechargeBillBean>
)
