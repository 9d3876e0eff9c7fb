package com.lorlara.chat.view.activity.main.square.adapter

import com.lorlara.chat.data.bean.team_time.TeamTimeListData

/**
 * 圈子主页的时光列表：即广场列表 SquareTimeAdapter，页面还需直接读写数据（刷新时清空、按位置更新点赞评论数）
 */
class SquareDetailAdapter : SquareTimeAdapter() {

    /**
     * 父类 getData() 返回的就是其可变的 backing list
     */
    @get:JvmName("dataList")
    val data: MutableList<TeamTimeListData>
        get() = getData() as MutableList<TeamTimeListData>
}
