/*
 * Shows the list of game halls and opens the lobby of the game that is tapped. initView sets up a
 * RecyclerView that does not scroll, with a GameHallListAdapter and its click handler. initDate
 * asks DomesticServicesTask for the list and passes this activity as the callback. onSuccess fills
 * the adapter or hides the section when the list is empty, and onFail shows the error. A tap
 * starts GamesLobbyTypeActivity with the game's id, name and icon.
 */
package com.lorlara.chat.view.activity.game_lobby.list

import android.content.Intent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kongzue.dialog.v3.WaitDialog
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.application.ChildGameType
import com.lorlara.chat.data.bean.application.GameHallListBean
import com.lorlara.chat.view.activity.game_lobby.GamesLobbyTypeActivity
import com.lorlara.chat.view.fragment.application.DomesticServicesTask
import com.lorlara.chat.view.fragment.application.GameHallListAdapter

class GameListActivity : BaseHttpActivity(), BaseCallBack<Any, String> {
    private var gameHallListAdapter: GameHallListAdapter? = null
    /**
     * DomesticServicesTask is a Kotlin object, so this holds the single shared instance rather
     * than a new task.
     */
    val task: DomesticServicesTask = DomesticServicesTask

    override fun getLayoutId(): Int? {
        return R.layout.activity_game_list
    }

    override fun setTitle(): String {
        return getString(R.string.main_qr_play)
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun initView() {
        // Returning false from canScrollVertically stops the RecyclerView from scrolling its rows
        // itself.
        val lmGame: LinearLayoutManager = object : LinearLayoutManager(this@GameListActivity) {
            //禁止滑动
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        lmGame.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rvGame).layoutManager = lmGame
        gameHallListAdapter = GameHallListAdapter(this@GameListActivity)
        findViewById<RecyclerView>(R.id.rvGame).adapter = gameHallListAdapter

        // Must run after the adapter is created, because the safe call on a null adapter would
        // skip and leave taps with no effect.
        clickGameListListener()
    }

    override fun initDate() {
        // The result comes back through onSuccess or onFail below.
        task.getGameHallList(this)
    }

    override fun onSuccess(data: Any?) {

        //隐藏loading
        WaitDialog.dismiss()

        // Null data leaves the current list and its visibility unchanged.
        if (data == null) {
            return
        }
        // Unchecked cast: the task must deliver a GameHallListBean here, or a ClassCastException
        // is thrown.
        val gameHallListBean = data as GameHallListBean
        val gameTypes: List<ChildGameType>? = gameHallListBean.list
        // A null list returns without touching the view, and an empty list hides clGame; for
        // example, list = [] hides the whole section.
        if ((gameTypes ?: return).size == 0) {
            findViewById<ConstraintLayout>(R.id.clGame).visibility = View.GONE
            return
        }
        // Shows clGame again if an earlier empty result hid it.
        if (findViewById<ConstraintLayout>(R.id.clGame).visibility == View.GONE) findViewById<ConstraintLayout>(
            R.id.clGame
        ).visibility = View.VISIBLE
        gameHallListAdapter?.setData(gameTypes)
    }

    override fun onFail(error: String?) {
        //隐藏loading
        WaitDialog.dismiss()
        // Shows the error string that the task passed to onFail.
        ToastUtils.showToast(error)
    }


    private fun clickGameListListener() {
        //adapter点击事件
        gameHallListAdapter?.setItemClickListener(object :
            GameHallListAdapter.OnItemClickListener {
            override fun startGameClick(data: ChildGameType?, position: Int) {
                // Passes the tapped game's gameId, gameName and icon under the keys
                // intent_game_id, title and key_game_icon.
                startActivity(
                    Intent(this@GameListActivity, GamesLobbyTypeActivity::class.java)
                        .putExtra("intent_game_id", data?.gameId)
                        .putExtra("title", data?.gameName)
                        .putExtra("key_game_icon", data?.icon)
                )
            }

        })
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }
}
