/*
 * Exercises the daily tasks against the backend returned by `UploadApi.start()`. The first test
 * loads the task list from the walk-and-dance screen and receives the photo task. It is refused a
 * duplicate receive from a second page of the same task, uploads a photo with text as proof, has
 * the audit credit currency, and completes the proof-free video task after a confirm dialog. The
 * second test checks the invite card's packet counts before and after another user binds the
 * inviter's code, then the invite page itself. Task pages are built from the captured intent so
 * one task can be open twice, and results are read back from the server's task and upload APIs.
 */
package com.lorlara.chat.view.activity.daily_task

import android.Manifest
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.AppsSteps
import com.lorlara.chat.R
import com.lorlara.chat.server.TaskApi
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.server.UploadApi
import com.lorlara.chat.view.activity.daily_task.upload_certificate.UploadCertificateActivity
import com.lorlara.chat.view.activity.friend.FriendSteps
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.main.walk_dancing.WalkDancingActivity
import com.lorlara.chat.view.activity.square_dance.DanceSteps
import com.lorlara.chat.view.activity.user_center.MoneySteps
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The daily tasks; one is received, completed with a proof photo and, once the platform passed it, rewarded;
 * a task already received is refused; the task without proof is completed after a confirm. */
@RunWith(RobolectricTestRunner::class)
class DailyTaskTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { UploadApi.start() }
    }

    /**
     * The single action button whose text marks the task state: "领取任务" before it is received and
     * "完成任务" after.
     */
    private fun ok(info: DailyTaskInfoActivity) = info.findViewById<TextView>(R.id.btnOK)

    @Test
    fun completeATaskWithProofForItsReward() {
        val server = UploadApi.start()
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800000420", "阿任")).setup().get()
        // The server-side account is kept so the credited currency can be read directly after the
        // audit.
        val me = server.accounts.byMobile("13800000420")!!
        val walk = FriendSteps.open<WalkDancingActivity>(main, R.id.llWalk)
        val list = FriendSteps.open<DailyTaskActivity>(walk, R.id.cvTask)
        val rv = list.findViewById<RecyclerView>(R.id.rvList)
        // the list loads by pull-to-refresh, which runs on the looper's clock
        AccountSteps.waitFor("the tasks") { rv.adapter!!.itemCount == 3 }
        assertEquals(listOf("拍一张跳舞的照片", "观看三个舞蹈视频"), (1 until 3).map { AppsSteps.row(rv, it).findViewById<TextView>(R.id.tvTitle).text.toString() })
        AppsSteps.row(rv, 1).performClick()
        // The started intent is captured rather than followed, so two pages can be built for the
        // same task.
        val toInfo = AccountSteps.nextStarted(list)!!
        // The controller is kept so this page can be paused and resumed around the upload.
        val infoScreen = Robolectric.buildActivity(DailyTaskInfoActivity::class.java, toInfo).setup()
        val info = infoScreen.get()
        AccountSteps.waitFor("the task") { ok(info).isShown && ok(info).text == "领取任务" }
        // the same task opened a second time, before it was received
        val again = Robolectric.buildActivity(DailyTaskInfoActivity::class.java, toInfo).setup().get()
        AccountSteps.waitFor("the second page") { ok(again).text == "领取任务" }

        ok(info).performClick()
        AccountSteps.waitFor("the task received") { ok(info).text == "完成任务" }
        // The second page still shows "领取任务" because it loaded before the receive. Tapping it
        // sends a second receive for the same task.
        ok(again).performClick()
        // taskReceive reads response.message(), the HTTP status text ("OK"), which it shows as its generic error
        AccountSteps.waitFor("the refusal") { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvToast)?.text == info.getString(R.string.something_error) }
        // Only the first receive is recorded, so the refused one left no trace on the server.
        assertEquals(1, server.api<TaskApi>().receives.size)

        // the proof: a photo from the album and a line of text
        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The page is paused before the upload page opens and resumed after it closes, like
        // leaving and coming back. Its status text is only checked after the resume.
        infoScreen.pause()
        ok(info).performClick()
        val upload = FriendSteps.next<UploadCertificateActivity>(info)
        // 64 known bytes, so the uploaded file can be compared byte for byte below.
        val photo = File.createTempFile("proof", ".jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // The picker result is offered before the grid cell is tapped, so the tap returns this
        // file.
        PictureSelector.offerResult(listOf(LocalMedia(photo.path, "image/jpeg", photo.length(), 0)))
        val grid = upload.findViewById<RecyclerView>(R.id.rvList)
        AppsSteps.row(grid, 0).performClick()
        AccountSteps.waitFor("the photo") { upload.adapter.data.size == 1 }
        upload.findViewById<EditText>(R.id.edtDes).setText("跳了半小时")
        upload.findViewById<Button>(R.id.btnUpload).performClick()
        // The upload asks for confirmation in a dialog, whose submit button sends the proof.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnSubmit).performClick()
        // The proof upload gets a longer wait than the other steps.
        AccountSteps.waitFor("the proof sent", 20000) { upload.isFinishing }
        val taken = server.api<TaskApi>().receives.single()
        // 10 is also the status the video task reaches after its confirm, so both completion paths
        // end in the same state.
        assertEquals(10, taken.status)
        assertEquals("跳了半小时", taken.voucherText)
        // Removing the CDN prefix from the voucher URL gives the key the uploaded bytes were
        // stored under.
        val key = taken.voucherUrl!!.removePrefix("http://cdn.app.example/")
        assertTrue(server.api<UploadApi>().files[key]!!.contentEquals(photo.readBytes()))
        infoScreen.resume()
        AccountSteps.waitFor("waiting for the audit") { info.findViewById<TextView>(R.id.tvVerifyText).text.startsWith("任务已确认完成") }

        // the platform passes it: the 乐豆 are credited, the task shows as done
        server.api<TaskApi>().audit(taken.id, true)
        // The pass credits 20 currency straight onto the account record, so no screen wait is
        // needed.
        assertEquals(20, me.currency)
        // A new page is built because the existing one still shows the state from before the
        // audit.
        val done = Robolectric.buildActivity(DailyTaskInfoActivity::class.java, toInfo).setup().get()
        AccountSteps.waitFor("the task done") { done.findViewById<TextView>(R.id.tvVerifyText).text.startsWith("恭喜你") }

        // the video task asks for no proof: received, then completed after the confirm dialog
        AppsSteps.row(rv, 2).performClick()
        val video = FriendSteps.next<DailyTaskInfoActivity>(list)
        AccountSteps.waitFor("the video task") { ok(video).text == "领取任务" }
        ok(video).performClick()
        AccountSteps.waitFor("the video task received") { ok(video).text == "完成任务" }
        ok(video).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnSubmit).performClick()
        AccountSteps.waitFor("the video task completed") { video.findViewById<TextView>(R.id.tvVerifyText).text.startsWith("任务已确认完成") }
        // `last` picks the video task's receive, the second one recorded.
        assertEquals(10, server.api<TaskApi>().receives.last().status)
    }

    /** The invite task's card heads the list with its packets given, one more once an invited user binds the code; it
     * opens the invite task's page (WeChat invite) with those counts, its steps and its invite button. */
    @Test
    fun inviteTaskCardOpensItsPage() {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800000421", "阿邀")).setup().get()
        val me = TestBackend.start().accounts.byMobile("13800000421")!!
        val walk = FriendSteps.open<WalkDancingActivity>(main, R.id.llWalk)
        val card = { list: DailyTaskActivity ->
            val rv = list.findViewById<RecyclerView>(R.id.rvList)
            AccountSteps.waitFor("the tasks") { rv.adapter!!.itemCount == 3 }
            AppsSteps.row(rv, 0)
        }
        val first = card(FriendSteps.open(walk, R.id.cvTask))
        // Before anyone binds the code the card shows 0 of 10 packets given.
        assertEquals("100元", first.findViewById<TextView>(R.id.tvMoney).text.toString())
        assertEquals("0/10", first.findViewById<TextView>(R.id.tvPacketNum).text.toString())
        // A second member binds the inviter's code directly through the backend, without any
        // screen.
        DanceSteps.phonePost(DanceSteps.member("13800000422", "新邀"), "/app/user/bind/code", mapOf("ivCode" to me.ivCode))
        // The list is opened again so the card reloads the new count.
        val list = FriendSteps.open<DailyTaskActivity>(walk, R.id.cvTask)
        val again = card(list)
        assertEquals("1/10", again.findViewById<TextView>(R.id.tvPacketNum).text.toString())
        again.findViewById<android.view.View>(R.id.cvPacket).performClick()
        val invite = FriendSteps.next<InviteTaskInfoActivity>(list)
        // One of ten packets given leaves nine.
        AccountSteps.waitFor("the invite task") { invite.findViewById<TextView>(R.id.tvNum).text == "（剩余9个）" }
        assertEquals("10", invite.findViewById<TextView>(R.id.tvTopAmount).text.toString())
        assertTrue(invite.findViewById<TextView>(R.id.tvStepOne).text.contains("新注册用户"))
        assertTrue(invite.findViewById<TextView>(R.id.tvSend).isShown)
        invite.findViewById<android.view.View>(R.id.ivBack).performClick()
        // The back button only finishes the page.
        assertTrue(invite.isFinishing)
    }
}
