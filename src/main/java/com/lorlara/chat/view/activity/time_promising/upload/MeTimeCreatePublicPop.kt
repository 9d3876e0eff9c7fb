package com.lorlara.chat.view.activity.time_promising.upload

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.lorlara.chat.R
import com.lorlara.chat.data.bean.team.team_square.SquareTypeBean

/**
 * 创建公共相册弹框
 **/
class MeTimeCreatePublicPop : PopupWindow() {
    private lateinit var view: View
    private lateinit var imgLeft: ImageView
    private lateinit var rvContent: RecyclerView
    var clickListener: OnItemClickListener? = null
    private lateinit var meTimeCreatePublicTypeSelectionAdapter: MeTimeCreatePublicTypeSelectionAdapter

    fun setView(context: Context?, list: MutableList<SquareTypeBean>): MeTimeCreatePublicPop {
        val inflater = LayoutInflater.from(context)
        view = inflater.inflate(R.layout.me_time_create_public_menu_dialog, null)
        rvContent = view.findViewById<View>(R.id.rvContent) as RecyclerView
        imgLeft = view.findViewById<View>(R.id.imgLeft) as ImageView
        imgLeft.setOnClickListener {
            dismiss()
        }
        setOutsideTouchable(true)
        view.setOnTouchListener { _, event ->
            val height = (view.findViewById<View>(R.id.llPop) as LinearLayout).top
            val y = event.y.toInt()
            if (event.action == MotionEvent.ACTION_UP) {
                if (y < height) {
                    dismiss() //  销毁弹出框
                }
            }
            true
        }
        contentView = view
        // 设置SelectPicPopupWindow弹出窗体的宽
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // 设置SelectPicPopupWindow弹出窗体的高
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // 设置SelectPicPopupWindow弹出窗体可点击
        isFocusable = true
        val activity = context as Activity
        val params = activity.window.attributes
        params.alpha = 1f //设置背景透明度
        activity.window.attributes = params
        // 设置SelectPicPopupWindow弹出窗体动画效果
        animationStyle = R.style.chat_pop_win_anim
        showAtLocation(view, Gravity.BOTTOM, 0, 0)
        ImmersionBar.with(activity)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .fitsSystemWindows(true)
            .init()
        setOnDismissListener { // 当窗口消台时改变背景透明度和状态栏颜色
            params.alpha = 1f
            activity.window.attributes = params
            ImmersionBar.with(activity)
                .statusBarColor(R.color.main_bg)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init()
        }
        initRV(context, list)
        return this
    }

    private fun initRV(context: Context?, list: MutableList<SquareTypeBean>) {
        val manager = LinearLayoutManager(context)
        manager.orientation = RecyclerView.VERTICAL
        rvContent.layoutManager = manager
        meTimeCreatePublicTypeSelectionAdapter = MeTimeCreatePublicTypeSelectionAdapter()
        rvContent.adapter = meTimeCreatePublicTypeSelectionAdapter
        meTimeCreatePublicTypeSelectionAdapter.data = list
    }

    /**
     * 内部类
     */
    inner class MeTimeCreatePublicTypeSelectionAdapter : RecyclerView.Adapter<MeTimeCreatePublicTypeSelectionAdapter.ViewHolder>() {
        private var list: MutableList<SquareTypeBean> = mutableListOf()

        var data: MutableList<SquareTypeBean>
            get() = list
            set(value) {
                list = value
                this.notifyDataSetChanged()
            }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val bean = list[position] ?: return
            holder.tvContent.text = bean.albumTypeName
            holder.itemView.setOnClickListener {
                dismiss()
                clickListener?.itemClick(bean, position)
            }
        }

        fun cleanData() {
            list.clear()
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.me_time_create_public_menu_dialog_item, parent, false)
            return ViewHolder(v)
        }


        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvContent: TextView = view.findViewById(R.id.tvContent)
        }
    }

    /**
     * Set item click
     */
    fun setItemClickListener(l: OnItemClickListener) {
        clickListener = l
    }

    /**
     * 实际用到的item的点击事件
     */
    interface OnItemClickListener {
        fun itemClick(data: SquareTypeBean?, position: Int)
    }
}
