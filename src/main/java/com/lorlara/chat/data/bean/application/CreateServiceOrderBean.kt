package com.lorlara.chat.data.bean.application

/**
 * Every property is nullable and has no default, so each one must be passed explicitly, and
 * callers must handle null for any of them. As a data class, equality covers all fields, so two
 * beans with the same serviceOrderId but different statuses are not equal.
 */
data class CreateServiceOrderBean(
    //服务地址
    val address: String?,
    //服务价格
    val amount: Int?,
    //申请售后时间（时间戳）
    val applyTime: Long?,
    //地址所在区域Id
    val areaId: Int?,
    //区域名称
    val areaName: String?,
    //取消售后详情
    val cancelDetail: String?,
    //取消售后时间（时间戳）
    val cancelTime: Long?,
    //地址所在城市Id
    val cityId: Int?,
    //城市名称
    val cityName: String?,
    //完成售后详情
    val completeDetail: String?,
    //完成售后图片地址,多图用逗号隔开
    val completeImageUrl: String?,
    //完成售后时间（时间戳）
    val completeTime: Long?,
    //下单时间（时间戳）
    val createTime: Long?,
    val mobile: String?,
    val nickname: String?,
    //服务订单状态：1店铺已下单2系统已推送服务人员3服务人员已接受4服务人员正在服务中5服务完成已结单
    val orderStatus: Int?,
    //1普通订单2申请售后3取消售后4已完成售后5超过售后时间
    val processingStatus: Int?,
    //1乐高2服务城
    val processingType: Int?,
    //地址所在省ID
    val provinceId: Int?,
    //省名称
    val provinceName: String?,
    //服务详情
    val serviceDetail: String?,
    //服务图片地址,多图用逗号隔开
    val serviceImageUrl: String?,
    val serviceOrderId: String?,
    //预约服务时间（时间戳）
    val serviceTime: Long?,
    //服务一级类型Id
    val serviceTypeFid: Int?,
    //服务一级类型名称
    val serviceTypeFname: String?,
    //服务二级类型Id
    val serviceTypeSid: Int?,
    //服务二级类型名称
    val serviceTypeSname: String?,
    //小组ID
    val teamId: String?,
    //用户ID
    val userId: String?,
    //服务人员头像
    val workerHeaderUrl: String?,
    //服务人员id
    val workerId: String?,
    //服务人员用户手机号码
    val workerMobile: String?,
    //服务人员姓名
    val workerName: String?,
    val isCreate: Int?,
)
