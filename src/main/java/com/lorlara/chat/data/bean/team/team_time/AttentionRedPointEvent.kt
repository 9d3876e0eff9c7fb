package com.lorlara.chat.data.bean.team.team_time

/*
    描述: 关注室红点
 */
class AttentionRedPointEvent
