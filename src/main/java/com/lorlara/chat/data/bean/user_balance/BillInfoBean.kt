package com.lorlara.chat.data.bean.user_balance

/**
 * 账单详情

amount,string//交易资金变动金额
createTime,long//变动时间
remark:string//备注
types:int//流水类型
typesName:string//流水类型名称
 */
data class BillInfoBean(val types:Int,val remark:String,val createTime:Long,val amount:String,val typesName:String) {

}
