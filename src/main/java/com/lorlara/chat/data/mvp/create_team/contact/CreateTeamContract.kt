/*
 * Defines the MVP contract for creating a team from the contact list. The presenter asks the model
 * for friends, a join-team code and the user's info, then passes each result to the matching view
 * setter. The view's setters take nullable values, so an implementation must cope with null data.
 * Creating a team needs a delegation code and member accounts. Locking a code takes the code, a
 * team id and a user id together.
 */
package com.lorlara.chat.data.mvp.create_team.contact

import com.netease.nimlib.sdk.friend.model.Friend
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum
import com.netease.nimlib.sdk.team.model.CreateTeamResult
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.contact.Contact
import com.lorlara.chat.data.bean.join_team_code.JoinTeamCodeBean
import com.lorlara.chat.data.bean.user.UserBean

import java.io.Serializable

/**
 * 通讯录--创建群
 */
interface CreateTeamContract {

    /**
     * The presenter calls these setters once a model callback returns. createTeamSuccess hands
     * over the SDK's CreateTeamResult as it came back.
     */
    interface IView : BaseView<IPresenter> {

        // 获取朋友列表数据
        fun setFriendsList(contacts: List<Contact>?)

        // 获取邀请码数据
        fun setJoinTeamCodeData(data: JoinTeamCodeBean?)

        // 锁定邀请码
        fun lockJoinTeamCodeData()

        // 创建群成功
        fun createTeamSuccess(result: CreateTeamResult?)

        // 获取用户信息 是否合作
        fun userCooperation(user: UserBean?)
    }

    /**
     * createTeamData takes only a nullable delegation code and member account ids. The model's
     * createTeamData instead takes SDK team fields and a TeamTypeEnum, so the presenter must build
     * those before calling it.
     */
    interface IPresenter : BasePresenter {

        // 获取朋友列表数据
        fun getFriendsListData()

        // 创建群
        fun createTeamData(delegationCode: String?, accounts: List<String>)

        // 获取邀请码数据
        fun getJoinTeamCodeData()

        // 锁定邀请码
        fun lockJoinTeamCodeData(delegationCode: String, teamId: String, userId: String)

        // 获取用户信息
        fun userCooperation()
    }

    /**
     * Every method reports through the callback it is given rather than by returning a value.
     * Failures arrive as String messages, except createTeamData, which reports the SDK's Int
     * result code.
     */
    interface IModel : BaseModel {

        // 获取朋友列表数据
        fun getFriendsListData(
            friends: List<Friend>?,
            callBack: SimpleCallBack<MutableList<Contact>, String>
        )

        // 创建群
        fun createTeamData(
            fields: Map<TeamFieldEnum?, Serializable?>,
            advanced: TeamTypeEnum,
            accounts: List<String>,
            callBack: BaseCallBack<CreateTeamResult, Int>
        )

        // 获取邀请码数据
        fun getJoinTeamCodeData(callBack: BaseCallBack<JoinTeamCodeBean, String>)

        // 锁定邀请码
        fun lockJoinTeamCodeData(fields: Map<String, String>, callBack: BaseCallBack<Void, String>)

        // 获取用户信息
        fun userCooperation(callBack: SimpleCallBack<UserBean, String>)
    }
}
