package com.lorlara.chat.data.bean.team_time

/**
 * /album/team/save 的返回数据；调用方只关心保存成功。
 */
class TeamTimeSaveBean
