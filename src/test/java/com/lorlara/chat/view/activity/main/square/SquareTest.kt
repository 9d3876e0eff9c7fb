package com.lorlara.chat.view.activity.main.square

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** J21: the square's feeds; a team and a user followed from their pages; the hot team joined when leaving its post. */
@RunWith(RobolectricTestRunner::class)
class SquareTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { UploadApi.start() }
    }

    private fun feed(rv: RecyclerView) = (rv.adapter as SquareTimeNewAdapter).data.map { it.title }

    /** The feeds load through SmartRefreshLayout's autoRefresh, which runs on an animation: the clock moves on. */
    private fun waitTicking(what: String, done: () -> Boolean) =
        AccountSteps.waitFor(what) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); done() }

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
        waitTicking("the recommended feed") { feed(recommended) == listOf("队伍广场", "个人广场") }

        // the team's page, from its post: follow it
        TeamTimeTest.row(recommended, 0).performClick()
        val post = TeamTimeTest.open<TeamTimeInfoActivity>(square)
        AccountSteps.waitFor("the post") { post.findViewById<TextView>(R.id.tvTxtTitle).text.toString() == "队伍广场" }
        post.findViewById<View>(R.id.llOpenTeam).performClick()
        val team = TeamTimeTest.open<TeamTimeNewInfoActivity>(post)
        AccountSteps.waitFor("the team page") { team.findViewById<TextView>(R.id.tvAttention).text.toString() == "+ 关注" }
        team.findViewById<View>(R.id.tvAttention).performClick()
        confirm()
        AccountSteps.waitFor("the follow") { team.findViewById<TextView>(R.id.tvAttention).text.toString() == "取消关注" }
        // the user's page, from their post: follow them
        TeamTimeTest.row(recommended, 1).performClick()
        val post2 = TeamTimeTest.open<TeamTimeInfoActivity>(square)
        AccountSteps.waitFor("the post") { post2.findViewById<TextView>(R.id.tvTxtTitle).text.toString() == "个人广场" }
        post2.findViewById<View>(R.id.llUser).performClick()
        val user = TeamTimeTest.open<TeamTimeUserInfoActivity>(post2)
        AccountSteps.waitFor("the user page") { user.findViewById<TextView>(R.id.tvAttention).text.toString() == "+ 关注" }
        user.findViewById<View>(R.id.tvAttention).performClick()
        confirm()
        AccountSteps.waitFor("the follow") { user.findViewById<TextView>(R.id.tvAttention).text.toString() == "取消关注" }
        val me = server.accounts.byMobile("13800000170")!!
        assertEquals(setOf("20:$teamId", "10:${other.userId}"), server.api<SquareApi>().follows[me.userId])

        // the followed feed
        square.findViewById<View>(R.id.attentionTv).performClick()
        waitTicking("the followed feed") {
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
