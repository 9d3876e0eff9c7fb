package com.lorlara.chat.view.activity.radio_station

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.dorvavel.player.player.IjkAudioPlayer
import com.dorvavel.player.player.MediaService
import com.dorvavel.player.player.VideoPlayer
import com.lorlara.chat.R
import com.lorlara.chat.Screens
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.friend.FriendSteps
import com.lorlara.chat.view.fragment.video.VideoSteps.openVideos
import com.lorlara.chat.view.fragment.video.VideoSteps.pass
import com.lorlara.chat.view.fragment.video.VideoSteps.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The radio station from the "看看" tab: a TV station plays on the screen, a radio station in MediaService
 * (paused when a TV station is chosen, resumed when picked again), and the notification's stop ends it. */
@RunWith(RobolectricTestRunner::class)
class RadioStationTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private var service = Robolectric.buildService(MediaService::class.java)
    private var startId = 0

    /** Hands the commands the app sent to MediaService on, as the system does (ending it once it stops itself, and
     * making a new one for a later command, such as one after the close sent by an earlier test's screen). */
    private fun deliver() {
        while (true) {
            val intent: Intent = shadowOf(app).nextStartedService ?: break
            if (intent.component?.className != MediaService::class.java.name) continue
            if (startId > 0 && shadowOf(service.get()).isStoppedBySelf) {
                service = Robolectric.buildService(MediaService::class.java)
                startId = 0
            }
            if (startId == 0) service.create()
            service.withIntent(intent).startCommand(0, ++startId)
            if (shadowOf(service.get()).isStoppedBySelf) service.destroy()
        }
    }

    private fun audioPlayer() = (MediaService::class.java.getDeclaredField("ijkAudioPlayer")
        .apply { isAccessible = true }.get(service.get()) as IjkAudioPlayer).player

    private fun audioPlaying() = audioPlayer().isPlaying

    private fun row(list: RecyclerView, i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView

    @Test
    fun radioPlaysInTheServiceAndStopsFromTheNotification() {
        val tab = openVideos("13800000032", "阿芳")
        val radio = FriendSteps.open<RadioStationActivity>(tab.requireActivity(), R.id.ivRadioStation)
        val tv = radio.findViewById<RecyclerView>(R.id.rvVideoList)
        val fm = radio.findViewById<RecyclerView>(R.id.rvAudioList)
        waitFor("the stations") { tv.adapter!!.itemCount == 2 && fm.adapter!!.itemCount == 2 }
        assertEquals(listOf("01", "广场舞频道", "02", "戏曲频道"), FriendSteps.rowTexts(tv))
        val screen = radio.findViewById<VideoPlayer>(R.id.videoPlayer)
        // on mobile data (Robolectric's network) the app asks once before playing
        val prompt = ShadowDialog.getLatestDialog()
        assertTrue(prompt.isShowing)
        assertTrue(radio.getString(R.string.radio_station_dialog_title) in Screens.visibleTexts(prompt.window!!.decorView))
        assertFalse(screen.isPlaying)
        prompt.findViewById<Button>(R.id.btnSubmit).performClick()
        waitFor("the first TV station on the screen") { screen.isPlaying }

        FriendSteps.rowTexts(fm)
        row(fm, 0).performClick()
        waitFor("the radio playing") { deliver(); audioPlaying() }
        assertFalse(screen.isPlaying)
        val notification = shadowOf(service.get()).lastForegroundNotification!!
        assertEquals(R.layout.notify_custom, notification.contentView.layoutId)

        // a TV station pauses the radio; the radio station picked again goes on
        FriendSteps.rowTexts(tv)
        row(tv, 1).performClick()
        waitFor("the second TV station on the screen") { deliver(); screen.isPlaying && !audioPlaying() }
        FriendSteps.rowTexts(fm)
        row(fm, 0).performClick()
        waitFor("the radio going on") { deliver(); audioPlaying() }

        // the notification's stop button ends the service and the sound
        notification.contentView.apply(app, FrameLayout(app)).findViewById<View>(R.id.ivStop).performClick()
        deliver()
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        assertFalse(audioPlaying())
    }

    @Test
    fun radioStoppedWhilePausedStartsOver() {
        val tab = openVideos("13700000403", "阿兰")
        val radio = FriendSteps.open<RadioStationActivity>(tab.requireActivity(), R.id.ivRadioStation)
        val tv = radio.findViewById<RecyclerView>(R.id.rvVideoList)
        val fm = radio.findViewById<RecyclerView>(R.id.rvAudioList)
        waitFor("the stations") { tv.adapter!!.itemCount == 2 && fm.adapter!!.itemCount == 2 }
        val screen = radio.findViewById<VideoPlayer>(R.id.videoPlayer)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnSubmit).performClick()
        waitFor("the first TV station on the screen") { screen.isPlaying }
        FriendSteps.rowTexts(fm)
        row(fm, 0).performClick()
        waitFor("the radio playing") { deliver(); audioPlaying() }
        pass(5000)

        // a TV station pauses the radio, a stop then ends it: picked again, the radio station starts over
        FriendSteps.rowTexts(tv)
        row(tv, 1).performClick()
        waitFor("the second TV station on the screen") { deliver(); screen.isPlaying && !audioPlaying() }
        assertTrue("the radio paused at ${audioPlayer().currentPosition} ms", audioPlayer().currentPosition >= 5000)
        MediaService.stopPlay(radio)
        deliver()
        FriendSteps.rowTexts(fm)
        row(fm, 0).performClick()
        waitFor("the radio playing again") { deliver(); audioPlaying() }
        assertTrue("the radio went on at ${audioPlayer().currentPosition} ms", audioPlayer().currentPosition < 1000)
    }
}
