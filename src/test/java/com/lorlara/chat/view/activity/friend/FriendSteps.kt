/* Test steps (not a test) for the contact jobs: opening screens by tapping, and switching accounts as the app's
 * log-out does. */
package com.lorlara.chat.view.activity.friend

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.Screens
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.chat.loginOut
import com.lorlara.chat.view.activity.add_friend.FriendSearchActivity
import com.lorlara.chat.view.activity.main.MainActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric

object FriendSteps {
    /** Taps [click] in [from] and builds the screen it opens. */
    inline fun <reified T : Activity> open(from: Activity, click: Int): T {
        from.findViewById<View>(click).performClick()
        return next(from)
    }

    inline fun <reified T : Activity> next(from: Activity): T {
        val next = AccountSteps.nextStarted(from) ?: error("no screen opened from ${from.javaClass.simpleName}")
        assertEquals(T::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(T::class.java, next).setup().get()
    }

    /** Types [phone] into the friend search and taps its preview row, which runs the search. */
    fun search(screen: FriendSearchActivity, phone: String) {
        screen.findViewById<EditText>(R.id.etSearch).setText(phone)
        screen.findViewById<View>(R.id.llContent).performClick()
    }

    /** Logs out as the settings screen does (GlobalUser.clearAll, NIM logout), once the login's requests and screens
     * have ended (AccountSteps.endEarlierTest): an answer after the log-out is a token error, which logs the next
     * login out. */
    fun logOut() {
        AccountSteps.endEarlierTest()
        GlobalUser.clearAll()
        loginOut()
    }

    /** Logs a known phone number in again through LoginActivity and opens MainActivity. */
    fun loginAgain(phone: String): MainActivity {
        logOut()
        val login = AccountSteps.openLogin()
        AccountSteps.submitLogin(login, phone)
        return next(login)
    }

    /** The texts shown in the rows of a list, once laid out. */
    fun rowTexts(list: RecyclerView): List<String> {
        layOut(list)
        return Screens.visibleTexts(list)
    }

    /** The name of each row of a list, top down. */
    fun names(list: RecyclerView): List<String> {
        layOut(list)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tvName)?.text?.toString() }
    }

    private fun layOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
    }
}
