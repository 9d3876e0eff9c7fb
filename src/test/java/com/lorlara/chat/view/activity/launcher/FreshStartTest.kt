/*
 * Drives a first start through Robolectric: the launcher is built and the intent it starts is
 * checked. That intent builds the guide, and three button taps walk through its pages. The guide's
 * next intent must name LoginActivity, which is then built from it.
 */
package com.lorlara.chat.view.activity.launcher

import android.widget.Button
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.Screens
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Fresh install: the launcher opens the guide, its three pages lead to the login screen. */
@RunWith(RobolectricTestRunner::class)
class FreshStartTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    @Test
    fun freshInstallGoesThroughTheGuideToLogin() {
        AccountSteps.endEarlierTest()
        val launcher = Robolectric.buildActivity(FastLauncherActivity::class.java).setup().get()
        val toGuide = shadowOf(launcher).nextStartedActivity
        assertEquals(GuideActivity::class.java.name, toGuide.component!!.className)

        val guide = Robolectric.buildActivity(GuideActivity::class.java, toGuide).setup().get()
        // There is one tap per guide page. Idling first lets each page settle before its button is
        // pressed, and the third tap leads on.
        repeat(3) {
            Screens.idle()
            guide.findViewById<Button>(R.id.btn).performClick()
        }
        Screens.idle()
        val toLogin = shadowOf(guide).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)
        // Building LoginActivity from the guide's own intent checks that the login screen can
        // start from it.
        Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup()
    }
}
