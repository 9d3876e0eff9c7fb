/*
 * Mutable holder of team change flags, all starting false, plus a team name that stays null until
 * set.
 */
package com.lorlara.chat.data.bean.team

class TeamEvent {
    var quitTeam: Boolean = false
    var breakTeam: Boolean = false
    var teamMemberChange: Boolean = false
    var inviteMember: Boolean = false
    var teamModify: Boolean = false
    var teamName: String? = null
    var refreshAll: Boolean = false
    var finish: Boolean = false
}
