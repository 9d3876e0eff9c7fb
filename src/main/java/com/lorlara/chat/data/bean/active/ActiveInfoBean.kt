/*
 * Carries one activity's details: organizer, location IDs and names, times, fee, status codes and
 * a nested list of applicant entries. Every property is mutable and defaults to null or zero, so a
 * partially filled instance is still valid.
 */
package com.lorlara.chat.data.bean.active

data class ActiveInfoBean(
        var activityApplies: List<ActivityAppliesBean>? = null, //活动申请列表
        var activityId: String? = null, //活动Id
        var activityTime: Long = 0, //活动时间
        var activityType: Int = 0, //活动类型
        var address: String? = null, //活动地点
        var amount: Int = 0, //人均费用
        var areaId: Int = 0,
        var areaName: String? = null,
        var cityId: Int = 0,
        var cityName: String? = null,
        var detail: String? = null, //活动详情
        var endStatus: Int = 0, //状态值
        var endTime: Long = 0, //截至时间
        var headerUrl: String? = null, //发起者头像
        var imageUrls: String? = null, //活动图片
        var nickname: String? = null, //发起者昵称
        var provinceId: Int = 0,
        var provinceName: String? = null,
        var tag: Int = 0, //人数状态
        var takeWay: Int = 0, //享受方式
        var teamId: String? = null, //球队ID
        var title: String? = null, //标题
        var createTime: Long = 0,
        var isPartake: Int = 0, //是否参加
        var userId: String? = null, //发起者ID
) {
    /**
     * Because this is an inner class, each entry is tied to an enclosing ActiveInfoBean instance
     * and cannot be created without one. It has no constructor parameters, so its fields are
     * filled in after construction.
     */
    inner class ActivityAppliesBean {
        var applyCount: Int = 0
        var headerUrl: String? = null
        var nickname: String? = null
    }
}
