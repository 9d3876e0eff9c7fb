/* Test steps (not a test) of the store and wallet jobs: a logged-in user on MainActivity, the screens it opens,
 * the dialog and toast shown, and the user's account on the server. */
package com.lorlara.chat.view.activity.user_center

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.server.Account
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.main.UserActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

object MoneySteps {
    fun main(phone: String, nickname: String): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser(phone, nickname)).setup().get()

    fun account(phone: String): Account = TestBackend.start().accounts.byMobile(phone)!!

    /** The activity [from] starts, created and resumed; [click] is the view tapped first (none: already started). */
    inline fun <reified T : Activity> start(from: Activity, click: Int? = null): ActivityController<T> {
        click?.let { from.findViewById<View>(it).performClick() }
        val next = AccountSteps.nextStarted(from) ?: error("${from.javaClass.simpleName} started nothing")
        assertEquals(T::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(T::class.java, next).setup()
    }

    inline fun <reified T : Activity> open(from: Activity, click: Int? = null): T = start<T>(from, click).get()

    /** The "我的" hub, from MainActivity's user icon. */
    fun hub(main: MainActivity): UserActivity = open(main, R.id.ivUser)

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvToast)?.text?.toString()

    fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
}
