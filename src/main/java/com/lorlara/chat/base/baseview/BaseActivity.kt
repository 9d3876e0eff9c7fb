/*
 * Supplies the shared setup for the app's activities. onCreate hides the action bar, optionally
 * tints the status bar and sets pan-mode soft input, then calls the subclass hooks setViewBefore,
 * the layout (getLayoutId, or getLayoutView when that is null), initView and initDate. After those
 * it configures the shared title bar and attaches socket listeners. The title bar step looks up
 * fixed view ids and applies each open hook, so a layout without those ids is left untouched. The
 * five socket listeners are kept as fields so the same instances can be removed in onDestroy, and
 * EventBus registration runs from onStart to onDestroy.
 */
package com.lorlara.chat.base.baseview

import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.BarUtils
import com.github.anzewei.parallaxbacklayout.ParallaxBack
import com.gyf.immersionbar.ImmersionBar
import com.netease.nim.uikit.common.util.ActivityLabelUtils
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.ChatAppUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.common.utils.global.SOCKET_SEND_KEY_BRAND_VALUE
import com.lorlara.chat.common.utils.global.SOCKET_SEND_KEY_OS_VERSION_VALUE
import com.lorlara.chat.data.bean.LoginToastEvent
import com.lorlara.chat.data.chat.loginOut
import com.lorlara.chat.socket.ISocketEventListener
import com.lorlara.chat.socket.SocketClient
import com.lorlara.chat.socket.SocketEventData
import com.lorlara.chat.view.activity.login.LoginActivity
import com.lorlara.chat.view.activity.main.MainActivity
import com.umeng.analytics.MobclickAgent
import android.content.Intent
import me.jessyan.autosize.internal.CustomAdapt
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Activity基类
 */
@ParallaxBack(edge = ParallaxBack.Edge.LEFT, layout = ParallaxBack.Layout.PARALLAX)
abstract class BaseActivity : AppCompatActivity(), CustomAdapt {

    /**
     * Cached copy of setTitle(), written only when that returns a non-empty string.
     */
    private var titleText: String? = null

    /**
     * Assigned in onCreate before any subclass hook runs, so subclasses may read it from
     * setViewBefore onward.
     */
    lateinit var eventBus: EventBus
    /**
     * Java-facing accessor; the JvmName keeps it from clashing with the getter the property
     * already generates.
     */
    @JvmName("eventBusOf") fun getEventBus() = eventBus

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //隐藏标题栏
        supportActionBar?.hide()
        //获取EventBus
        eventBus = EventBus.getDefault()

        //初始化状态栏
        if (statusBarColor() != -1) {
            // Runs only when a subclass overrides statusBarColor, since the default -1 means no
            // tinting; the bar then gets dark icons and the content is padded by the system window
            // insets.
            ImmersionBar.with(this)
                .statusBarColor(statusBarColor())
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init()
        }
        if (needInputSoftMode()) {
            //设置软键盘类型
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
        //页面初始化前处理
        setViewBefore()
        //初始化View
        val layoutId = getLayoutId()
        // A null layout id means the subclass builds its content itself in getLayoutView.
        if (layoutId != null) {
            setContentView(layoutId)
        } else {
            setContentView(getLayoutView())
        }
        // initView and initDate run after the content view is set, so findViewById works inside
        // them; the title bar step comes after both, so hooks such as setTitle can use data that
        // initDate loaded.
        initView()
        //初始化数据
        initDate()

        //设置title,TitleBar,背景色,字体,中心Tv显示,右Tv显示
        initViewStatus()

        /*
          开启IO监听
         */
        initSocketIO()

    }

