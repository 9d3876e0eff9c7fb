package com.lorlara.chat.view.activity.square_dance

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.graphics.drawable.BitmapDrawable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.server.DanceApi
import com.lorlara.chat.server.DanceTeam
import com.lorlara.chat.server.Race
import com.lorlara.chat.server.RaceApi
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.server.UploadApi
import com.lorlara.chat.view.activity.active.ActivityTest.Companion.open
import com.lorlara.chat.view.activity.active.ActivityTest.Companion.row
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.team.TeamSteps
import com.lorlara.chat.view.activity.square_dance.match.monthly_info.DanceMonthlyContestInfoActivity
import com.lorlara.chat.view.activity.square_dance.match.monthly_info.DanceStyleInfoActivity
import com.lorlara.chat.view.activity.square_dance.switchs.TeamSquareDanceSwitchActivity
import com.lorlara.chat.view.fragment.video.video_upload.DanceCountryMatchInfoUploadActivity
import com.lorlara.chat.view.fragment.video.video_upload.DanceInfoUploadActivity
import com.lorlara.chat.view.fragment.video.video_upload.audit.DanceAuditInfoActivity
import com.lorlara.chat.view.fragment.video.video_upload.history.DanceAuditListActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File

/** A dance video picked, its cover and file uploaded to Qiniu and the entry sent to the monthly contest; the review
 * page and the upload history show it in review, then passed; a second, larger entry after it, once refused by the
 * upload host. An entry of one of the user's dance teams in a national contest, from the contest's zone page; a second
 * one is refused. */
