/*
 * Gives separate callbacks for team boards that are added, removed or updated, each typed by T.
 */
package com.lorlara.chat.socket

interface CustomSocketEventListener<T> {
    /**
     * 新增组队队伍
     *
     * @param data
     */
    fun connectNewTeamBoard(data: T)

    /**
     * 移除组队队伍
     */
    fun connectRemoveTeamBoard(data: T)

    //更新组队队伍
    fun connectUpdateTeamBoard(data: T)
}