    //设置title,TitleBar,背景色,字体,中心Tv显示,右Tv显示
    private fun initViewStatus() {
        //设置title
        if (setTitle().isNotEmpty()) {
            // setTitle is called twice here, so it should return the same value on each call.
            titleText = setTitle()
            findViewById<TextView>(R.id.tvTitle)?.text = titleText
        }
        //判断是否显示背景icon,配置背景icon
        if (setTitleBackGround() != null) {
            // If a subclass supplies both a background resource and a colour, the colour set below
            // replaces the resource, because both target the same view.
            findViewById<ConstraintLayout>(R.id.actionBarView)?.setBackgroundResource(
                setTitleBackGround()!!
            )
        }
        //判断是否显示背景颜色,配置背景颜色
        if (setTitleBgColor() != null) {
            findViewById<ConstraintLayout>(R.id.actionBarView)?.setBackgroundColor(setTitleBgColor()!!)
        }
        //设置title的字体
        try {
            // Any exception from the font hook or from the typeface assignment is swallowed, which
            // leaves the default font.
            if (setTitleFontStyle() != null) {
                findViewById<TextView>(R.id.tvTitle)?.typeface = setTitleFontStyle()
            }
        } catch (_: Exception) {
        }
        //判断是否显示返回Icon
        if (needBackIcon()) {
            // The back icon is shown only when needBackIcon is true; needBackEvent then decides
            // whether this class wires its click to finish, so a subclass returning false must set
            // its own listener.
            findViewById<ImageView>(R.id.imgLeft)?.let {
                it.visibility = View.VISIBLE
                //判断是否拦截返回点击事件
                if (needBackEvent()) {
                    it.setOnClickListener {
                        finish()
                    }
                }
            }
        }
        //判断是否显示中间Tv
        if (needCenterTv()) {
            findViewById<TextView>(R.id.tvCenter)?.visibility = View.VISIBLE
        }
        //判断是否显示右边Tv
        if (needRightTv()) {
            //如果右边Tv显示,则设置右边Tv显示的文字
            if (rightTvContent().isNotEmpty()) {
                // Text is applied only when non-empty, so an empty rightTvContent keeps whatever
                // text the layout defines, while the view is still made visible.
                findViewById<TextView>(R.id.tvRight)?.let {
                    it.text = rightTvContent()
                }
            }
            findViewById<TextView>(R.id.tvRight)?.visibility = View.VISIBLE
        }
        //判断是否显示右边ImageView
        if (needRightIcon()) {

            findViewById<ImageView>(R.id.imgRight)?.let {
                it.visibility = View.VISIBLE
            }
        }

        //判断是否显示ivTeamTime
        if (needTeamTimeTitle()) {
            findViewById<ImageView>(R.id.ivTeamTime)?.visibility = View.VISIBLE
        }

    }

