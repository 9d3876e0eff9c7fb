/*
 * Declares the main screen's three-part contract. The presenter receives requests from the view,
 * the model does the network and chat-SDK work and reports back through BaseCallBack, and the view
 * displays the outcome.
 */
package com.lorlara.chat.data.mvp.main.contact

import android.content.Intent
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.main.InviteTeamBean
import com.lorlara.chat.data.bean.new_friend.ContactResponseEntity
import com.lorlara.chat.data.bean.user.UserBean

interface MainContact {
    interface IPresent : BasePresenter{
        fun newFriendRequest(page:Int)
        fun registerNimListener()
        fun userInfo()
        /**
         * Takes raw clipboard text, which MainModelImpl treats as a team invite code.
         */
        fun joinTeamByClipboard(clipText: String)
        fun bindStepSensorListener()
    }
    interface IModel : BaseModel{
        fun newFriendRequest(page: Int, callback: BaseCallBack<ContactResponseEntity, String>)
        fun userInfo(callBack: BaseCallBack<UserBean, String>)
        /**
         * In MainModelImpl a success delivers an Array that holds the invite info and the team,
         * which is why the type is Any.
         */
        fun inviteCodeInfo(clipText: String, callBack: BaseCallBack<Any, String>)
        fun deleteChatHistory(deletedFriend: String?)
        fun joinTeamByCode(teamCode: String, callBack: BaseCallBack<InviteTeamBean, String>)
    }
    interface IView : BaseView<IPresent>{
        fun newFriendList(entity: ContactResponseEntity?)
        fun showToast(msg:String)
        fun goIntent(intent: Intent)
    }
}
