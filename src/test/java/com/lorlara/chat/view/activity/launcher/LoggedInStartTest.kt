package com.lorlara.chat.view.activity.launcher

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.Screens
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.server.AppApi
import com.lorlara.chat.server.Release
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** A logged-in user starting again: the launcher offers a newer release (declined), refreshes the token, loads
 * the start data, logs into NIM and opens MainActivity with its four tabs; once the account is disabled, the next start
 * dials the service number. */
@RunWith(RobolectricTestRunner::class)
class LoggedInStartTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    @Test
    fun loggedInUserStartsAgainOnMain() {
        AccountSteps.loginNewUser("13800000011", "老王")
        val server = TestBackend.start()
        val oldToken = GlobalUser.token

        // a newer release is out: the launcher offers it; declined, the start goes on
        server.api<AppApi>().release = Release("2.0.1", "https://download.sample.example/chat-2.0.1.apk", "修复已知问题")
        val launcher = try {
            Robolectric.buildActivity(FastLauncherActivity::class.java).setup().get().also {
                AccountSteps.waitFor("the update offer") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            }
        } finally {
            server.api<AppApi>().release = null
        }
        val offer = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("是否升级到2.0.1版本？", shadowOf(offer).title.toString())
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        val toMain = AccountSteps.nextStarted(launcher) ?: error("the launcher opened no screen")
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)
        val newToken = GlobalUser.token
        assertNotEquals(oldToken, newToken)
        assertEquals("13800000011", server.accounts.user(newToken).mobile)

        val main = Robolectric.buildActivity(MainActivity::class.java, toMain).setup().get()
        Screens.idle()
        val tabs = main.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("消息", "乐选", "看看", "应用"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tvTabTitle).text.toString() })
        assertEquals(4, main.findViewById<ViewPager2>(R.id.viewPager).adapter!!.itemCount)

        // the account disabled: the next start asks for CALL_PHONE and dials instead of opening the app
        server.accounts.byMobile("13800000011")!!.isEnable = 0
        val app = shadowOf(RuntimeEnvironment.getApplication()).apply { grantPermissions(Manifest.permission.CALL_PHONE) }
        Robolectric.buildActivity(FastLauncherActivity::class.java).setup()
        AccountSteps.waitFor("the call") { generateSequence { app.nextStartedActivity }.any { it.action == Intent.ACTION_CALL } }
    }
}