    /**
     * 给标题加上竖直的偏移（状态栏高度）
     */
    open fun addAppBarTopMargin(vararg views: View) {
        for (view in views) {
            // Each view's top margin grows by the status bar height, for layouts drawn under the
            // status bar; subtractAppBarTopMargin reverses the same amount.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(event: Any?) {
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the activity returns to the foreground, and EventBus rejects a
        // second registration of the same subscriber, so the check keeps registration to once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onResume() {
        super.onResume()

        //用户已同意隐私政策时调用重启逻辑
        if (GlobalUser.isPrivacyAgree) {
            ChatAppUtils.rebootApp(this)
        }

        //进行页面埋点
        if (this is MainActivity) {
            // MainActivity is reported as a whole-session activity, and other activities as named
            // pages keyed by label plus simple class name, e.g. "Settings SettingsActivity";
            // onPause builds the same key to close the page.
            MobclickAgent.onResume(this);
        } else {
            MobclickAgent.onPageStart(
                "${ActivityLabelUtils.getLabel(this, javaClass.canonicalName)} " +
                        javaClass.simpleName
            )
        }
    }

    override fun onPause() {
        super.onPause()
        //页面结束埋点
        if (this is MainActivity) {
            MobclickAgent.onPause(this);
        } else {
            MobclickAgent.onPageEnd(
                "${ActivityLabelUtils.getLabel(this, javaClass.canonicalName)} " +
                        javaClass.simpleName
            )
        }
    }

    override fun onDestroy() {
        SocketClient.jInstance.apply {
            // Removes the very listener instances added in initSocketIO, so the shared socket
            // client stops calling back into this destroyed activity.
            removeEventListener("connect", baseConnectListener)
                .removeEventListener("connect_error", baseConnectErrorListener)
                .removeEventListener("disconnect", baseDisconnectListener)
                .removeEventListener("authSuccess", baseAuthSuccessListener)
                .removeEventListener("forceDisconnect", baseForceDisconnectListener)

        }
        // Unregistration happens here rather than in onStop, so a stopped activity keeps receiving
        // events while it is in the background.
        super.onDestroy()
        //注销EventBus
        EventBus.getDefault().unregister(this)
    }

    //标题
    abstract fun setTitle(): String

    //是否显示标题背景icon
    open fun setTitleBackGround(): Int? = null

    //是否显示标题背景颜色
    open fun setTitleBgColor(): Int? = null

    //标题状态栏背景色
    open fun statusBarColor(): Int = -1

    //是否显示返回键
    open fun needBackIcon(): Boolean = false

    //是否拦截返回键
    open fun needBackEvent(): Boolean = true

    //是否需要显示中部Tv
    open fun needCenterTv(): Boolean = false

    //是否需要显示右边Tv
    open fun needRightTv(): Boolean = false

    //是否需要显示右边ImageView
    open fun needRightIcon(): Boolean = false

    //是否需要显示ivTeamTime
    open fun needTeamTimeTitle(): Boolean = false

    //右Tv显示的文字
    open fun rightTvContent(): String = ""

    //是否需要设置软键盘模式
    open fun needInputSoftMode(): Boolean = false

    //标题字体
    open fun setTitleFontStyle(): Typeface? = null

    //视图初始化前处理
    open fun setViewBefore() {}

    //子页面布局
    abstract fun getLayoutId(): Int?

    //子页面View
    open fun getLayoutView(): View? = null

    //初始化View
    abstract fun initView()

    //初始化数据
    abstract fun initDate()

    override fun isBaseOnWidth(): Boolean {
        // AutoSize scales by width in portrait and by height otherwise, treating the chosen side
        // as 360dp.
        return resources.configuration.orientation == ORIENTATION_PORTRAIT
    }

    //按照360dp进行适配
    override fun getSizeInDp(): Float = 360f

    //Socket监听【START】----------------------------------
    //SocketIO连接成功回调
    private val baseConnectListener = ISocketEventListener<SocketEventData> {
        Log.e("SocketErr", "${SocketClient.jInstance.id}连接成功")
        //未认证时发起认证
        SocketClient.jInstance.apply {
            // Authentication is sent only when the client is not yet certified and both the stored
            // account and token are non-empty; otherwise a connect is only logged.
            val account = GlobalUser.account
            val token = GlobalUser.token
            if (!SocketClient.SOCKET_IS_CERTIFIED) {
                if (!account.isNullOrEmpty()) {
                    if (!token.isNullOrEmpty()) {
                        // The phone model is included only after privacy consent and is an empty
                        // string otherwise.
                        Log.e("SocketErr", "${SocketClient.jInstance.id}发送认证")
                        //准备设备参数
                        val map = mapOf(
                            "os" to "android",
                            "osVersion" to SOCKET_SEND_KEY_OS_VERSION_VALUE,
                            "brand" to SOCKET_SEND_KEY_BRAND_VALUE,
                            "model" to if (GlobalUser.isPrivacyAgree) ChatAppUtils.getPhoneModel() else "",
                        )
                        //发送认证消息
                        send(
                            "auth", mapOf(
                                "userId" to GlobalUser.account,
                                "token" to GlobalUser.token,
                                "appVersion" to "2.31.03",
                                "device" to map
                            )
                        )
                    }
                }
            }
        }

    }

    //SocketIO认证成功回调
    private val baseAuthSuccessListener = ISocketEventListener<SocketEventData> {
        Log.e("SocketErr", "${SocketClient.jInstance.id}认证成功")
    }

    //SocketIO连接失败回调
    private val baseConnectErrorListener = ISocketEventListener<SocketEventData> {
        Log.e("SocketErr", "${SocketClient.jInstance.id}连接失败")
    }

    //SocketIO断开回调
    private val baseDisconnectListener = ISocketEventListener<SocketEventData> {
        Log.e("SocketErr", "${SocketClient.jInstance.id}断开链接")
    }

    //SocketIO强制登出回调
    private val baseForceDisconnectListener = ISocketEventListener<SocketEventData> {
        // Disconnects the socket, clears the stored user, logs out and removes any pending sticky
        // LoginToastEvent so later subscribers do not receive it; the NEW_TASK and CLEAR_TASK
        // flags then start login as the only activity in a fresh task.
        Log.e("SocketErr", "${SocketClient.jInstance.id}强制断开链接")
        SocketClient.jInstance.disconnect()
        GlobalUser.clearAll()
        loginOut()
        //清除之后的粘性事件
        eventBus.removeStickyEvent(LoginToastEvent::class.java)
        this@BaseActivity.startActivity(
            Intent(this@BaseActivity, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    //Socket监听【END】----------------------------------


    /**
     * 初始化SocketIO监听器
     */
    private fun initSocketIO() {
        // Called at the end of onCreate, after all subclass hooks; each call returns the client,
        // which allows the chain.
        SocketClient.jInstance.addEventListener("connect", baseConnectListener)
            .addEventListener("connect_error", baseConnectErrorListener)
            .addEventListener("authSuccess", baseAuthSuccessListener)
            .addEventListener("disconnect", baseDisconnectListener)
            .addEventListener(
                "forceDisconnect", baseForceDisconnectListener
            )
    }

    /**
     * 判断当前页面是否可用
     */
    fun isActivityEnable(): Boolean = !isDestroyed && !isFinishing
    /**
     * Property form of isActivityEnable for Java callers, renamed with JvmName to avoid clashing
     * with the function; true only while the activity is neither finishing nor destroyed.
     */
    val isActivityEnable: Boolean @JvmName("activityEnabled") get() = isActivityEnable()
}
