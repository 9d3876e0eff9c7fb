/*
 * Provides the shared fragment setup: the view is inflated from getLayoutId, then onViewCreated
 * runs the subclass hooks viewCreated and initDate before filling the title bar and reading the
 * analytics label. EventBus registration spans onAttach to onDetach, which is wider than the
 * view's lifetime. Page analytics bracket onResume and onPause using the label captured in
 * onViewCreated, and isFragmentEnable combines the fragment's own state with its host activity's.
 */
package com.lorlara.chat.base.baseview

import android.content.Context
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.BarUtils
import com.lorlara.chat.R
import com.umeng.analytics.MobclickAgent
import java.io.IOException
import me.jessyan.autosize.internal.CustomAdapt
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Fragment基类
 */
abstract class BaseFragment : Fragment(),
    CustomAdapt {

    private var titleText: String? = null

    /**
     * Analytics label from setLabel, captured on each view creation; it stays empty until
     * onViewCreated has run.
     */
    private var labelFragment: String = ""

    //EventBus实例
    lateinit var eventBus: EventBus
    @JvmName("eventBusOf") fun getEventBus() = eventBus
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // eventBus is assigned only after viewCreated returns, so viewCreated must not read it,
        // while initDate and later steps can.
        super.onViewCreated(view, savedInstanceState)
        //初始化View
        viewCreated(view)
        //获取EventBus
        eventBus = EventBus.getDefault()
        //初始化数据
        initDate()
        //设置title
        initViewStatus()

        labelFragment = setLabel()

    }

    //设置title,返回键,右边ImageView
    private fun initViewStatus() {
        //设置title
        if (setTitle().isNotEmpty()) {
            titleText = setTitle()
            view?.findViewById<TextView>(R.id.tvTitle)?.text = titleText
        }

        //判断是否显示返回Icon
        if (needBackIcon()) {
            view?.findViewById<ImageView>(R.id.imgLeft)?.let {
                it.visibility = View.VISIBLE
                // The click always finishes the host activity, not only this fragment, and there
                // is no hook to turn that off.
                it.setOnClickListener {
                    activity?.finish()
                }
            }
        }
        //判断是否显示右边ImageView
        if (needRightIcon()) {
            view?.findViewById<ImageView>(R.id.imgRight)?.let {
                it.visibility = View.VISIBLE
            }

        }
    }

    /**
     * 给标题加上竖直的偏移（状态栏高度）
     */
    open fun addAppBarTopMargin(vararg views: View) {
        for (view in views) {
            BarUtils.addMarginTopEqualStatusBarHeight(view)
        }
    }

    /**
     * 给标题减去竖直的偏移（状态栏高度）
     */
    open fun subtractAppBarTopMargin(vararg views: View) {
        for (view in views) {
            BarUtils.subtractMarginTopEqualStatusBarHeight(view)
        }
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(
            labelFragment + " " +
                    javaClass.simpleName
        )
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(
            labelFragment + " " +
                    javaClass.simpleName
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering in onAttach lets the fragment receive events before its view exists; the
        // catch-all onMessageEvent below keeps register from failing for subclasses without a
        // subscriber of their own.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 接收EventBus事件，子类按需重写
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(IOException::class)
    open fun onMessageEvent(event: Any?) {
    }

    override fun onDetach() {
        super.onDetach()
        //注销EventBus
        EventBus.getDefault().unregister(this)
    }

    //标题
    abstract fun setTitle(): String

    /**
     * 设置埋点用到的label
     */
    abstract fun setLabel(): String

    //是否显示返回键
    open fun needBackIcon(): Boolean = false

    //是否显示右边ImageView
    open fun needRightIcon(): Boolean = false

    //子页面布局
    abstract fun getLayoutId(): Int

    //初始化数据
    abstract fun initDate()

    //初始化View
    abstract fun viewCreated(view: View)

    //判断当前页面是否可用
    fun isFragmentEnable(): Boolean {
        // True only while the fragment is not detached and is added, and its host activity exists
        // and is neither finishing nor destroyed.
        return !isDetached && isActivityEnable()
    }
    val isFragmentEnable: Boolean @JvmName("fragmentEnabled") get() = isFragmentEnable()

    private fun isActivityEnable(): Boolean {
        val activity = activity
        return !(activity == null || activity.isDestroyed || activity.isFinishing || !isAdded)
    }

    override fun isBaseOnWidth(): Boolean {
        // Same rule as the activity base: scale by width in portrait and by height otherwise,
        // against 360dp.
        return resources.configuration.orientation == ORIENTATION_PORTRAIT
    }

    //按照360dp进行适配
    override fun getSizeInDp(): Float = 360f

}
