/*
 * Describes a team's view of one square-dance activity: the outer data class holds the team and
 * membership flags, and danceActivityVo nests the activity record. Equality, hashCode and copy
 * come from the constructor properties, but DanceActivity is a plain class, so two beans with
 * separate but identical activities compare unequal. Every DanceActivity field has a private
 * setter and a default, so outside code can only read them.
 */
package com.lorlara.chat.data.bean.square_dance

/**
 * danceTeamId is the only constructor parameter with a default, so every other argument, including
 * the nullable ones, must be passed.
 */
data class TeamActiveInfoBean(
    val danceActivityVo: DanceActivity?,
    /**
     * // 队ID，显示自己是属于哪个战队组
     */
    val danceTeamId: String? = null,
    val danceTeamName: String?,
    /**
     * 成员参赛状态；0：未指定战队组；1：已指定战队组；具体指定了哪个战队组参见danceTeamId（在队伍里面才有值）
     */
    val isJoin: Int,
    /**
     * 队长战队组状态；0；未加入战队组；1；已加入战队组
     */
    val isJoined: Int,
    /**
     * 组织者昵称
     */
    val nickname: String?,
    /**
     * // 队伍参赛编号
     */
    val number: Int,
    /**
     * 战队数量
     */
    val teamNum: Int,
    /**
     * userId 从队伍过去的进来才有
     */
    val userId: String?,
) {
    /**
     * Being inner, each DanceActivity keeps a reference to an enclosing TeamActiveInfoBean and
     * cannot be created without one.
     */
    inner class DanceActivity {
        /**
         * 活动 Id
         */
        var danceActivityId: String? = null
            private set

        /**
         * 用户 Id
         */
        var userId: String? = null
            private set

        /**
         * 组织者昵称
         */
        var nickname: String? = null
            private set

        /**
         * 广场舞活动标题
         */
        var title: String? = null
            private set

        /**
         * 地点
         */
        var address: String? = null
            private set

        /**
         * 活动时间
         */
        var activityTime: Long = 0
            /**
             * All four Long time fields default to 0, which cannot be told apart from a stored
             * zero.
             */
            private set

        /**
         * 预计结束时间
         */
        var predictEndTime: Long = 0
            private set

        /**
         * 结束时间
         */
        var endTime: Long = 0
            private set

        /**
         * 创建时间
         */
        var createTime: Long = 0
            private set

        /**
         * 活动是否结束；0:否；1：是
         */
        var isEnd: Int = 0
            private set

        /**
         * 活动是否失败；0:否；1：是
         */
        var isFailure: Int = 0
            private set

        /**
         * 广场舞活动报名人数
         */
        var signNum: Int = 0
            private set

        /**
         * 广场舞战队 ID（如某个战队组创建活动，其他战队组进到该广场舞，该值为空）
         */
        var danceTeamId: String? = null
            private set

        /**
         * 广场舞战队名称（如某个战队组创建活动，其他战队组进到该广场舞，该值为空）
         */
        var danceTeamName: String? = null
            private set

        /**
         * 身价阳光值
         */
        var currency = 0
            private set

        /**
         * 广场舞参赛实力;初始值为1；每招募10人则实力+(100/参赛报名费）值；报名费大于等于100不会累加，小于100则每次累加这个百分比*1
         */
        var danceStrength = 0
            /**
             * Held as an Int, so any fractional increase from the fee-based rule above cannot be
             * kept.
             */
            private set

        /**
         * 地点经度
         */
        var lng = 0.0
            /**
             * Like lat, lng defaults to 0.0, which is a valid coordinate, so an unset location
             * reads as a real point.
             */
            private set

        /**
         * 地点纬度
         */
        var lat = 0.0
            private set

        /**
         * 省份 ID
         */
        var provinceId = 0
            private set
        /**
         * cityId and areaId follow provinceId: Int ids that default to 0 when unset.
         */
        var cityId = 0
            private set
        var areaId = 0
            private set

        /**
         * 省份名称
         */
        var provinceName: String? = null
            private set
        var cityName: String? = null
            private set
        var areaName: String? = null
            private set
    }
}
