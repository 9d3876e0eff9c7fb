/* Test steps (not a test): log a phone number in through the app's own LoginActivity against the backend stand-in.
 * loginNewUser(phone, nickname): starts FastLauncherActivity, goes through the guide (first run) to LoginActivity,
 * agrees to the privacy dialog when it shows, types the phone, taps
 * "get code" (SEND_CODE), types the code the server sent, ticks the policy box, taps login (APP_LOGIN, NIM login);
 * a new user gets UserInfoEditActivity, where it types the nickname and confirms (USER_UPDATE, APP_START_DATA).
 * Returns the Intent that starts MainActivity (not yet created: `Robolectric.buildActivity(MainActivity::class.java,
 * intent).setup()`). Call TestBackend.start() in the test class's @BeforeClass first. Keep this signature stable. */
package com.lorlara.chat

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.test.platform.app.InstrumentationRegistry
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.socket.SocketClient
import com.lorlara.chat.view.activity.launcher.FastLauncherActivity
import com.lorlara.chat.view.activity.launcher.GuideActivity
import com.lorlara.chat.view.activity.login.LoginActivity
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.user_info.UserInfoEditActivity
import com.lzy.okgo.OkGo
import okhttp3.Dispatcher
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

object AccountSteps {
    /** Runs the main looper until [done] is true (network answers come back on it), failing after [millis]. */
    fun waitFor(what: String, millis: Long = 8000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + millis
        while (true) {
            Screens.idle()
            if (done()) return
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** The next activity [from] started, waiting for it (null after the timeout). */
    fun nextStarted(from: Activity, millis: Long = 8000): Intent? {
        var next: Intent? = null
        runCatching { waitFor("an activity started by ${from.javaClass.simpleName}", millis) { shadowOf(from).nextStartedActivity?.also { next = it } != null } }
        return next
    }

    /** The requests of the login before (each test's app builds its own OkHttp client, a re-login within a test
     * keeps it), the screens made since, and the app whose screens are counted. */
    private var earlier: Dispatcher? = null
    private val screens = ArrayList<Activity>()
    private var watched: Application? = null

    /** Ends what the earlier login left running, in a new test as in a re-login within a test (FriendSteps.logOut):
     * its socket.io connection (another user, whose screens still listen), its requests still on the way, whose
     * answers would come back to the next login, go on without a token and log it out, then its screens (destroyed,
     * so that they stop listening and sending), until no request is under way and every answer has been handled on
     * the main looper. The screens that such answers started are dropped, and what their answers throw is the
     * earlier login's, not the next one's. Then the NATIVE graphics runtime is made ready for the next screens'
     * images (Screens.nativeGraphicsReady). */
    fun endEarlierTest() {
        SocketClient.jInstance.disconnect()
        val current = OkGo.getInstance().okHttpClient.dispatcher
        val old = earlier
        earlier = current
        fun calls() = listOfNotNull(old, current).sumOf { it.runningCallsCount() + it.queuedCallsCount() }
        fun settle() {
            val deadline = System.currentTimeMillis() + 8000
            while (true) {
                old?.cancelAll()
                // a call ended before this count has posted its answer, which the looper then runs
                val busy = calls() > 0
                runCatching { Screens.idle() }
                if (!busy && calls() == 0) return
                check(System.currentTimeMillis() < deadline) { "timed out waiting for the earlier login's requests to end" }
                Thread.sleep(20)
            }
        }
        settle()
        screens.asReversed().filter { !it.isDestroyed }.forEach(::end)
        screens.clear()
        settle()
        val app = RuntimeEnvironment.getApplication()
        if (watched !== app) app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, state: Bundle?) { screens += activity }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) { screens -= activity }
        })
        watched = app
        shadowOf(app).clearNextStartedActivities()
        Screens.nativeGraphicsReady()
    }

    /** Ends [screen] as Android does: paused (a screen's timers stop there), stopped, destroyed and its window removed,
     * so that its views' own delayed posts and animations (a list's refresh) end too. */
    private fun end(screen: Activity) {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val state = (screen as? LifecycleOwner)?.lifecycle?.currentState
        if (state == null || state.isAtLeast(Lifecycle.State.RESUMED)) runCatching { instrumentation.callActivityOnPause(screen) }
        if (state == null || state.isAtLeast(Lifecycle.State.STARTED)) runCatching { instrumentation.callActivityOnStop(screen) }
        runCatching { instrumentation.callActivityOnDestroy(screen) }
        runCatching { screen.window.decorView.takeIf { it.isAttachedToWindow }?.let(screen.windowManager::removeViewImmediate) }
    }

    /** Starts the app at its launcher and follows it (through the guide on the first run) to a LoginActivity,
     * with the privacy dialog (first run) agreed to. */
    fun openLogin(): LoginActivity {
        endEarlierTest()
        val launcher = Robolectric.buildActivity(FastLauncherActivity::class.java).setup().get()
        var next = nextStarted(launcher) ?: error("the launcher opened no screen")
        if (next.component!!.className == GuideActivity::class.java.name) {
            val guide = Robolectric.buildActivity(GuideActivity::class.java, next).setup().get()
            repeat(3) {
                Screens.idle()
                guide.findViewById<Button>(R.id.btn).performClick()
            }
            next = nextStarted(guide) ?: error("the guide opened no screen")
        }
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        Screens.idle()
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) dialog.findViewById<TextView>(R.id.rightBtn).performClick()
        Screens.idle()
        return login
    }

    /** Types the phone, gets the code (SEND_CODE) unless [code] is given, ticks the box and taps login. */
    fun submitLogin(login: LoginActivity, phone: String, code: String? = null) {
        login.findViewById<EditText>(R.id.phoneInputEdt).setText(phone)
        login.findViewById<CheckBox>(R.id.policyCB).isChecked = true
        val sms = code ?: run {
            val server = TestBackend.start()
            val before = server.lastCode(phone)
            login.findViewById<TextView>(R.id.smsCodeTv).performClick()
            waitFor("SMS code for $phone") { server.lastCode(phone).let { it != null && it != before } }
            server.lastCode(phone)!!
        }
        login.findViewById<EditText>(R.id.smsInputEdt).setText(sms)
        login.findViewById<Button>(R.id.loginRegisterBt).performClick()
    }

    fun loginNewUser(phone: String, nickname: String): Intent {
        val login = openLogin()
        submitLogin(login, phone)
        val toEdit = nextStarted(login) ?: error("login of $phone opened no screen")
        assertEquals(UserInfoEditActivity::class.java.name, toEdit.component!!.className)
        val edit = Robolectric.buildActivity(UserInfoEditActivity::class.java, toEdit).setup().get()
        edit.findViewById<EditText>(R.id.edtName).setText(nickname)
        edit.findViewById<Button>(R.id.btConfirm).performClick()
        val toMain = nextStarted(edit) ?: error("the nickname step opened no screen")
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)
        return toMain
    }
}
