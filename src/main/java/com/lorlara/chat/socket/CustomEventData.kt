/*
 * Holds one team-board payload that SocketClient parses with Gson from newTeamBoard,
 * updateTeamBoard and removeTeamBoard events, and, wrapped in a list, from teamBoardList. Nested
 * classes describe the creator, the activity and a game room with its users. Every field is
 * nullable or zero by default, so a JSON key that is absent leaves null or 0.
 */
package com.lorlara.chat.socket

class CustomEventData(//组队id
    var tbId: String? = null,//队伍id,敬礼 多个饭局组成一个团, 表示用户关注了一个团
    var teamId: String? = null,//操作类型,newTeamBoard--新增公告,updateTeamBoard--更新公告,removeTeamBoard--移除公告
    var dataType: String? = null, var creator: CreatorData? = null, var activity: ActiveData? = null, var room: GameRoom? = null
) {
    inner class CreatorData {
        var headerUrl //用户头像
                : String? = null
        var nickname //用户昵称
                : String? = null
        var userId //用户id
                : String? = null
    }

    inner class ActiveData {
        var activityAmount //饭局人数
                = 0
        var activityId //饭局ID,
                : String? = null
        var activityImage //饭局图片
                : String? = null
        var activityTitle //饭局标题
                : String? = null
        var activityType //饭局类型
                = 0
            /**
             * With a private setter, other code can only read this value, while Gson still writes
             * the backing field by reflection.
             */
            private set
    }

    inner class GameRoom {
        var action //行为类型
                : String? = null
        var gameId //游戏ID
                : String? = null
        var maxUserCount //最大用户数
                = 0
            /**
             * Follows the same read-only rule as activityType: only the parsed JSON sets it.
             */
            private set
        var roomId //房间ID
                : String? = null
        var roomName //房间名称
                : String? = null
        var users //用户列表
                : List<Users>? = null

        inner class Users {
            var headerUrl //用户头像
                    : String? = null
            var nickName //用户昵称
                    : String? = null
            var userId //用户Userld,
                    : String? = null
        }
    }
}
