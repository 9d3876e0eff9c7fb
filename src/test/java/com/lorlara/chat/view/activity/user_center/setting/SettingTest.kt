/*
 * Runs the settings screen of a freshly logged-in user against the test backend. settings() logs
 * the user in and opens the hub's settings entry. open() taps a view and builds whatever activity
 * that tap started. assertBackAtLogin checks the state that both logging out and deleting the
 * account must leave behind. Toasts and dialogs are read from Robolectric's shadows, so each check
 * looks at the latest one.
 */
package com.lorlara.chat.view.activity.user_center.setting

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.server.AccountApi
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.feed_back.FeedBackActivity
import com.lorlara.chat.view.activity.login.LoginActivity
import com.lorlara.chat.view.activity.logout.LogoutAccountActivity
import com.lorlara.chat.view.activity.logout.LogoutCompleteActivity
import com.lorlara.chat.view.activity.main.UserActivity
import com.lorlara.chat.view.dialog.CommonDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The settings screen: update check (none), feedback, and log out / delete the account back to login. */
@RunWith(RobolectricTestRunner::class)
class SettingTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() {
            TestBackend.start()
            // The log-out button first checks the device is online (utilcode's NetworkUtils.isAvailable resolves this
            // name); the machine has no internet, so the name is given an address here.
            File(System.getProperty("jdk.net.hosts.file")).appendText("127.0.0.1 www.baidu.com\n")
        }
    }

    /**
     * Reads the text of the app's custom toast layout, and gives null when no toast has a tvToast
     * view.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvToast)?.text?.toString()

    /**
     * Only a dialog that is still showing counts, so one dismissed in an earlier step is ignored.
     */
    private fun shownDialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /**
     * Fails if the tap started no activity, or started one other than T.
     */
    private inline fun <reified T : Activity> open(from: Activity, click: Int): T {
        from.findViewById<View>(click).performClick()
        val next = AccountSteps.nextStarted(from)!!
        assertEquals(T::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(T::class.java, next).setup().get()
    }

    /** A new user's settings, opened from the "我的" hub. */
    private fun settings(phone: String): SettingActivity {
        // The hub is built without an intent and reads the account that loginNewUser has just
        // logged in.
        AccountSteps.loginNewUser(phone, "设置")
        return open(Robolectric.buildActivity(UserActivity::class.java).setup().get(), R.id.cvSetting)
    }

    /**
     * Logging out must start LoginActivity with FLAG_ACTIVITY_CLEAR_TASK so no earlier screen
     * stays on the back stack. It must also empty GlobalUser.account and finish the screen it left
     * from.
     */
    private fun assertBackAtLogin(from: Activity) {
        val next = shadowOf(from).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals("", GlobalUser.account)
        assertTrue(from.isFinishing)
    }

    @Test
    fun updateCheckAndFeedback() {
        val settings = settings("13800000004")
        // Clearing the toasts first keeps an earlier toast from satisfying the wait.
        ShadowToast.reset()
        settings.findViewById<View>(R.id.cvUpdate).performClick()
        AccountSteps.waitFor("the update answer") { toast() == settings.getString(R.string.currently_latest_version) }

        val feedback = open<FeedBackActivity>(settings, R.id.cvReport)
        feedback.findViewById<EditText>(R.id.edtFB).setText("有人发广告")
        feedback.findViewById<View>(R.id.btnSubmit).performClick()
        AccountSteps.waitFor("the feedback answer") { shownDialog() is CommonDialog }
        val user = TestBackend.start().accounts.byMobile("13800000004")!!
        // The backend stores the feedback as a complaint carrying the logged-in user's id and the
        // typed text as its content.
        assertEquals(user.userId, TestBackend.start().api<AccountApi>().complaints.last().userId)
        assertEquals("有人发广告", TestBackend.start().api<AccountApi>().complaints.last().params["content"])
        // Tapping the dialog's right button closes the feedback screen.
        shownDialog()!!.findViewById<View>(R.id.rightBtn).performClick()
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun logOutAndDeleteAccountGoBackToLogin() {
        val settings = settings("13800000014")
        settings.findViewById<View>(R.id.cvLoginOut).performClick()
        AccountSteps.waitFor("the log-out dialog") { shownDialog() is CommonDialog }
        shownDialog()!!.findViewById<View>(R.id.rightBtn).performClick()
        assertBackAtLogin(settings)

        // A second new user is needed, since the first one is now logged out.
        val logout = open<LogoutAccountActivity>(settings("13800000024"), R.id.cvLogout)
        logout.findViewById<EditText>(R.id.etContent).setText("不再使用")
        logout.findViewById<View>(R.id.btnSubmit).performClick()
        // The dialog shown after submitting is confirmed with its btnSubmit, and the completion
        // page follows.
        shownDialog()!!.findViewById<View>(R.id.btnSubmit).performClick()
        val next = shadowOf(logout).nextStartedActivity
        assertEquals(LogoutCompleteActivity::class.java.name, next.component!!.className)
        val complete = Robolectric.buildActivity(LogoutCompleteActivity::class.java, next).setup().get()
        // Quitting from the completion page must leave the same logged-out state that logging out
        // does.
        complete.findViewById<View>(R.id.btnQuit).performClick()
        assertBackAtLogin(complete)
    }
}
