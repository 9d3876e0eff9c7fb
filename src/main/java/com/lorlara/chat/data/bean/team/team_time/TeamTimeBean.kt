/*
 * Wraps a non-null list of TeamTimeInfoBean items in one data class.
 */
package com.lorlara.chat.data.bean.team.team_time

data class TeamTimeBean(val list: List<TeamTimeInfoBean>)
