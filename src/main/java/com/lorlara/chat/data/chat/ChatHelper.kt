/*
 * Wraps the NIM instant-messaging SDK in one set of helpers for login, user profiles, friends,
 * teams, system messages, recent contacts and chat messages. Nearly every method fetches the
 * service it needs through NIMClient.getService on each call. It then either returns the SDK
 * result directly or attaches the caller's callback to the returned future, and none of the
 * methods reads or writes a field. The observe methods take a register flag: the same observer
 * must be passed again with false to detach it. newFriendOrTeamInvite and newJoinTeam chain a
 * synchronous system-message query with one batched remote user fetch, then pair the two results
 * into NewMessage objects before calling back.
 */
package com.lorlara.chat.data.chat

import com.blankj.utilcode.util.GsonUtils
import com.netease.nimlib.sdk.InvocationFuture
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.friend.FriendServiceObserve
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum
import com.netease.nimlib.sdk.friend.constant.VerifyType
import com.netease.nimlib.sdk.friend.model.AddFriendData
import com.netease.nimlib.sdk.friend.model.AddFriendNotify
import com.netease.nimlib.sdk.friend.model.Friend
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify
import com.netease.nimlib.sdk.friend.model.TeamInviteNotify
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.SystemMessageObserver
import com.netease.nimlib.sdk.msg.SystemMessageService
import com.netease.nimlib.sdk.msg.constant.DeleteTypeEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus
import com.netease.nimlib.sdk.msg.constant.SystemMessageType
import com.netease.nimlib.sdk.msg.model.AttachmentProgress
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification
import com.netease.nimlib.sdk.msg.model.SystemMessage
import com.netease.nimlib.sdk.nos.NosService
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.TeamServiceObserver
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum
import com.netease.nimlib.sdk.team.model.CreateTeamResult
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.UserServiceObserve
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.data.bean.chat.NewMessage
import com.lorlara.chat.data.bean.team.team_create.TeamExt
import java.io.File
import java.io.Serializable

        /**
         * Returns the SDK's aggregate unread count across all sessions, read synchronously from
         * MsgService at call time.
         */
        fun getTotalUnreadCount() =
            NIMClient.getService(MsgService::class.java).totalUnreadCount

        /**
         * The type list is forwarded unchanged, including null, so how a null list is treated is
         * decided by the SDK, not here. Use querySystemMessageUnreadCountByType with the same list
         * to check the effect.
         */
        fun resetSystemMessageUnreadCount(types: List<SystemMessageType>?) =
            NIMClient.getService(SystemMessageService::class.java)
                .resetSystemMessageUnreadCountByType(types)

        /**
         * 分页查询指定类型的系统消息
         * @param types 消息类型
         * @param offset 起始位置
         * @param limit 每页纪录数
         */
        fun querySystemMessageByTypeBlock(
            types: List<SystemMessageType>, offset: Int, limit: Int) =
            NIMClient.getService(SystemMessageService::class.java)
                .querySystemMessageByTypeBlock(types, offset, limit)

        /**
         * A synchronous count over the given system-message types; it pairs with
         * resetSystemMessageUnreadCount, which clears the same set.
         */
        fun querySystemMessageUnreadCountByType(types: List<SystemMessageType>?) =
            NIMClient.getService(SystemMessageService::class.java)
                .querySystemMessageUnreadCountByType(types)

        /**
         * 删除一条系统消息
         * @param systemMessageId
         */
        fun deleteSystemMessage(systemMessageId: Long?) = NIMClient.getService(SystemMessageService::class.java).deleteSystemMessage(systemMessageId!!)

        /**
         *
         * @param id 消息id
         * @param status  消息状态
         */
        fun updateSystemMessage(id: Long?, status: SystemMessageStatus?) =
            NIMClient.getService(SystemMessageService::class.java)
                .setSystemMessageStatus(id!!, status)

        /**
         * Passing register=true adds the observer and register=false removes it. The same instance
         * must be passed for removal, or the first registration stays active.
         */
        fun observeReceiveSystemMsg(
            systemMessageObserver: Observer<SystemMessage>?,
            register: Boolean,
        ) = NIMClient.getService(SystemMessageObserver::class.java)
            .observeReceiveSystemMsg(systemMessageObserver, register)

        /**
         * @param account 用户帐号
         * @param token  用户钥匙
         */
        fun login(
            account: String?,
            token: String?,
            callback: RequestCallbackWrapper<LoginInfo>?,
        ) = NIMClient.getService(AuthService::class.java).login(LoginInfo(account, token))
            .setCallback(callback)
        @JvmName("loginOf") fun String?.login(token: String?, callback: RequestCallbackWrapper<LoginInfo>?) = login(this, token, callback)

        //退出登录
        fun loginOut() {
            // Logout is fire-and-forget: no future or callback is exposed, so completion is not
            // reported to the caller.
            NIMClient.getService(AuthService::class.java).logout()
        }

        /**
         * @param account 用户帐号
         */
        fun getLocalUser(account: String?): NimUserInfo? {
            // Any exception thrown by the SDK lookup is swallowed and turned into null. A null
            // result therefore means either that no user info was found or that the lookup itself
            // failed.
            return try {
                // The value comes from the SDK's local store only; no network request is made, so
                // a user never fetched before may yield null.
                NIMClient.getService(UserService::class.java).getUserInfo(account)
            } catch (e: Exception) {
                null
            }
        }
        @JvmName("getLocalUserOf") fun String?.getLocalUser(): NimUserInfo? = getLocalUser(this)

        /**
         * Unlike the single-account variant, this one has no try/catch, so an exception from
         * getUserInfoList propagates to the caller.
         */
        fun getLocalUser(accounts: List<String>?) =
            NIMClient.getService(UserService::class.java).getUserInfoList(accounts)

        /**
         * Wraps one account in a list and delegates to the batched overload. When account is null
         * or empty no request is made and callback is never invoked, so callers must not rely on a
         * callback for those inputs.
         */
        fun getRemoteUser(account: String?, callback: RequestCallbackWrapper<List<NimUserInfo>>) {
            val list = ArrayList<String>()
            account?.let {
                if(it.isNotEmpty()){
                    list.add(it)
                    getRemoteUser(list,callback)

                }

            }


        }

        /**
         * Batched remote fetch: all accounts go to the server in one fetchUserInfo call and the
         * result list reaches callback through the wrapper's onResult.
         */
        fun getRemoteUser(accounts: List<String>?, callback: RequestCallbackWrapper<List<NimUserInfo>>) =
            NIMClient.getService(UserService::class.java).fetchUserInfo(accounts)
                .setCallback(callback)

        /**
         * Starts the same remote fetch with a null callback, so this call does not hand back the
         * fetched users.
         */
        fun fetchUserInfo(accounts: List<String>?) = NIMClient.getService(UserService::class.java).fetchUserInfo(accounts).setCallback(null)

        /**
         * @param file 文件
         */
        fun uploadFile(file: File?,mimeType:String?, callback: RequestCallbackWrapper<String>?) =
            NIMClient.getService(NosService::class.java).upload(file,mimeType)
                .setCallback(callback)

        //群允许的最大数量
        fun teamMaximumNumber(teamId:String?):Int{
            // Reads the team from the local cache via queryLocalTeam, so the limit reflects the
            // last synced team data.
            val localTeam = queryLocalTeam(teamId)
            // Falls back to 0 when the team is not cached. For example, an unknown teamId gives 0,
            // and a cached team with memberLimit 500 gives 500.
            return localTeam?.memberLimit ?: 0
        }
        @JvmName("teamMaximumNumberOf") fun String?.teamMaximumNumber(): Int = teamMaximumNumber(this)

        /**
         * 修改个人资料
         * @param fields
         */
        fun updateUserInfo(fields: Map<UserInfoFieldEnum?, Any?>?, callback: RequestCallbackWrapper<Void>?) =
            NIMClient.getService(UserService::class.java).updateUserInfo(fields)
                .setCallback(callback)

        /**
         * Register and unregister with the same observer instance, as with the other observe
         * helpers.
         */
        fun observeUserInfoUpdate(
            userInfoUpdateObserver: Observer<List<NimUserInfo>>?,
            register: Boolean,
        ) = NIMClient.getService(UserServiceObserve::class.java)
            .observeUserInfoUpdate(userInfoUpdateObserver, register)

        /**
         * 在线状态监听
         */
        fun onlineStatusListen(observer: Observer<StatusCode>?,
                                    register: Boolean) =
            NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(observer, register)

        /**
         * 首次登陆状态监听
         */
        fun onlineInitStatusListen(observer: Observer<Boolean>?,
                               register: Boolean) =
            NIMClient.getService(SdkLifecycleObserver::class.java).observeMainProcessInitCompleteResult(observer, register)

        /**
         * 设置好友消息免打扰/关注
         * @param account 好友账号
         * @param notify true表示不关注，false表示关注
         */
        fun setFriendsMsgDoNotDisturb(account:String, notify: Boolean,callback: RequestCallbackWrapper<Void>) =
            NIMClient.getService(FriendService::class.java).setMessageNotify(account, notify)
                .setCallback(callback)


        /**
         * 查询是否关注好友消息
         * @param account 好友账号
         * @return true表示不关注，false表示关注
         */
        fun getFriendsMsgDoNotDisturb(account:String):Boolean{
            // Returns the SDK's per-friend notify flag directly, with no mapping or inversion
            // applied here.
            return NIMClient.getService(FriendService::class.java).isNeedMessageNotify(account)
        }

        /**
         *好友集合
         */
        fun getFriends() = NIMClient.getService(FriendService::class.java).friends

        /**
         *好友账号集合
         */
        fun getFriendsAccounts() = NIMClient.getService(FriendService::class.java)?.friendAccounts

        /**
         *好友size
         */
        fun getFriendsSize():Int? {
            // The safe call on the service makes this null whenever getFriendsAccounts yields
            // null. Otherwise it is the number of friend accounts, for example 3 for three
            // friends.
            return getFriendsAccounts()?.size
        }

        /**
         * Local lookup of a single friend record by account; the SDK's result is returned as is.
         */
        fun getFriend(account:String?) = NIMClient.getService(FriendService::class.java).getFriendByAccount(account)

        /**
         * 获取新朋友或被邀请入群消息
         */
        fun newFriendOrTeamInvite(page: Int, callback: RequestCallbackWrapper<List<NewMessage>>) {
        // This reads up to 100 AddFriend and TeamInvite system messages for the given page,
        // counting pages from 1.
        val messages = querySystemMessageByTypeBlock(listOf(SystemMessageType.AddFriend,SystemMessageType.TeamInvite), (page - 1) * 100, 100)
        // Accounts are collected without de-duplication, so an account that sent several requests
        // appears several times in the batched fetch.
        val accounts = ArrayList<String>()
        // sources keeps the accepted messages in query order, and that order is carried into the
        // NewMessage list passed to callback.
        val sources = ArrayList<SystemMessage>()
        // Keyed by the message's targetId. A later invite with the same targetId overwrites the
        // Team stored by an earlier one.
        val teamMap = linkedMapOf<String, Team>()
        messages.forEach {
            val attach = it.attachObject
            // Only incoming verification requests are kept; AddFriendNotify messages carrying any
            // other event are dropped here.
            if (attach is AddFriendNotify && attach.event == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST){
                accounts.add(it.fromAccount)
                sources.add(it)
            }
            // Team invites are kept whatever their state, and their attached Team is recorded so
            // it can be attached to the NewMessage later.
            if (attach is TeamInviteNotify){
                accounts.add(it.fromAccount)
                sources.add(it)
                // Only invites fill teamMap. A friend-request message gets a non-null team at
                // pairing time only if its targetId matches a key stored here.
                teamMap[it.targetId] = attach.team
            }
        }
        // One remote request covers every collected account. Pairing happens inside this callback,
        // so it runs only after the fetch completes.
        getRemoteUser(accounts,object : RequestCallbackWrapper<List<NimUserInfo>>(){
            override fun onResult(
                code: Int,
                result: List<NimUserInfo>?,
                exception: Throwable?,
            ) {
                // A fresh list is built per callback, so a message whose user was not returned is
                // simply absent rather than paired with null.
                val list = ArrayList<NewMessage>()
                // The callback is always invoked with the original code and exception. When
                // result is null, the list is empty.
                if (result != null) {
                    // Each system message that added an account is paired with the fetched user
                    // of that account. Messages whose user was not returned are skipped.
                    val users = result.associateBy { it.account }
                    // Walking sources rather than result preserves message order. Repeated
                    // accounts each yield their own NewMessage sharing the same user object.
                    sources.forEach { imMessage ->
                        users[imMessage.fromAccount]?.let { list.add(NewMessage(imMessage, it, teamMap[imMessage.targetId])) }
                    }
                }
                // The fetch's code and exception are passed through untouched, so a failed fetch
                // reaches the caller as that code with an empty list.
                callback.onResult(code,list,exception)
            }

        })
        }

        /**
         * 请求添加好友
         * @param account 好友账号
         * @param msg  消息内容
         */
        fun addFriendNim(account: String?, msg: String?, callback: RequestCallbackWrapper<Void>?) {
            // VERIFY_REQUEST sends a request the other side must approve, instead of adding the
            // friend directly.
            val type: VerifyType = VerifyType.VERIFY_REQUEST
            NIMClient.getService(FriendService::class.java).addFriend(AddFriendData(account, type, msg))
                .setCallback(callback)
        }


        /**
         * 修改好友信息
         * @param account 好友账号
         * @param fields  好友信息
         */
        fun updateFriend(account: String?, fields: Map<FriendFieldEnum, Any>?, callback: RequestCallbackWrapper<Void>?) {
            val type: VerifyType = VerifyType.VERIFY_REQUEST
            // The fields map goes to the SDK as given; only the keys present in it are sent for
            // update.
            NIMClient.getService(FriendService::class.java).updateFriendFields(account, fields)
                .setCallback(callback)
        }

        //删掉好友
        fun deleteFriend(account: String?, callback: RequestCallbackWrapper<Void>?){
            // Removes the friend relationship on the server; the outcome is reported through
            // callback.
            NIMClient.getService(FriendService::class.java).deleteFriend(account)
                .setCallback(callback)
        }

        /**
         * @param userFriendApplyId 发送添加好友申请服务器后返回的ID
         * @param agree  通过还是拒绝，true表示同意，false表示拒绝
         */
        fun ackAddFriendRequest(userFriendApplyId: String?, account: String?, agree: Boolean, callback: RequestCallbackWrapper<Void>?) =NIMClient.getService(FriendService::class.java).ackAddFriendRequest(account, agree).setCallback(callback)

        /**
         * Answered synchronously by the SDK from its friend data; there is no callback.
         */
        fun isMyFriend(account:String?) = NIMClient.getService(FriendService::class.java).isMyFriend(account)//判断当前账号与好友关系

        /**
         * Register and unregister with the same observer instance; register=false detaches it.
         */
        fun observeFriendChangedNotify(
            friendChangedNotifyObserver: Observer<FriendChangedNotify>?,
            register: Boolean,
        ) = NIMClient.getService(FriendServiceObserve::class.java)
            .observeFriendChangedNotify(friendChangedNotifyObserver, register)

        /**
         * 设置群消息免打扰/关注
         * @param type
         */
        fun setTeamMsgDoNotDisturb(teamId: String, type: TeamMessageNotifyTypeEnum, callback: RequestCallbackWrapper<Void>) {
            // Sets how this user is notified for the team's messages; the chosen
            // TeamMessageNotifyTypeEnum is sent unchanged.
            NIMClient.getService(TeamService::class.java).muteTeam(teamId, type)
                .setCallback(callback)
        }


        /**
         * 获取当前用户是否设置关注或设置群消息免打扰
         */
        fun getTeamMsgDoNotDisturb(teamId: String):TeamMessageNotifyTypeEnum? {
            // Uses the locally cached team, so the result is null when the team is not cached.
            return NIMClient.getService(TeamService::class.java).queryTeamBlock(teamId)?.messageNotifyType
        }

        /******************** 查询本地 ********************/


        /**
         * 查询本地自己加入的群列表
         */
        fun queryTeamList() = NIMClient.getService(TeamService::class.java).queryTeamListBlock()

        /**
         * 查询自己加入的群列表 （远程）
         @param callback
         */
        fun queryTeamList(callback: RequestCallbackWrapper<List<Team>>) = NIMClient.getService(TeamService::class.java).queryTeamList().setCallback(callback)


        /**
         * 查询群信息 （远程）
        @param teamId 群ID
        @param callback
         */
        fun queryRemoteTeam(teamId: String?, callback: RequestCallbackWrapper<Team>?) =
            NIMClient.getService(TeamService::class.java).queryTeam(teamId).setCallback(callback)

        /**
         * 搜索群信息 (若用户不在群中，返回非高级群信息）
        @param teamId 群ID
        @param callback
         */
        fun searchTeam(teamId: String?, callback: RequestCallbackWrapper<Team>?) =
            NIMClient.getService(TeamService::class.java).searchTeam(teamId).setCallback(callback)


        /**
         * 查询群信息（本地）
         */
        fun queryLocalTeam(teamId: String?) =
            NIMClient.getService(TeamService::class.java).queryTeamBlock(teamId)

        /**
         * 查询群成员
         */
        fun queryTeamMember(teamId: String?, account: String?): TeamMember? =
            NIMClient.getService(TeamService::class.java).queryTeamMemberBlock(teamId, account)


        /**
         * 查询群成员
         * @param callback
         */
        fun queryMemberList(teamId: String?, callback: RequestCallbackWrapper<List<TeamMember>>?) = NIMClient.getService(TeamService::class.java).queryMemberList(teamId).setCallback(callback)

        /**
         * 是否是私有群 true:私有群  false：公开群
         */
        fun isPrivate(teamId: String?): Boolean {
            // Relies on the local team cache, so a team never synced locally is treated like one
            // with no extension.
            val team = queryLocalTeam(teamId)
            // A team missing from the local cache, or one without an extension, counts as public.
            // The extension must be JSON that parses into TeamExt.
            val teamExt = GsonUtils.fromJson(team?.extension, TeamExt::class.java)
            // Comparing with true turns a null TeamExt or a null isPrivate into false, so only an
            // explicit true marks the team private.
            return teamExt?.isPrivate == true

        }
        /*****************************************
         * *************** 群操作  *****************
         ****************************************/
        /**
         * 创建群
         *@param fields 显示设置选填字段
         *@param type 群类型， 高级群：TeamTypeEnum.Advanced   讨论组：TeamTypeEnum.Normal
         *@param accounts 群成员帐号（如创建者已包含在其中，则会忽略之）
         *@param callback
         */
        fun createTeam(fields: Map<TeamFieldEnum?, Serializable?>, type: TeamTypeEnum, accounts: List<String>, callback: RequestCallbackWrapper<CreateTeamResult?>?) {
            // The SDK's third argument is always passed as an empty string, so callers cannot
            // supply it; fields, type and accounts are forwarded unchanged.
            NIMClient.getService(TeamService::class.java).createTeam(fields, type, "", accounts)
                .setCallback(callback)
        }


        /**
         * Dismisses the whole team on the server; the result comes only through callback.
         */
        fun dismissTeam(teamId: String?, callback: RequestCallbackWrapper<Void>?) {
            NIMClient.getService(TeamService::class.java).dismissTeam(teamId)
                .setCallback(callback)
        }

        //邀请
        fun addMembers(teamId: String?, accounts: List<String>?, callback: RequestCallbackWrapper<List<String>>?) {
            // The callback receives a List<String> from the SDK as the result of the add.
            NIMClient.getService(TeamService::class.java).addMembers(teamId, accounts)
                .setCallback(callback)
        }

        //踢人
        fun removeMembers(teamId: String?, members: List<String>?, callback: RequestCallbackWrapper<Void>?) {
            // Removes the listed members in one request; the outcome is reported through callback.
            NIMClient.getService(TeamService::class.java).removeMembers(teamId, members)
                .setCallback(callback)
        }

        /**
         * @param teamId  需要退的群ID
         */
        fun quitTeam(teamId: String?, callback: RequestCallbackWrapper<Void>?) {
            // The current user leaves the team; the outcome is reported through callback.
            NIMClient.getService(TeamService::class.java).quitTeam(teamId)
                .setCallback(callback)
        }

        /**
         * 获取新入群消息
         */
        fun newJoinTeam(page: Int,teamId: String, callback: RequestCallbackWrapper<List<NewMessage>>) {
            // An empty type list is passed and the result is then filtered by targetId, so only
            // messages for this team contribute accounts. At most 100 are read for the given page,
            // counting pages from 1.
            val messages = querySystemMessageByTypeBlock(ArrayList(), (page - 1) * 100, 100)
            // As in newFriendOrTeamInvite, accounts may repeat when one user has several messages
            // for this team.
            val accounts = ArrayList<String>()
            // sources preserves the query order of the matching messages, and the callback list
            // follows it.
            val sources = ArrayList<SystemMessage>()
            messages.forEach {
                // Every message type passes this filter as long as its targetId equals teamId, so
                // non-join messages aimed at the team are included too.
                if (it.targetId == teamId){
                    accounts.add(it.fromAccount)
                    sources.add(it)
                }
            }
            // A single batched fetch for all matched accounts; pairing waits for its callback.
            getRemoteUser(accounts,object : RequestCallbackWrapper<List<NimUserInfo>>(){
                override fun onResult(
                    code: Int,
                    result: List<NimUserInfo>?,
                    exception: Throwable?,
                ) {
                    // Built per callback; unmatched messages are omitted, so the list can be
                    // shorter than sources.
                    val list = ArrayList<NewMessage>()
                    // A null result gives the callback an empty list.
                    if (result != null) {
                        // As in newFriendOrTeamInvite, users are matched to this team's messages
                        // by account.
                        val users = result.associateBy { it.account }
                        // Each NewMessage is built without a Team argument, unlike the invite
                        // path.
                        sources.forEach { imMessage ->
                            users[imMessage.fromAccount]?.let { list.add(NewMessage(imMessage, it)) }
                        }
                    }
                    // The fetch's code and exception are forwarded as is, with an empty list when
                    // result was null.
                    callback.onResult(code,list,exception)
                }

            })
        }

        /**
         * 邀请入群
         */
        fun inviteMembers(teamId: String?, accounts: List<String>?,msg:String?, callback: RequestCallbackWrapper<List<String>>?) {
            // msg is forwarded with the accounts, and the SDK's last argument is passed as null.
            NIMClient.getService(TeamService::class.java).addMembersEx(teamId,accounts,msg,null)
                .setCallback(callback)
        }

        /**
         * 同意群邀请
         */
        fun acceptInvite(teamId: String?, account:String?, callback: RequestCallbackWrapper<Void>?) {
            // Accepts the invite sent by account for teamId; the outcome is reported through
            // callback.
            NIMClient.getService(TeamService::class.java).acceptInvite(teamId,account)
                .setCallback(callback)
        }

        /**
         * 拒绝群邀请
         *@param reason 拒绝原因
         */
        fun declineInvite(teamId: String?, account:String?, callback: RequestCallbackWrapper<Void>?,reason:String?) {
            // reason is forwarded to the SDK together with the team and inviter account.
            NIMClient.getService(TeamService::class.java).declineInvite(teamId,account,reason)
                .setCallback(callback)
        }

        /**
         * 申请加群
         *@param reason 申请理由
         */
        fun applyJoinTeam(teamId: String?,reason: String?, callback: RequestCallbackWrapper<Team>?) {
            // Sends a join application with reason; on success callback receives the Team returned
            // by the SDK.
            NIMClient.getService(TeamService::class.java).applyJoinTeam(teamId,reason)
                .setCallback(callback)
        }

        /**
         * 通过群申请
         *@param teamInviteId 操作返回的id
         */
        fun passApply(teamInviteId:String?,teamId: String? , account: String?, callback: RequestCallbackWrapper<Void>?) {
            // Approval is keyed only by teamId and account; those two values identify the
            // application for the SDK.
            NIMClient.getService(TeamService::class.java).passApply(teamId,account)
                .setCallback(callback)
        }

        /**
         * 拒绝群申请
         *@param teamInviteId 操作返回的id
         */
        fun rejectApply(teamInviteId:String?,teamId: String? , account: String?,reason:String?, callback: RequestCallbackWrapper<Void>?) {
            // Rejection is keyed by teamId and account, with reason forwarded to the SDK.
            NIMClient.getService(TeamService::class.java).rejectApply(teamId,account,reason)
                .setCallback(callback)
        }



        /**
         * 修改群信息
         * @param field 字段
         * @param value 更新的值
         */
        fun updateTeamField(teamId: String? , field: TeamFieldEnum?, value: Serializable?, callback: RequestCallbackWrapper<Void>?) {
            // Updates one field; use updateTeamFields below to change several fields in one
            // request.
            NIMClient.getService(TeamService::class.java).updateTeam(teamId,field,value)
                .setCallback(callback)
        }
        /**
         *  批量更新群信息
         * @param fields 字段   为多字段载体的 Map, key 为字段类型， value 为更新的值
         */
        fun updateTeamFields(teamId: String? , fields: Map<TeamFieldEnum?, Serializable?>?, callback: RequestCallbackWrapper<Void>?) {
            // All entries of the map go to the SDK in a single update call.
            NIMClient.getService(TeamService::class.java).updateTeamFields(teamId,fields)
                .setCallback(callback)
        }

        /**
         * 修改个人群成员昵称等信息  source 场景 source为对哪一类型开放自定义字段key，是个字符串，例如PUSH为开发推送。key需要和服务器约定好。每个用户（account）下，key不能超过20个，value总长度不能超过1024字节。
         * value不能是其他的JSon对象，只能是普通的字符串，没有就传null。key长度40字节以内。
         * 能够设置的值有:TeamFieldEnum.MEMBER_PROPERTY_EXTENSION  (个人群昵称等)
         * @param extMap Map<String,Any>类型
         */
        fun updateMyMemberExtension(teamId: String?, extMap:Map<String,Any>? , callback: RequestCallbackWrapper<Void>?){
            // extMap is forwarded unchanged; the key and size limits in the doc above are not
            // checked here.
            NIMClient.getService(TeamService::class.java).updateMyMemberExtension(teamId,extMap)
                .setCallback(callback)
        }

        /**
         * Delivers lists of changed teams; unregister with the same instance.
         */
        fun observeTeamUpdate(
            teamUpdateObserver: Observer<List<Team>>?,
            register: Boolean,
        ) = NIMClient.getService(TeamServiceObserver::class.java)
            .observeTeamUpdate(teamUpdateObserver, register)

        /**
         * Delivers a single removed Team per event; unregister with the same instance.
         */
        fun observeTeamRemove(
            teamRemoveObserver: Observer<Team>?,
            register: Boolean,
        ) = NIMClient.getService(TeamServiceObserver::class.java)
            .observeTeamRemove(teamRemoveObserver, register)

        /**
         * Delivers lists of updated members; unregister with the same instance.
         */
        fun observeMemberUpdate(
            memberUpdateObserver: Observer<List<TeamMember>>?,
            register: Boolean,
        ) = NIMClient.getService(TeamServiceObserver::class.java).observeMemberUpdate(memberUpdateObserver, register)

        /**
         * Delivers lists of removed members; unregister with the same instance.
         */
        fun observeMemberRemove(
            memberRemoveObserver: Observer<List<TeamMember>>?,
            register: Boolean,
        ) = NIMClient.getService(TeamServiceObserver::class.java).observeMemberRemove(memberRemoveObserver, register)/********************** 最近消息会话 **********************/

        /**
         * 创建空白会话，查询列表时会有这个空白会话
         */
        fun createEmptyRecentContact(
            contactId: String,
            sessionType: SessionTypeEnum,
            tag: Long,  // 会话标签
            time: Long,  // 会话的时间戳
            saveToDB: Boolean, // 是否保存到数据库
            withLastMsg: Boolean, // 是否带上最后一条消息
        ) {
            // All six arguments are forwarded unchanged, and nothing is returned to the caller.
            NIMClient.getService(MsgService::class.java).createEmptyRecentContact(contactId, sessionType, tag, time, saveToDB, withLastMsg)
        }
        /**
         * Loads all recent contacts; the list is delivered through callback.
         */
        fun queryRecentContacts(callback: RequestCallbackWrapper<List<RecentContact>>?) = NIMClient.getService(MsgService::class.java).queryRecentContacts().setCallback(callback)


        //最近会话列表中查询指定的某个消息
        fun queryRecentContactsAppoint(contactId: String, sessionType: SessionTypeEnum):RecentContact? = NIMClient.getService(MsgService::class.java).queryRecentContact(contactId,sessionType)
        /**
         * Same as queryRecentContacts but capped at limit entries.
         */
        fun queryRecentContactsLimit(limit:Int,callback: RequestCallbackWrapper<List<RecentContact>>?) = NIMClient.getService(MsgService::class.java).queryRecentContacts(limit).setCallback(callback)


        /**
         *  清空服务器会话历史记录
         */
        fun clearServerHistory(sessionId: String?, sessionType: SessionTypeEnum?) = NIMClient.getService(MsgService::class.java).clearServerHistory(sessionId,sessionType)
        /**
         *  聊天页面清空
         * @param account 聊天对象
         *  @param sessionType
         */
        fun clearChattingHistory(account:String?, sessionType:SessionTypeEnum?, ignore:Boolean) = NIMClient.getService(MsgService::class.java).clearChattingHistory(account,sessionType,ignore)


        /**
         * 清除某个聊天窗口的未读状态
         @param account 聊天对象
         @param sessionType
         */
        fun clearUnreadCount(
            account: String?,
            sessionType: SessionTypeEnum?,
            callBack: BaseCallBack<Any?, Any?>? = null,
        ) {
            // Adapts the SDK's RequestCallback to BaseCallBack. Success maps to onSuccess(null),
            // while a failure code and an exception both map to onFail(null), so the caller cannot
            // tell them apart or see the code.
            NIMClient.getService(MsgService::class.java).clearUnreadCount(account, sessionType).setCallback(object :RequestCallback<Void>{
                // The Void result carries nothing, so null is forwarded.
                override fun onSuccess(param: Void?) {
                    callBack?.onSuccess(null)
                }

                // The failure code is dropped here.
                override fun onFailed(code: Int) {
                    callBack?.onFail(null)
                }

                // The exception is dropped here.
                override fun onException(exception: Throwable?) {
                    callBack?.onFail(null)
                }

            })
        }

        /**
         *  删除某个最近会话  服务器有反应
         *  @param recentContact
         */
        fun deleteRecentContact(recentContact:RecentContact?) = NIMClient.getService(MsgService::class.java).deleteRecentContact(recentContact)

        /**
         *  删除RecentContact
         *  @param account
         *  @param sessionType
         */
        fun deleteRecentContact(account:String, sessionType:SessionTypeEnum,deleteType:DeleteTypeEnum,isBroadcast:Boolean) = NIMClient.getService(MsgService::class.java).deleteRecentContact(account,sessionType,deleteType,isBroadcast)

        /**
         * 观察最近消息 回话列表
         *
         */
        fun observeRecentContact(
            messageObserver: Observer<List<RecentContact>>?,
            register: Boolean,
        ) = NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(messageObserver, register)

        /**
         * 本地消息分页查询
         * anchor 作为锚点不参与返回列表；null表示从最新消息开始返回limit条；
         * direction
         * QUERY_OLD：从anchor时间点向前返回limit条(若anchor为null则从当前时间向前返回)；
         * QUERY_NEW：从anchor时间点向后查询返回limit条(若anchor为null则从消息库开始处返回limit条)
         * @param asc true表示返回的列表按时间正序; false表示按时间降序
         */
        fun queryLocalMessageList(
            anchor: IMMessage?,
            direction: QueryDirectionEnum?,
            limit: Int,
            asc: Boolean,
            callback: RequestCallbackWrapper<MutableList<IMMessage>?>?,
        ) = NIMClient.getService(MsgService::class.java)
            .queryMessageListEx(anchor, direction, limit, asc)
            .setCallback(callback)

        /**
         * 本地消息分页查询
         *
         */
        fun queryLocalMessageBlock(
            anchor: IMMessage?,
            direction: QueryDirectionEnum?,
            limit: Int,
            asc: Boolean,
            callback: BaseCallBack<MutableList<IMMessage>, Any?>,
        ) {
            // A blocking query that runs on the calling thread, so it should not be called where
            // blocking is unacceptable.
            val messageListEx = NIMClient.getService(MsgService::class.java)
                .queryMessageListExBlock(anchor, direction, limit, asc)
            // An empty page is reported as onFail(null), so reaching the end of history looks the
            // same to the caller as a failure.
            if (messageListEx.isNotEmpty()){
                // The SDK's mutable list is passed to the callback as returned.
                callback.onSuccess(messageListEx)
            }else{
                callback.onFail(null)
            }

        }

        /**
         * 远程消息分页查询(SDK从服务器获取到消息之后会自动存入本地消息库)
         *  @param anchor 作为锚点不参与返回列表；null表示从最新消息开始返回limit条
         * @param limit 要查询的消息条数，最大值为100 建议10-30
         * @param persist 是否保存到本地消息库
         */
        fun queryRemoteMessageList(
            anchor: IMMessage?,
            limit: Int,
            persist: Boolean,
            callback: RequestCallbackWrapper<MutableList<IMMessage>?>?,
        ) = NIMClient.getService(MsgService::class.java)
            .pullMessageHistory(anchor, limit, persist)
            .setCallback(callback)

        /**
         * 	删除本后端会话的历史记录
         * @param sessionId 聊天对象
         @param sessionType
         @param deleteRoam 是否删除服务器端保存的历史消息
         */
        fun clearServerHistory(sessionId:String?, sessionType:SessionTypeEnum?, deleteRoam:Boolean) = NIMClient.getService(MsgService::class.java).clearServerHistory(sessionId,sessionType,deleteRoam)

        /**
         *  删除指定聊天消息
         * @param imMessage
         */
        fun deleteChattingHistory(imMessage:IMMessage?) = NIMClient.getService(MsgService::class.java).deleteChattingHistory(imMessage)

        /**
         * 判断是否要更新UI
         * @param sessionId 会话id
         * @param sessionType  会话类型
         */
        fun isCurrentSessionMessage(
            imMessage: IMMessage?,
            sessionId: String?,
            sessionType: SessionTypeEnum?,
        ): Boolean {
            // All three checks must hold. For example, a null imMessage with a null sessionType
            // passes the first check (null == null) but fails the non-null sessionId check, giving
            // false. A P2P message in session "a" against session "a" of type Team fails on type.
            return imMessage?.sessionType == sessionType && imMessage?.sessionId != null && imMessage.sessionId == sessionId
        }

        /**
         * 下载聊天中多媒体文件
         */
        fun downloadAttachment(imMessage: IMMessage?,thumb:Boolean = true, callback: RequestCallbackWrapper<Void>?) = NIMClient.getService(MsgService::class.java).downloadAttachment(imMessage,thumb).setCallback(callback)

        /**
         * 观察远程消息状态变化
        @see {@link IMMessage#getStatus()}
         */
        fun observeMsgStatus(observer: Observer<IMMessage>?,
                                   register: Boolean) =
            NIMClient.getService(MsgServiceObserve::class.java).observeMsgStatus(observer, register)

        //普通消息撤回
        fun revokeMsg(message: IMMessage?,callbacks:BaseCallBack<Any,Int>?){
            // The message's pushPayload is reused for the revoke. The boolean and the two trailing
            // null extension arguments are passed as fixed values.
            NIMClient.getService(MsgService::class.java).revokeMessage(
                message,
                "撤回了一条消息",//可以由开发者自行设置和传递，作为提醒文本。如果不填，SDK会使用一个默认的提醒文本。
                message?.pushPayload,//离线推送内容，可选
                true,
                null, //extras from server, 附加字段。传递后将会在MsgService#queryMessageListByUuid等查询接口中返回。可选项
                null //本地扩展字段,可选
            ).setCallback(object : RequestCallbackWrapper<Void>() {
                // Callers get only the outcome; the Void result is ignored.
                override fun onResult(code: Int, result: Void?, exception: Throwable?) {
                    // Only code 200 counts as success. Any other code goes to onFail(code), and
                    // the exception argument is not forwarded.
                    if (code == 200){
                        callbacks?.onSuccess(null)
                    }else{
                        callbacks?.onFail(code)
                    }
                }
            })
        }

        //插入本地一条撤回消息
        fun revokeTipMsg(msg:IMMessage?){
            // The tip targets the same session as msg. If msg is null, a null session id and type
            // reach MessageBuilder.
            val message = MessageBuilder.createTipMessage(msg?.sessionId, msg?.sessionType)
            val map : MutableMap<String, Any> = HashMap()
            // This remote-extension marker lets code that reads messages tell this tip apart from
            // other tip messages.
            map["revokeTipMsgKey"]="revokeTipMsg"
            message.remoteExtension = map
            message.setConfig(CustomMessageConfig().apply {
                // Disabling the unread count keeps the tip from raising the session's unread
                // total.
                enableUnreadCount = false
                // Disabling push keeps the tip from triggering an offline notification.
                enablePush = false
            })
            // Status is set to success before sending.
            message.status = MsgStatusEnum.success
            // The tip goes through sendMessage with resend=false, the normal send path, rather
            // than saveMessageToLocal as used by createTipMessage.
            sendMessage(message)
        }

        /**
         * 根据uuid查询消息
         *@param uuid 消息uuid 唯一uuid
         */
        fun queryMessageListByUuidBlock(uuid:String) = NIMClient.getService(MsgService::class.java).queryMessageListByUuidBlock(listOf(uuid))


        /**
         * Delivers revoke notifications; unregister with the same instance.
         */
        fun observeRevokeMsg(
            observer: Observer<RevokeMsgNotification>?,
            register: Boolean,
        ) = NIMClient.getService(MsgServiceObserve::class.java)
            .observeRevokeMessage(observer, register)


        /**
         * 收到消息
         */
        fun observeReceiveMessage(
            incomingMessageObserver: Observer<List<IMMessage>>?,
            register: Boolean,
        ) = NIMClient.getService(MsgServiceObserve::class.java)
            .observeReceiveMessage(incomingMessageObserver, register)

        /**
         * 观察附件上传下载进度
         * 收发消息处理(多媒体消息 强提醒(闪次))
         */
        fun observeAttachProgress(observer: Observer<AttachmentProgress>?,
                                 register: Boolean) =
            NIMClient.getService(MsgServiceObserve::class.java).observeAttachmentProgress(observer, register)

        //发送消息
        fun sendMessage(message: IMMessage?) {
            // resend=false marks a first send. The returned future is discarded, so the outcome is
            // visible only through the status and progress observers.
            NIMClient.getService(MsgService::class.java).sendMessage(message,false)
        }

        //发送通知
        fun sendNotification(notification: CustomNotification) {
            // Custom notifications travel separately from chat messages, and no result is returned
            // to the caller.
            NIMClient.getService(MsgService::class.java).sendCustomNotification(notification)
        }

        //插入本地一条消息不会触发网络请求
        fun createTipMessage(message: IMMessage?,callback: RequestCallback<Void>?) = NIMClient.getService(MsgService::class.java).saveMessageToLocal(message, true).setCallback(callback)


        //重新发送一条消息
        fun reSendMessage(message: IMMessage?) {
            // resend=true resends an existing message; as with sendMessage, the future is
            // discarded. Use reSendMessageCallBack to get it.
            NIMClient.getService(MsgService::class.java).sendMessage(message,true)
        }

        /**
         * 重新发送一条消息带回调
         *@param message
         */
        fun reSendMessageCallBack(message: IMMessage?):InvocationFuture<Void> = NIMClient.getService(MsgService::class.java).sendMessage(message,true)

        //仅更新本地DB
        fun updateIMMessageStatus(message: IMMessage?) = NIMClient.getService(MsgService::class.java).updateIMMessageStatus(message)
