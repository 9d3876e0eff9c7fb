/*
 * Holds sign-up records as a list together with a separate total; total is never derived from
 * list.size.
 */
package com.lorlara.chat.data.bean.active

data class ActiveSignUpListBean(
    val list:List<SignUpInfo>,
    val total:Long
){
    /**
     * Being inner, each SignUpInfo needs an enclosing ActiveSignUpListBean to be built; every
     * field is a mutable var with a default.
     */
    inner class SignUpInfo{
        /**
         * The nullable String fields start as null, while cnee and mobile default to an empty
         * string.
         */
        var activityPartakeId:String?=null
        //用户id
        var userId:String?=null
        //用户昵称
        var nickname:String?=null
        //用户头像
        var headerUrl:String?=null
        //地址
        var address:String?=null
        //省份id
        var provinceId:Int = 0
        //城市id
        var cityId:Int = 0
        //区id
        var areaId:Int = 0
        //省份名称
        var provinceName:String?=null
        //城市名称
        var cityName:String?=null
        //区域名称
        var areaName:String?=null
        //报名时间
        var createTime:Long = 0
        //支付密码
        var payPassword:String?=null
        //报名编号
        var signUpNo:String?=null
        //收件人
        var cnee:String = ""
        //收件人手机号
        var mobile:String = ""
        //报名人数
        var applyCount:Int = 0
        //报名金额
        var applyAmount:Int = 0
        //退款状态
        var refundStatus:Int = 0
        //投递状态
        var deliveryStatus:Int = 0
        //活动id
        var activityId:String?=null
    }
}
