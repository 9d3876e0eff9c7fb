package com.lorlara.chat.view.activity.team_time

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.server.Account
import com.lorlara.chat.server.Album
import com.lorlara.chat.server.TimeApi
import com.lorlara.chat.server.UploadApi
import com.lorlara.chat.view.activity.chat.ChatActivity
import com.lorlara.chat.view.activity.chat.ChatTest
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.team_time.info.LeDouRewardAmountsDiaLog
import com.lorlara.chat.view.activity.team_time.info.TeamTimeInfoActivity
import com.lorlara.chat.view.activity.team_time.list.TeamTimeListActivity
import com.lorlara.chat.view.activity.team_time.list.TeamTimeListAdapter
import com.lorlara.chat.view.activity.team_time.upload.TeamTimeCreateActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** A team's time: a post with photos, in the team's square category, heads the list; a post opened, liked,
 * commented, tipped. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp") // a tall screen: the session list sits below four entries
class TeamTimeTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { UploadApi.start() }

        fun time() = UploadApi.start().api<TimeApi>()

        inline fun <reified T : Activity> open(from: Activity): T {
            val next = AccountSteps.nextStarted(from) ?: error("${from.javaClass.simpleName} opened no screen")
            assertEquals(T::class.java.name, next.component!!.className)
            return Robolectric.buildActivity(T::class.java, next).setup().get()
        }

        fun row(rv: RecyclerView, pos: Int): View {
            rv.scrollToPosition(pos)
            AccountSteps.waitFor("row $pos") { rv.findViewHolderForAdapterPosition(pos) != null }
            return rv.findViewHolderForAdapterPosition(pos)!!.itemView
        }

        /** A new user logged in with a team of theirs and [other]'s: the team's chat, opened from the session list. */
        fun teamChat(phone: String, other: Account): Pair<ChatActivity, String> {
            val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser(phone, "阿时")).setup().get()
            NIMClient.getService(TeamService::class.java).createTeam(
                mapOf(TeamFieldEnum.Name to "时光队", TeamFieldEnum.BeInviteMode to TeamBeInviteModeEnum.NoAuth),
                TeamTypeEnum.Advanced, "", listOf(other.userId))
            AccountSteps.waitFor("the team") { ChatTest.sessionsOf(main).any { it.sessionType == SessionTypeEnum.Team } }
            val teamId = ChatTest.sessionsOf(main).first { it.sessionType == SessionTypeEnum.Team }.contactId
            return ChatTest.openSession(main, teamId) to teamId
        }

        /** The team's time list, from the clock icon of its chat. */
        fun teamTimeList(chat: ChatActivity): TeamTimeListActivity {
            chat.findViewById<View>(R.id.ivTeamTime).performClick()
            return open(chat)
        }

        fun photo(): LocalMedia {
            val f = File.createTempFile("photo", ".jpg").apply { writeBytes(ByteArray(64) { (it * 7 + length().toInt()).toByte() } + Math.random().toString().toByteArray()) }
            return LocalMedia(f.path, "image/jpeg", f.length(), 0)
        }

        fun titles(list: TeamTimeListActivity) =
            (list.findViewById<RecyclerView>(R.id.rvTime).adapter as TeamTimeListAdapter).data.map { it.title }
    }

    @Test
    fun postWithTwoPhotosHeadsTheTeamTime() {
        val other = ChatTest.otherUser("13800000151", "小时")
        val (chat, teamId) = teamChat("13800000150", other)
        time().teamTypes[teamId] = 1 // the team is on the square, under "广场舞"
        val list = teamTimeList(chat)
        // the answer: the empty view, and the add button it shows to the owner (its category rides on the tap)
        AccountSteps.waitFor("the empty list") { list.findViewById<View>(R.id.llNoData).visibility == View.VISIBLE && list.findViewById<View>(R.id.imgRight).isShown }
        list.findViewById<View>(R.id.imgRight).performClick()
        val create = open<TeamTimeCreateActivity>(list)
        // the team's category, and the post kept inside the team (not shown on the square)
        assertEquals(View.VISIBLE, create.findViewById<View>(R.id.llType).visibility)
        assertEquals("广场舞", create.findViewById<TextView>(R.id.tvTimeType).text.toString())
        create.findViewById<CheckBox>(R.id.cbTeamInside).isChecked = true
        // "+" tile, then "相册": the picker answers two photos
        PictureSelector.offerResult(listOf(photo(), photo()))
        row(create.findViewById(R.id.rvPicList), 0).performClick()
        (shadowOf(create.application).latestPopupWindow.contentView.findViewById<View>(R.id.llPictures)).performClick()
        val photos = create.findViewById<RecyclerView>(R.id.rvPicList)
        AccountSteps.waitFor("two photos") { photos.adapter!!.itemCount == 3 }
        create.findViewById<EditText>(R.id.etTitle).setText("周末练舞")
        create.findViewById<EditText>(R.id.etContent).setText("大家跳得很好")
        create.findViewById<View>(R.id.btConfirm).performClick()
        AccountSteps.waitFor("the post", 15000) { create.isFinishing }

        val post = time().albums.first()
        assertEquals(listOf("周末练舞", "大家跳得很好", "13800000150"), listOf(post.title, post.describe, post.author.mobile))
        assertEquals(listOf(1, "广场舞", 10), listOf(post.albumTypeId, post.albumTypeName, post.auth))
        // both photos went up to the upload host, and the post names them
        val urls = post.imageUrl!!.split(",")
        val files = UploadApi.start().api<UploadApi>().files
        assertEquals(2, urls.toSet().size)
        assertTrue(urls.all { it.startsWith("http://") && files.containsKey(it.substringAfterLast('/')) })
        // the list reloads: the new post heads it
        AccountSteps.waitFor("the post in the list") { titles(list).firstOrNull() == "周末练舞" }
        val head = row(list.findViewById(R.id.rvTime), 0)
        assertEquals("周末练舞", head.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("大家跳得很好", head.findViewById<TextView>(R.id.tvContent).text.toString())
        // a post's row is as tall as what it shows, not the whole list
        assertTrue(head.height < list.findViewById<RecyclerView>(R.id.rvTime).height)
    }

    @Test
    fun likeCommentTipAndDeleteAComment() {
        val other = ChatTest.otherUser("13800000153", "小光")
        val (chat, teamId) = teamChat("13800000152", other)
        val me = UploadApi.start().accounts.byMobile("13800000152")!!
        me.currency = 20
        // the other member has posted in the team
        val post = Album("t19", 10, other, System.currentTimeMillis()).apply { this.teamId = teamId; title = "我们的舞"; auth = 10 }
        time().albums.add(0, post)
        val list = teamTimeList(chat)
        AccountSteps.waitFor("the post in the list") { titles(list) == listOf("我们的舞") }
        row(list.findViewById(R.id.rvTime), 0).performClick()
        val info = open<TeamTimeInfoActivity>(list)
        AccountSteps.waitFor("the post") { info.findViewById<TextView>(R.id.tvTxtTitle).text.toString() == "我们的舞" }
        fun text(id: Int) = info.findViewById<TextView>(id).text.toString()

        info.findViewById<View>(R.id.llPraise).performClick()
        AccountSteps.waitFor("the like") { text(R.id.tvPraise) == "1" }
        assertEquals(setOf(me), post.likes)

        info.findViewById<View>(R.id.llComment).performClick()
        info.findViewById<EditText>(R.id.etComment).setText("跳得真好")
        info.findViewById<View>(R.id.btnSendComment).performClick()
        AccountSteps.waitFor("the comment") { text(R.id.tvComment) == "1" }
        // an empty comment is not sent
        info.findViewById<View>(R.id.llComment).performClick()
        info.findViewById<EditText>(R.id.etComment).setText("")
        info.findViewById<View>(R.id.btnSendComment).performClick()

        // a tip of 5 乐豆 (the second amount) moves from me to the author
        info.findViewById<View>(R.id.llReward).performClick()
        AccountSteps.waitFor("the amounts") { ShadowDialog.getLatestDialog() is LeDouRewardAmountsDiaLog }
        val dialog = ShadowDialog.getLatestDialog()
        row(dialog.findViewById(R.id.rvItem), 1).performClick()
        dialog.findViewById<View>(R.id.btnSubmit).performClick()
        AccountSteps.waitFor("the tip") { text(R.id.tvRewards) == "1" }
        assertEquals(listOf(15, 5), listOf(me.currency, other.currency))
        val comments = info.findViewById<RecyclerView>(R.id.rvComment)
        AccountSteps.waitFor("the tip in the comments") { comments.adapter!!.itemCount == 2 }
        assertEquals(listOf("跳得真好" to 10, null to 30), post.comments.map { it.detail to it.type })

        // a long press on my comment deletes it; the tip stays
        row(comments, 0).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSubmit).performClick()
        AccountSteps.waitFor("the comment deleted") { comments.adapter!!.itemCount == 1 }
        assertEquals(listOf(30), post.comments.map { it.type })
        assertEquals("打赏了5个", row(comments, 0).findViewById<TextView>(R.id.tvContent).text.toString())
        assertEquals("0", text(R.id.tvComment))
    }
}
