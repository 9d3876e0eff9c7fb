package com.lorlara.chat.view.activity.join_team_code

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.chat.ChatActivity
import com.lorlara.chat.view.activity.create_team.CreateTeamActivity
import com.lorlara.chat.view.activity.friend.FriendSteps
import com.lorlara.chat.view.activity.friend.FriendSteps.names
import com.lorlara.chat.view.activity.friend.FriendSteps.next
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.team.TeamSteps
import com.lorlara.chat.view.activity.team.team_info.TeamInfoActivity
import com.lorlara.chat.view.activity.chat.ChatTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** A team head's team has a participation code, shown in the team info; a shared invite text found on the
 * clipboard when the app opens joins after the prompt; the code typed in "参与码" joins; a wrong code is refused. */
@RunWith(RobolectricTestRunner::class)
class JoinTeamCodeTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    /** Opens the "+" menu of the main screen and taps [item]. */
    private fun plus(main: MainActivity, item: Int) {
        main.findViewById<View>(R.id.ivPlus).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(item).performClick()
    }

    /** Types [code] in the code screen and confirms it. */
    private fun submit(screen: JoinTeamCodeActivity, code: String) {
        screen.findViewById<EditText>(R.id.etPwd).setText(code)
        screen.findViewById<Button>(R.id.btConfirm).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSubmit).performClick()
    }

    @Test
    fun joinByClipboardAndByCode() {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800001601", "圈主")).setup().get()
        TestBackend.start().accounts.byMobile("13800001601")!!.level = 20
        val (qiang, red) = TeamSteps.friends("13800001602" to "阿强", "13800001603" to "小红")
        val lan = ChatTest.otherUser("13800001604", "小兰")

        // a team head's new team (the "+" menu) gets a participation code, shown to the owner in the team info
        plus(main, R.id.rlCreateCircle)
        val create = next<CreateTeamActivity>(main)
        val list = create.findViewById<RecyclerView>(R.id.rvCreateTeam)
        AccountSteps.waitFor("the friends") { names(list) == listOf("阿强", "小红") }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        create.findViewById<View>(R.id.btnComplete).performClick()
        val teamId = next<ChatActivity>(create).also { chat -> 
            assertEquals(setOf(GlobalUser.account, qiang.userId), TeamSteps.members(chat.intent.getStringExtra("session")!!))
        }.intent.getStringExtra("session")!!
        val info = TeamSteps.teamInfo(main, teamId, 4)
        val code = info.findViewById<TextView>(R.id.tvCode)
        AccountSteps.waitFor("the participation code") { code.isShown && code.text.length == 5 }
        val delegation = code.text.toString()

        // sharing copies an invite text; 小红 opens the app with it on the clipboard and joins after the prompt
        info.findViewById<View>(R.id.cvSharedFriend).performClick()
        val clipboard = info.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        AccountSteps.waitFor("the invite text") { clipboard.primaryClip?.getItemAt(0)?.text?.contains("ΦΦ") == true }
        val mainRed = FriendSteps.loginAgain(red.mobile)
        AccountSteps.waitFor("the prompt") { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<TextView>(R.id.rightBtn)?.isShown == true } == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rightBtn).performClick()
        assertEquals(teamId, next<ChatActivity>(mainRed).intent.getStringExtra("session"))
        assertTrue(red.userId in TeamSteps.members(teamId))

        // 小兰 types a wrong code, then the team's code
        val mainLan = FriendSteps.loginAgain(lan.mobile)
        plus(mainLan, R.id.rlJoinTeamCode)
        val join = next<JoinTeamCodeActivity>(mainLan)
        submit(join, "00000")
        AccountSteps.waitFor("the refusal") { TeamSteps.toast() == "参与码无效，请重新输入" }
        submit(join, delegation)
        assertEquals(teamId, next<ChatActivity>(join).intent.getStringExtra("session"))
        assertTrue(lan.userId in TeamSteps.members(teamId))
    }
}
