package com.lorlara.chat.data.bean.team_time

/**
 * 发布页删除已选图片或视频
 */
class TeamTimeUploadDeleteEvent
