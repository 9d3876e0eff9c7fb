package com.lorlara.chat.data.bean.user_balance

/**
 * 账单明细
 */
data class BillDetailBean(val total: Int,
                          val list: MutableList<BillInfoBean>){

}
