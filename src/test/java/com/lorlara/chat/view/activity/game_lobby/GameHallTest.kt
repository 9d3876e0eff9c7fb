/*
 * Drives the game parts of the app against the test backend and a socket server started for the
 * class. The first test covers the application tab's list, a game hall with its circle invitation,
 * the refusal without currency, a real match, the game page's URL and the arena ranking. The
 * second covers a chat whose board list holds an item type with no layout. The match needs the
 * app's socket to be certified and a second socket client for the other account, which is
 * disconnected in a finally block so it is closed even when an assertion fails.
 */
package com.lorlara.chat.view.activity.game_lobby

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.AppsSteps
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.server.GameApi
import com.lorlara.chat.server.SocketApi
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.socket.SocketClient
import com.lorlara.chat.socket.SocketSteps
import com.lorlara.chat.view.activity.chat.ChatTest
import com.lorlara.chat.view.activity.friend.FriendSteps
import com.lorlara.chat.view.activity.game.GameActivity
import com.lorlara.chat.view.activity.game_lobby.match.GameLobbyMatchActivity
import com.lorlara.chat.view.activity.game_lobby.ranking.GameChallengeRankingActivity
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.team.TeamSteps
import com.lorlara.chat.view.dialog.TeamInviteDialog
import com.netease.nimlib.ServerTeamCreate
import com.netease.nimlib.ServerTeams
import com.youth.banner.Banner
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The application tab lists the hall's games; the hall's invitation into its circle accepted; a player is matched
 * into a room over socket.io and the game opens; without 乐豆 the match is refused; the arena ranking. */
