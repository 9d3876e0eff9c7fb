/*
 * Builds an application page with a non-scrolling list of services and a list of game halls, both
 * loaded through DomesticServicesTask with this fragment as the shared callback. viewCreated wires
 * the adapters and may hide the game section based on the user's tags. initDate then requests the
 * service list and, unless games were disabled, the game hall list. onSuccess tells the three
 * possible results apart by type: game halls fill the game section, a list fills the services, and
 * a created service order opens a team chat. Tapping a service creates such an order, tapping a
 * game opens its lobby, and the history icon opens past orders.
 */
package com.lorlara.chat.view.fragment.application

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kongzue.dialog.v3.WaitDialog
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpFragment
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.application.ChildGameType
import com.lorlara.chat.data.bean.application.CreateServiceOrderBean
import com.lorlara.chat.data.bean.application.DomesticServicesListBean
import com.lorlara.chat.data.bean.application.GameHallListBean
import com.lorlara.chat.view.activity.chat.ChatActivity
import com.lorlara.chat.view.activity.game_lobby.GamesLobbyTypeActivity
import com.lorlara.chat.view.activity.service_order.ServiceHistoryActivity

class ApplicationFragment : BaseHttpFragment(), BaseCallBack<Any, String>, View.OnClickListener {

    override fun setTitle(): String {
        return getString(R.string.application)
    }


    override fun viewCreated(view: View) {
        this.view?.findViewById<ImageView>(R.id.ivServiceList)?.setOnClickListener(this)
        context?.let {
            // Service list is shown in full inside the page, so it does not scroll itself
            val linearLayoutManager = object : LinearLayoutManager(it) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            linearLayoutManager.orientation = RecyclerView.VERTICAL
            this.view?.findViewById<RecyclerView>(R.id.rvService)?.layoutManager = linearLayoutManager
            domesticServicesListAdapter = DomesticServicesListAdapter(it)
            this.view?.findViewById<RecyclerView>(R.id.rvService)?.adapter = domesticServicesListAdapter
            clickServiceListListener()

            gameHallListAdapter = GameHallListAdapter(requireContext())
            this.view?.findViewById<RecyclerView>(R.id.rvGame)!!.adapter = gameHallListAdapter
            clickGameListListener()
        }

        // A tag string such as "VIP,NO_GAME" splits into exact items, so NO_GAME matches and the
        // game section is hidden. A tag written as " NO_GAME" with a leading space would not
        // match.
        GlobalUser.getUserInfo()?.let {
            if (!it.tag.isNullOrEmpty()) {
                val split = it.tag.split(",")
                if (split.contains("NO_GAME")) {
                    canRequestGame = false
                    this.view!!.findViewById<View>(R.id.clGame).goneHide()
                }
            }
        }
    }

    private var createServiceClickTime = 0L
    private var domesticServicesListAdapter: DomesticServicesListAdapter? = null
    private var gameHallListAdapter: GameHallListAdapter? = null

    val task = DomesticServicesTask
    /**
     * viewCreated clears this flag for users tagged NO_GAME. It keeps the game request from being
     * sent only if viewCreated runs before initDate.
     */
    private var canRequestGame = true

    override fun initDate() {
        //获取服务列表
        task.getServicesList(this)
        if (canRequestGame)
            task.getGameHallList(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_application_fragment
    }

    override fun setLabel(): String {
        return "应用（主界面）"
    }


    override fun onSuccess(data: Any?) {
        // Results that arrive after the fragment stops being usable are dropped before any view is
        // touched.
        if (!isFragmentEnable()) return
        // The waiting dialog is closed before the null check, so even an empty result ends the
        // loading state.
        WaitDialog.dismiss()
        data ?: return
        when (data) {
            is GameHallListBean -> {
                // A null or empty game list hides the whole game section, and a later non-empty
                // list shows it again.
                if (data.list.isNullOrEmpty()) {
                    view!!.findViewById<View>(R.id.clGame).goneHide()
                } else {
                    view!!.findViewById<View>(R.id.clGame).show()
                    gameHallListAdapter?.setData(data.list)
                }
            }

            is List<*> -> {
                // Any List result is taken as the service list. An empty one hides the service
                // block and leaves the adapter's previous items as they were.
                val list = data as List<DomesticServicesListBean?>
                if (list.isEmpty()) {
                    view?.findViewById<ConstraintLayout>(R.id.clApplication)?.visibility = View.GONE
                    return
                }

                view?.findViewById<ConstraintLayout>(R.id.clApplication)?.run {
                    if (visibility == View.GONE) {
                        visibility = View.VISIBLE
                    }
                }
                domesticServicesListAdapter?.data = list
            }

            is CreateServiceOrderBean -> {
                // The team id becomes the chat session. When isCreate is 0, team_create and
                // chat_refresh_delay_intent are both true; for any other value, such as 1, both
                // are false.
                startActivity(
                    Intent(context, ChatActivity::class.java)
                        .putExtra("session", data.teamId)
                        .putExtra("session_type", "session_type_teams")
                        .putExtra("is_domestic_services", true)
                        .putExtra("is_domestic_services_order_id", data.serviceOrderId)
                        .putExtra("team_create", data.isCreate == 0)
                        .putExtra("chat_refresh_delay_intent", data.isCreate == 0)
                )
            }
        }
    }

    /**
     * A failure from any of the three requests ends the loading state and shows the error text as
     * a toast.
     */
    override fun onFail(error: String?) {

        WaitDialog.dismiss()
        ToastUtils.showToast(error)
    }

    private fun clickServiceListListener() {
        domesticServicesListAdapter?.setItemClickListener(object :
            DomesticServicesListAdapter.OnItemClickListener {
            override fun advisoryClick(data: DomesticServicesListBean?, position: Int) {
                // The loading dialog shows on every tap. An order request is sent only when the
                // item has a serviceTypeId, and onSuccess handles the resulting
                // CreateServiceOrderBean by opening the chat.
                WaitDialog.show(activity as AppCompatActivity, getString(R.string.loading))
                data?.serviceTypeId?.let {
                    task.createServiceOrder(
                        fields = mapOf("serviceTypeId" to it),
                        callBack = this@ApplicationFragment
                    )
                }
            }
        })
    }

    private fun clickGameListListener() {
        gameHallListAdapter?.setItemClickListener(object :
            GameHallListAdapter.OnItemClickListener {
            override fun startGameClick(data: ChildGameType?, position: Int) {
                // A null item still starts the lobby, with null game id, title and icon extras.
                startActivity(
                    Intent(requireContext(), GamesLobbyTypeActivity::class.java)
                        .putExtra("intent_game_id", data?.gameId)
                        .putExtra("title", data?.gameName)
                        .putExtra("key_game_icon", data?.icon)
                )
            }
        })
    }

    override fun onClick(v: View?) {
        // The clicked view is matched against the service history icon by identity, since View
        // does not override equals.
        when (v) {
            view?.findViewById<ImageView>(R.id.ivServiceList) -> {
                startActivity(Intent(context, ServiceHistoryActivity::class.java))
            }
        }
    }

}
