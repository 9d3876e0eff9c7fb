/*
 * Builds and immediately shows a non-cancelable dialog holding a two-column grid of games from
 * GameUtils.list(). The constructor inflates the layout, sets the grid manager, attaches the
 * adapter, then sets content and calls show(). Callers wire the close button and item taps
 * afterwards, which works because both setters only touch views and the adapter created here.
 */
package com.lorlara.chat.view.dialog.game

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.game.GameUtils

class GameListDialog(context: Context) : Dialog(context, R.style.dialog_style) {

    private var ivClose : ImageView?=null
    private var rvGame : RecyclerView?=null
    private var gameListAdapter: GameListAdapter?=null

    init {
        val dialogView = LayoutInflater
            .from(context).inflate(R.layout.dialog_game_list, null)
        ivClose = dialogView.findViewById(R.id.ivClose)
        rvGame = dialogView.findViewById(R.id.rvGame)
        initRV()
        initAdapter()
        setContentView(dialogView)
        // Back presses do not dismiss it, so closing is left to the close listener or the caller.
        setCancelable(false)
        show()
    }

    private fun initAdapter(){
        gameListAdapter = GameListAdapter(context,GameUtils.list())
        rvGame?.adapter = gameListAdapter

    }

    private fun initRV(){
        val layoutManager = GridLayoutManager(context,2)
        rvGame?.layoutManager = layoutManager
    }

    /**
     * Returns the dialog so calls can be chained.
     */
    fun setOnCloseListener(listener: View.OnClickListener?): GameListDialog {
        ivClose?.setOnClickListener(listener)
        return this
    }

    fun setGameRVListener(listener: GameListAdapter.OnItemClickListener?){
        gameListAdapter?.setItemClickListener(listener)
    }
}
