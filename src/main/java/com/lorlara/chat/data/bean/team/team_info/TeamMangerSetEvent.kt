/*
 * Declares an empty class with no fields, so its instances carry no data.
 */
package com.lorlara.chat.data.bean.team.team_info

class TeamMangerSetEvent
