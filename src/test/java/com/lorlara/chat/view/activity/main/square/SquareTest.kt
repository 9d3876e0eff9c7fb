package com.lorlara.chat.view.activity.main.square

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.server.Album
import com.lorlara.chat.server.SquareApi
import com.lorlara.chat.server.UploadApi
import com.lorlara.chat.view.activity.chat.ChatTest
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.main.square.adapter.SquareTimeNewAdapter
import com.lorlara.chat.view.activity.team.team_time.TeamTimeNewInfoActivity
import com.lorlara.chat.view.activity.team.team_time.TeamTimeUserInfoActivity
import com.lorlara.chat.view.activity.team_time.TeamTimeTest
import com.lorlara.chat.view.activity.team_time.info.TeamTimeInfoActivity
import com.lorlara.chat.view.dialog.TeamInviteDialog
import com.netease.nimlib.ServerTeamCreate
import com.netease.nimlib.ServerTeams
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** The square's feeds; a team and a user followed from their pages; the hot team joined when leaving its post. */
@RunWith(RobolectricTestRunner::class)
class SquareTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { UploadApi.start() }
    }

    private fun feed(rv: RecyclerView) = (rv.adapter as SquareTimeNewAdapter).data.map { it.title }

    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSubmit).performClick()

    @Test
    fun feedsFollowingAndJoiningTheHotTeam() {
        // another user, on their own phone, made a team (marked hot) and posted on the square in the category "广场舞"
        val other = ChatTest.otherUser("13800000171", "小场")
        val teamId = ServerTeamCreate.create(other.userId, "热门舞队")
        val server = UploadApi.start()
        server.api<SquareApi>().hotTeams.add(teamId)
        val time = TeamTimeTest.time()
        time.albums.add(0, Album("s1", 10, other, System.currentTimeMillis() - 1000).apply { title = "个人广场"; auth = 20; albumTypeId = 1; albumTypeName = "广场舞" })
        time.albums.add(0, Album("s2", 10, other, System.currentTimeMillis()).apply {
            this.teamId = teamId; teamName = "热门舞队"; title = "队伍广场"; auth = 20; albumTypeId = 1; albumTypeName = "广场舞"
        })

        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800000170", "阿场")).setup().get()
        main.findViewById<View>(R.id.llSquare).performClick()
        val square = TeamTimeTest.open<SquareTimeActivity>(main)
        // the recommended feed of the first category
        AccountSteps.waitFor("the categories") { square.findViewById<RecyclerView?>(R.id.rvList) != null }
        val recommended = square.findViewById<RecyclerView>(R.id.rvList)
        AccountSteps.waitFor("the recommended feed") { feed(recommended) == listOf("队伍广场", "个人广场") }

        /** Opens the feed's post at [pos], titled [title], then the page its [link] opens, and follows [name] there once
         * the page shows it (SQUARE_DETAIL: an answer after the follow's would set the button back). */
        fun followFrom(pos: Int, title: String, link: Int, name: String, page: (TeamTimeInfoActivity) -> Activity): TeamTimeInfoActivity {
            TeamTimeTest.row(recommended, pos).performClick()
            val post = TeamTimeTest.open<TeamTimeInfoActivity>(square)
            AccountSteps.waitFor("the post") { post.findViewById<TextView>(R.id.tvTxtTitle).text.toString() == title }
            post.findViewById<View>(link).performClick()
            val followed = page(post)
            AccountSteps.waitFor("the page of $name") { followed.findViewById<CollapsingToolbarLayout>(R.id.ctToolBar).title?.toString() == name }
            assertEquals("+ 关注", followed.findViewById<TextView>(R.id.tvAttention).text.toString())
            followed.findViewById<View>(R.id.tvAttention).performClick()
            confirm()
            AccountSteps.waitFor("the follow") { followed.findViewById<TextView>(R.id.tvAttention).text.toString() == "取消关注" }
            return post
        }
        // the team's page, from its post, and the user's, from theirs: follow both
        val post = followFrom(0, "队伍广场", R.id.llOpenTeam, "热门舞队") { TeamTimeTest.open<TeamTimeNewInfoActivity>(it) }
        followFrom(1, "个人广场", R.id.llUser, "小场") { TeamTimeTest.open<TeamTimeUserInfoActivity>(it) }
        val me = server.accounts.byMobile("13800000170")!!
        assertEquals(setOf("20:$teamId", "10:${other.userId}"), server.api<SquareApi>().follows[me.userId])

        // the followed feed
        square.findViewById<View>(R.id.attentionTv).performClick()
        AccountSteps.waitFor("the followed feed") {
            square.findViewById<View>(R.id.flAttention).findViewById<RecyclerView?>(R.id.rvList)?.let { feed(it) } == listOf("队伍广场", "个人广场")
        }

        // leaving the hot team's post, the user is asked to join it: he joins
        post.findViewById<View>(R.id.imgLeft).performClick()
        AccountSteps.waitFor("the join prompt") { ShadowDialog.getLatestDialog() is TeamInviteDialog }
        confirm()
        AccountSteps.waitFor("the join") { post.isFinishing }
        assertEquals(TeamMemberType.Normal, ServerTeams.memberType(teamId, me.userId))
    }
}
