/*
 * Checks the user hub reached from MainActivity: it shows the logged-in user's name and phone,
 * hides the cooperation entry for an ordinary account, and starts the expected activity for each
 * tappable entry. The entries are clicked one by one from a map of view id to activity class, and
 * the two web entries are also checked for their URL in the web_domain extra. Raising the backend
 * account's level to 20 and building a new hub then shows the cooperation entry, which opens its
 * own URL.
 */
package com.lorlara.chat.view.fragment.user

import android.view.View
import android.widget.TextView
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.global.COOPERATION_OVER_URL
import com.lorlara.chat.common.utils.global.ORDER_LIST_URL
import com.lorlara.chat.common.utils.global.PROMOTION_URL
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.address.AddressListActivity
import com.lorlara.chat.view.activity.guide.GuideActivity
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.main.UserActivity
import com.lorlara.chat.view.activity.team.team_task.SelfTaskActivity
import com.lorlara.chat.view.activity.user_center.fun_bean.FunBeanInfoActivity
import com.lorlara.chat.view.activity.user_center.setting.SettingActivity
import com.lorlara.chat.view.activity.user_center.share_friend.SharedToFriendActivity
import com.lorlara.chat.view.activity.user_center.user_balance.BalanceActivity
import com.lorlara.chat.view.activity.user_center.user_card.UserCardActivity
import com.lorlara.chat.view.activity.user_info.UserInfoActivity
import com.lorlara.chat.view.activity.web.CommonWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** MainActivity's "我的" opens the hub, which shows the user from USER_INFO and opens the pages it lists. */
@RunWith(RobolectricTestRunner::class)
class UserHubTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    @Test
    fun hubShowsTheUserAndOpensItsPages() {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800000045", "阿花")).setup().get()
        main.findViewById<View>(R.id.ivUser).performClick()
        val toHub = AccountSteps.nextStarted(main)!!
        // The hub is reached only by the intent MainActivity starts, so its target class is
        // checked before that intent builds the hub.
        assertEquals(UserActivity::class.java.name, toHub.component!!.className)
        val hub = Robolectric.buildActivity(UserActivity::class.java, toHub).setup().get()
        // The name is filled in after the hub loads the user, so it is waited for; the phone is
        // read once the name is there.
        AccountSteps.waitFor("the user's name") { hub.findViewById<TextView>(R.id.tvName).text == "阿花" }
        assertEquals("13800000045", hub.findViewById<TextView>(R.id.tvPhone).text.toString())
        // an ordinary user (levels 10, no promotion) gets no cooperation entry
        assertFalse(hub.findViewById<View>(R.id.cvJoin).isShown)

        // tvName and ivHeader both lead to the profile, while cvOrder and cvPlay share
        // CommonWebActivity and are told apart only by the URL check in the loop.
        val pages = mapOf(
            R.id.tvName to UserInfoActivity::class.java, R.id.ivHeader to UserInfoActivity::class.java,
            R.id.cvSetting to SettingActivity::class.java, R.id.cvShared to SharedToFriendActivity::class.java,
            R.id.lnQrCode to UserCardActivity::class.java, R.id.lnBean to FunBeanInfoActivity::class.java,
            R.id.lnMoney to BalanceActivity::class.java, R.id.cvSelfTask to SelfTaskActivity::class.java,
            R.id.cvAddress to AddressListActivity::class.java, R.id.cvGuide to GuideActivity::class.java,
            R.id.cvOrder to CommonWebActivity::class.java, R.id.cvPlay to CommonWebActivity::class.java,
        )
        // Only the two web entries have an expected URL; any other id gives null here and skips
        // that check.
        val h5 = mapOf(R.id.cvOrder to ORDER_LIST_URL, R.id.cvPlay to PROMOTION_URL)
        for ((id, page) in pages) {
            hub.findViewById<View>(id).performClick()
            // nextStartedActivity removes the oldest started intent not yet read, so each click's
            // intent is taken before the next click and intents cannot pile up across entries.
            val next = shadowOf(hub).nextStartedActivity
            // The id's resource entry name is the assert message, naming the entry that failed; a
            // click that starts nothing gives null and fails here, before the extra is read.
            assertEquals(hub.resources.getResourceEntryName(id), page.name, next?.component?.className)
            h5[id]?.let { assertEquals(it, next.getStringExtra("web_domain")) }
        }

        // a team head (level 20) gets the cooperation entry
        TestBackend.start().accounts.byMobile("13800000045")!!.level = 20
        val head = Robolectric.buildActivity(UserActivity::class.java).setup().get()
        // The entry appears only after the new hub has loaded the account at level 20.
        AccountSteps.waitFor("the cooperation entry") { head.findViewById<View>(R.id.cvJoin).isShown }
        head.findViewById<View>(R.id.cvJoin).performClick()
        assertEquals(COOPERATION_OVER_URL, shadowOf(head).nextStartedActivity.getStringExtra("web_domain"))
    }
}