@RunWith(RobolectricTestRunner::class)
class GameHallTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start(); SocketSteps.start() }
        /**
         * The socket server is stopped once, after all the tests of the class.
         */
        @AfterClass @JvmStatic fun done() = SocketSteps.stop()
    }

    @Test
    fun matchIntoAGameAndSeeTheRanking() {
        val a = TestBackend.start().accounts
        // The other player is registered directly on the backend with a code sent to it, and its
        // nickname is set afterwards, so no app login is spent on it.
        val other = a.login("13800000411", a.sendCode("13800000411")).first.apply { nickname = "小丁" }
        // the hall of 斗地主 invites its players into its circle
        val circle = ServerTeamCreate.create(other.userId, "斗地主俱乐部")
        // Storing the circle under game "1" on the backend ties it to the hall that later sends
        // the invitation.
        TestBackend.start().api<GameApi>().teams["1"] = circle
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800000410", "阿甲")).setup().get()
        val me = a.byMobile("13800000410")!!
        // Matching goes over socket.io, so the test first waits up to 20000 ms for the client to
        // be certified.
        AccountSteps.waitFor("the socket auth", 20000) { SocketClient.SOCKET_IS_CERTIFIED }
        // The application tab is the fourth, at index 3.
        main.findViewById<TabLayout>(R.id.tabLayout).getTabAt(3)!!.select()
        AccountSteps.waitFor("the games") { (main.findViewById<RecyclerView>(R.id.rvGame)?.adapter?.itemCount ?: 0) == 2 }
        val games = main.findViewById<RecyclerView>(R.id.rvGame)
        assertEquals(listOf("斗地主", "麻将"), (0 until 2).map { AppsSteps.row(games, it).findViewById<TextView>(R.id.tvTitle).text.toString() })
        AppsSteps.row(games, 0).performClick()
        // Row 0 is the first game, whose hall the rest of the test uses.
        val lobby = FriendSteps.next<GamesLobbyTypeActivity>(main)
        // a new player: no points today, so the arena is out of reach and the public game is offered
        AccountSteps.waitFor("the hall") { lobby.findViewById<TextView>(R.id.tvScoreGapTwo).text.toString() == "还差：100分" }
        // the circle's invitation, accepted
        AccountSteps.waitFor("the invitation") { ShadowDialog.getLatestDialog() is TeamInviteDialog }
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnSubmit).performClick()
        // Acceptance is checked on the backend team, where the user then has a member type.
        AccountSteps.waitFor("in the circle") { ServerTeams.memberType(circle, me.userId) != null }

        // no 乐豆: the recharge prompt, no match
        lobby.findViewById<View>(R.id.tvJoinPGTwo).performClick()
        AccountSteps.waitFor("the recharge prompt") {
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<Button>(R.id.btnCancel)?.text?.toString() == "暂不充值"
        }
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnCancel).performClick()
        assertEquals(null, shadowOf(lobby).nextStartedActivity)

        // Giving the account 50 of currency on the backend lets the same tap open the matching
        // screen.
        me.currency = 50
        lobby.findViewById<View>(R.id.tvJoinPGTwo).performClick()
        val match = FriendSteps.next<GameLobbyMatchActivity>(lobby)
        assertEquals("大众赛", match.findViewById<TextView>(R.id.tvCompetitionType).text.toString())
        // a second player enters the same hall and joins the room it is matched into
        val gson = Gson()
        // The hallRoom handler is set before enterHall is emitted, so the room offered to the
        // second player is not missed; the handler answers by joining that room by its roomId.
        val second = SocketSteps.client(other) { s ->
            s.on("hallRoom") { s.emit("joinHallRoom", gson.toJson(mapOf("roomId" to (it[0] as JSONObject).getString("roomId")))) }
            s.emit("enterHall", gson.toJson(mapOf("gameId" to "1", "roomType" to 20)))
        }
        try {
            // The match screen starts the game activity; the wait allows up to 20000 ms.
            val toGame = AccountSteps.nextStarted(match, 20000) ?: error("no game opened")
            assertEquals(GameActivity::class.java.name, toGame.component!!.className)
            // single() fails unless the backend holds exactly one room, which must contain just
            // the two players.
            val room = TestBackend.start().api<GameApi>().rooms.values.single()
            assertEquals(setOf(me.userId, other.userId), room.users.toSet())
            assertEquals(room.roomId, toGame.getStringExtra("roomId"))
            assertEquals("https://game.sample.example/doudizhu", toGame.getStringExtra("url"))
            val game = Robolectric.buildActivity(GameActivity::class.java, toGame).setup().get()
            val web = game.findViewById<android.view.ViewGroup>(R.id.webLayout).getChildAt(0) as android.webkit.WebView
            // The WebView loads the intent's URL with the user, the room's team, the start action
            // and the room id appended as query parameters.
            assertEquals("https://game.sample.example/doudizhu?userId=${me.userId}&teamId=${room.teamId}&action=START_UP&roomId=${room.roomId}",
                shadowOf(web).lastLoadedUrl)
        } finally {
            second.disconnect()
        }

        // the arena ranking (yesterday's, while today's is still to come): best first, my place
        val gameApi = TestBackend.start().api<GameApi>()
        // 86,400,000 ms is 24 hours, so both scores are dated a day back.
        val yesterday = System.currentTimeMillis() - 86_400_000L
        gameApi.arenaScore(other, "1", 300, yesterday)
        gameApi.arenaScore(me, "1", 120, yesterday)
        val ranking = FriendSteps.open<GameChallengeRankingActivity>(lobby, R.id.tvRankTop)
        // With 300 against 120, the other player is first and the user second, so the user's place
        // reads 2.
        AccountSteps.waitFor("the ranking") { ranking.findViewById<TextView>(R.id.tvChampionName).text == "小丁" }
        assertEquals("300分", ranking.findViewById<TextView>(R.id.tvChampionScore).text.toString())
        assertEquals("阿甲", ranking.findViewById<TextView>(R.id.tvRunnerUpName).text.toString())
        assertEquals("我的排名：2", ranking.tvEFRanking!!.text.toString())
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp") // a tall screen: the session list sits below four entries
    fun aBoardItemOfAnotherTypeInTheTeamChat() {
        // A team with one friend is made and its chat opened before any board arrives.
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13700000202", "阿乙")).setup().get()
        val friend = TeamSteps.friends("13700000203" to "小戊").single()
        val team = TeamSteps.team("牌友圈", listOf(friend.userId))
        AccountSteps.waitFor("the socket auth", 20000) { SocketClient.SOCKET_IS_CERTIFIED }
        val chat = ChatTest.openSession(main, team)
        // the team's boards, as the backend sends them: one of a type with no layout of its own
        TestBackend.start().api<SocketApi>().emit(GlobalUser.account!!, "teamBoardList",
            listOf(mapOf("tbId" to "1", "teamId" to team, "dataType" to "NOTICE")))
        // The board shows in the chat's top banner, and the first child of the banner's ViewPager2
        // is the RecyclerView holding the pages.
        val banner = chat.findViewById<Banner<Any, *>>(R.id.topBanner)
        AccountSteps.waitFor("the board") { banner.isShown && (banner.viewPager2.getChildAt(0) as RecyclerView).childCount > 0 }
        // The chat is still open after binding that board, rather than finishing.
        assertFalse(chat.isFinishing)
    }
}