@RunWith(RobolectricTestRunner::class)
class DanceUploadTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { UploadApi.start() }
    }

    @Test
    fun uploadAnEntryAndFollowItsReview() {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800000280", "阿芳")).setup().get()
        val race = TestBackend.start().api<RaceApi>().race("六月齐舞赛", "每队上传一支舞")
        val dance = open<DanceCompetitionActivity>(main) { main.findViewById<View>(R.id.llDance).performClick() }
        dance.findViewById<View>(R.id.tvDancingMonth).performClick()
        val page = { dance.supportFragmentManager.findFragmentByTag("f1")?.view }
        AccountSteps.waitFor("the contest") { page()?.findViewById<TextView>(R.id.tvMainTitle)?.text?.trim() == "六月齐舞赛" }
        val info = open<DanceMonthlyContestInfoActivity>(dance) { page()!!.findViewById<View>(R.id.clMainTitle).performClick() }
        val upload = open<DanceInfoUploadActivity>(info) { info.findViewById<View>(R.id.ivUpLoadVideo).performClick() }

        fill(upload, 3, "最美广场舞", "A001")
        sendForReview(upload)
        val entry = TestBackend.start().api<RaceApi>().videos.single { it.race == race }
        assertEquals(listOf("最美广场舞", "A001", 10), listOf(entry.title, entry.raceNo, entry.checkStatus))

        // the upload history; once passed, the entry's page says so
        entry.checkStatus = 20
        val history = open<DanceAuditListActivity>(info) { info.findViewById<View>(R.id.ivUploadRecord).performClick() }
        val list = history.findViewById<RecyclerView>(R.id.rvList)
        AccountSteps.waitFor("the uploads") { list.adapter?.itemCount == 1 }
        val passed = open<DanceAuditInfoActivity>(history) { row(list, 0).performClick() }
        AccountSteps.waitFor("the new status") { passed.findViewById<TextView>(R.id.tvTitle).text == "审核通过" }

        // a second entry, 5 MB: refused once by the upload host (over the bucket's limit), the page shows the failure
        // and stays; sent again, it lands beside the first, both with their files
        val second = open<DanceInfoUploadActivity>(info) { info.findViewById<View>(R.id.ivUpLoadVideo).performClick() }
        fill(second, 5, "水兵舞·大海啊故乡", "A002")
        val uploads = TestBackend.start().api<UploadApi>()
        uploads.sizeLimit = 4L * 1024 * 1024
        second.findViewById<View>(R.id.btConfirm).performClick()
        AccountSteps.waitFor("the refused upload", 30_000) { TeamSteps.toast() == "上传失败了、请检查网络 413" }
        uploads.sizeLimit = null
        assertTrue(second.findViewById<View>(R.id.btConfirm).isEnabled)
        assertNull("restarted", shadowOf(second).peekNextStartedActivity())
        second.findViewById<View>(R.id.btConfirm).performClick()
        AccountSteps.waitFor("the second review page", 30_000) { shadowOf(second).nextStartedActivity != null }
        val entries = TestBackend.start().api<RaceApi>().videos.filter { it.race == race }
        assertEquals(listOf("最美广场舞", "水兵舞·大海啊故乡"), entries.map { it.title })
        assertEquals(listOf(3 * 1024 * 1024, 5 * 1024 * 1024), entries.map { uploads.files[it.url.substringAfterLast('/')]?.size })
    }

    /** A video of [mb] MB from the album, with its first frame as the cover, chosen on the upload page, and the entry's
     * [title] and [number] typed. */
    private fun fill(upload: Activity, mb: Int, title: String, number: String) {
        shadowOf(upload.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
        val video = File.createTempFile("dance", ".mp4").apply { deleteOnExit(); writeBytes(ByteArray(mb * 1024 * 1024) { it.toByte() }) }
        ShadowMediaMetadataRetriever.addFrame(video.path, 1L, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888)) // the frame getFrameAtTime() gives
        PictureSelector.offerResult(listOf(LocalMedia(video.path, "video/mp4", video.length(), 15_000)))
        upload.findViewById<View>(R.id.rlVideoSelect).performClick()
        AccountSteps.waitFor("the chosen video's cover") {
            upload.findViewById<ImageView>(R.id.ivVideoThumb).drawable is BitmapDrawable
        }
        upload.findViewById<EditText>(R.id.edtTitle).setText(title)
        upload.findViewById<EditText>(R.id.edtContestNumber).setText(number)
    }

    /** Sends the entry and opens the review page it leads to, once that says it is in review. */
    private fun sendForReview(upload: Activity) {
        upload.findViewById<View>(R.id.btConfirm).performClick()
        var next: Intent? = null
        AccountSteps.waitFor("the review page", 30_000) { shadowOf(upload).nextStartedActivity?.also { next = it } != null }
        val review = Robolectric.buildActivity(DanceAuditInfoActivity::class.java, next).setup().get()
        AccountSteps.waitFor("the review status") { review.findViewById<TextView>(R.id.tvTitle).text == "审核中" }
    }

    @Test
    fun enterATeamInANationalContest() {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800026280", "阿凤")).setup().get()
        val me = TestBackend.start().accounts.byMobile("13800026280")!!
        TestBackend.start().api<DanceApi>().teams.add(0, DanceTeam("DT-f", "tf", "凤凰舞队", me, System.currentTimeMillis()))
        val race = TestBackend.start().api<RaceApi>().race("舞动全国·夏季赛", null, mapOf("national" to true, "type" to 10, "zoneName" to "南区"))
        race.status = 10 // signing up

        // the contest's zone page (opened with what its contest page hands it) takes entries
        val upload = nationalUpload(main, race, "凤凰舞队")

        fill(upload, 2, "凤舞九天", "B007")
        sendForReview(upload)
        val entry = TestBackend.start().api<RaceApi>().videos.single { it.race == race }
        assertEquals(listOf("凤舞九天", "B007", "凤凰舞队", 10), listOf(entry.title, entry.raceNo, entry.team?.name, entry.checkStatus))
        // one entry a contest: a second one is refused
        assertEquals(400 to "您已上传过该赛事的参赛作品",
            DanceSteps.phonePost(me, "/app/new/dance/race/video/upload/exist", mapOf("danceRaceId" to race.id)))
    }

    @Test
    fun aRefusedNationalEntryCanBeSentAgain() {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13600006002", "阿雪")).setup().get()
        val me = TestBackend.start().accounts.byMobile("13600006002")!!
        val team = DanceTeam("DT-x", "tx", "雪莲舞队", me, System.currentTimeMillis())
        TestBackend.start().api<DanceApi>().teams.add(0, team)
        val race = TestBackend.start().api<RaceApi>().race("舞动全国·冬季赛", null, mapOf("national" to true, "type" to 10, "zoneName" to "北区"))
        race.status = 10
        val upload = nationalUpload(main, race, "雪莲舞队")
        fill(upload, 2, "雪中舞", "C003")

        // the team is dissolved before the entry goes out: the entry is refused, and the page may send it again
        TestBackend.start().api<DanceApi>().teams.remove(team)
        upload.findViewById<View>(R.id.btConfirm).performClick()
        AccountSteps.waitFor("the refusal", 30_000) { TeamSteps.toast() == "出错了" }
        assertTrue(upload.findViewById<View>(R.id.btConfirm).isEnabled)
        assertFalse("waiting", ShadowDialog.getLatestDialog().isShowing)
    }

    /** The national upload page, opened from the contest's zone page, with my team chosen. */
    private fun nationalUpload(main: MainActivity, race: Race, teamName: String): DanceCountryMatchInfoUploadActivity {
        val zone = Robolectric.buildActivity(DanceStyleInfoActivity::class.java,
            Intent(main, DanceStyleInfoActivity::class.java).putExtra("danceRaceId", race.id)).setup().get()
        AccountSteps.waitFor("the upload entry") { zone.findViewById<View>(R.id.lnUpload).isShown }
        val upload = open<DanceCountryMatchInfoUploadActivity>(zone) { zone.findViewById<View>(R.id.lnUpload).performClick() }
        val teams = open<TeamSquareDanceSwitchActivity>(upload) { upload.findViewById<View>(R.id.tvTeamName).performClick() }
        val rows = teams.findViewById<RecyclerView>(R.id.rvTeam)
        AccountSteps.waitFor("my dance teams") { rows.adapter?.itemCount == 1 }
        row(rows, 0).performClick()
        AccountSteps.waitFor("the team chosen") { upload.findViewById<TextView>(R.id.tvTeamName).text == teamName }
        return upload
    }
}
