/*
 * Drives the personal time flow end to end through Robolectric, against a backend the class starts
 * once. The main screen opens the timeline list, and the list's release button opens the create
 * screen. Each post is then checked twice: in the backend's album list and in the app's own views.
 * The first test posts a public album with a photo and a category, then a private one, and has a
 * second user like and comment so the notices screen has content. The second test feeds a video
 * through the same picker under a comma-decimal locale, then opens it in the viewer.
 */
package com.lorlara.chat.view.activity.time_promising

import android.Manifest
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.server.UploadApi
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.square_dance.DanceSteps
import com.lorlara.chat.view.activity.team_time.TeamTimeTest
import com.lorlara.chat.view.activity.time_promising.me_time.MeTimePromisingListActivity
import com.lorlara.chat.view.activity.time_promising.me_time.MeTimePromisingListAdapter
import com.lorlara.chat.view.activity.time_promising.msg.ReadUnreadMessageActivity
import com.lorlara.chat.view.activity.time_promising.msg.ReadUnreadMessageAdapter
import com.lorlara.chat.view.activity.time_promising.upload.MeTimePromisingCreateActivity
import com.lorlara.chat.view.activity.time_promising.vp_play.VideoOrPhotoFragment
import com.lorlara.chat.view.activity.time_promising.vp_play.VideoPhotoPlayActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File
import java.util.Locale

/** A personal time post ("我的时光"), public in a square category, heads the personal timeline; a private one needs no
 * category; others' likes and comments on the first are its notices. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp") // a tall screen: the photo grid sits below the other fields
class MeTimeTest {
    companion object {
        /**
         * UploadApi.start() runs once before any test, so both tests post to the same backend and
         * read back its stored albums.
         */
        @BeforeClass @JvmStatic fun backend() { UploadApi.start() }
    }

    @Test
    fun aPublicPostNeedsACategoryAndHeadsMyTimeline() {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800000160", "阿我")).setup().get()
        main.findViewById<View>(R.id.llTime).performClick()
        val list = TeamTimeTest.open<MeTimePromisingListActivity>(main)
        // The release button is tapped only once the empty-state view and the button are both
        // visible, so the tap cannot land before the list has finished loading.
        AccountSteps.waitFor("the empty timeline") { list.findViewById<View>(R.id.llNoData).visibility == View.VISIBLE && list.findViewById<View>(R.id.tvReleaseTime).isShown }
        list.findViewById<View>(R.id.tvReleaseTime).performClick()
        val create = TeamTimeTest.open<MeTimePromisingCreateActivity>(list)
        // The result is queued before the picker opens, so the picker hands back this photo
        // instead of showing a gallery.
        PictureSelector.offerResult(listOf(TeamTimeTest.photo()))
        // Row 0 of the empty grid is the tile that opens the popup, and the popup's llPictures
        // entry picks photos.
        TeamTimeTest.row(create.findViewById(R.id.rvPicList), 0).performClick()
        shadowOf(create.application).latestPopupWindow.contentView.findViewById<View>(R.id.llPictures).performClick()
        // Two items means the grid now holds the picked photo alongside the tile that was tapped.
        AccountSteps.waitFor("the photo") { create.findViewById<RecyclerView>(R.id.rvPicList).adapter!!.itemCount == 2 }
        create.findViewById<EditText>(R.id.etTitle).setText("晨练")
        create.findViewById<EditText>(R.id.etContent).setText("今天六点")
        // public (the default) without a category: nothing is sent
        create.findViewById<View>(R.id.btConfirm).performClick()
        // The always-true condition only lets pending main-looper work run, so a send started by
        // the tap would already have finished the screen before the check below.
        AccountSteps.waitFor("the main looper") { true }
        assertEquals(false, create.isFinishing)
        // the category from the square's list ("生活")
        create.findViewById<View>(R.id.rlSelectType).performClick()
        // The category popup is built after the tap, so the test waits until a popup holding the
        // list exists before reading it.
        AccountSteps.waitFor("the categories") { shadowOf(create.application).latestPopupWindow?.contentView?.findViewById<View>(R.id.rvContent) != null }
        val types = shadowOf(create.application).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rvContent)
        // Row 1 of the category list is the one labelled "生活", as the next assertion confirms.
        TeamTimeTest.row(types, 1).performClick()
        assertEquals("生活", create.findViewById<TextView>(R.id.tvTimeType).text.toString())
        create.findViewById<View>(R.id.btConfirm).performClick()
        // The upload gets a wait allowance of 15000 passed to waitFor, larger than the one the
        // other steps use.
        AccountSteps.waitFor("the post", 15000) { create.isFinishing }

        val post = TeamTimeTest.time().albums.first()
        // The newest album is the one just posted. Public visibility is recorded as auth 20, the
        // chosen category as id 2 with its name, and there is no team id because this is a
        // personal post.
        assertEquals(listOf("晨练", "今天六点", 20, 2, "生活", null), listOf(post.title, post.describe, post.auth, post.albumTypeId, post.albumTypeName, post.teamId))
        // Only one entry appears in the comma-joined image URLs, so the add tile is not uploaded.
        assertEquals(1, post.imageUrl!!.split(",").size)
        val rows = list.findViewById<RecyclerView>(R.id.rvTime)
        // The list must refresh on its own after the create screen finishes, so the test waits for
        // the new title to reach the head of the adapter's data before reading the drawn row.
        AccountSteps.waitFor("the post in my timeline") { (rows.adapter as MeTimePromisingListAdapter).data.firstOrNull()?.title == "晨练" }
        assertEquals("晨练", TeamTimeTest.row(rows, 0).findViewById<TextView>(R.id.tvTitle).text.toString())

        // "仅自己可见" unchecks "公开" and its category row: posted without a category
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.tvReleaseTime).visibility)
        list.findViewById<View>(R.id.tvReleaseTime).performClick()
        val secret = TeamTimeTest.open<MeTimePromisingCreateActivity>(list)
        secret.findViewById<EditText>(R.id.etTitle).setText("独舞")
        secret.findViewById<View>(R.id.rbMeVisible).performClick()
        // Choosing "仅自己可见" unchecks the public button and hides the category row with INVISIBLE,
        // which keeps its space, rather than GONE.
        assertEquals(listOf(false, View.INVISIBLE), listOf(secret.findViewById<RadioButton>(R.id.rbPublicVisible).isChecked, secret.findViewById<View>(R.id.rlSelectType).visibility))
        secret.findViewById<View>(R.id.btConfirm).performClick()
        AccountSteps.waitFor("the private post", 15000) { secret.isFinishing }
        val mine = TeamTimeTest.time().albums.first()
        // The private post is recorded with auth 10 and no category: type id 0 and a null type
        // name.
        assertEquals(listOf("独舞", 10, 0, null), listOf(mine.title, mine.auth, mine.albumTypeId, mine.albumTypeName))

        // another user likes it and comments on it: the notices of my posts (a screen nothing opens yet) list both, the
        // comment first
        val fan = DanceSteps.member("13800026161", "小粉")
        // The like and the comment go straight to the backend's endpoints rather than through the
        // app's screens, keyed by the public post's albumId.
        DanceSteps.phonePost(fan, "/app/album/like", mapOf("albumId" to post.albumId))
        DanceSteps.phonePost(fan, "/app/album/comment/save", mapOf("albumId" to post.albumId, "detail" to "真精神"))
        // The activity is started without an intent because no screen opens it, and it loads the
        // logged-in user's notices by itself.
        val notices = Robolectric.buildActivity(ReadUnreadMessageActivity::class.java).setup().get()
        val items = notices.findViewById<RecyclerView>(R.id.rvMessage)
        AccountSteps.waitFor("the notices") { items.adapter?.itemCount == 2 }
        // The comment, although sent second, comes first: commentType 10 and then 20.
        assertEquals(listOf(10, 20), (items.adapter as ReadUnreadMessageAdapter).data.map { it.commentType })
        assertEquals("小粉", TeamTimeTest.row(items, 0).findViewById<TextView>(R.id.tvName).text.toString())
    }

    @Test
    fun aVideoOfSomeMegabytesJoinsThePostWhereDecimalsTakeAComma() {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13600001000", "阿逗")).setup().get()
        main.findViewById<View>(R.id.llTime).performClick()
        val list = TeamTimeTest.open<MeTimePromisingListActivity>(main)
        AccountSteps.waitFor("the empty timeline") { list.findViewById<View>(R.id.llNoData).visibility == View.VISIBLE && list.findViewById<View>(R.id.tvReleaseTime).isShown }
        list.findViewById<View>(R.id.tvReleaseTime).performClick()
        val create = TeamTimeTest.open<MeTimePromisingCreateActivity>(list)
        shadowOf(create.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
        // a 3 MB video from the album: its size reads "3,000MB" where decimals take a comma
        val video = File.createTempFile("time", ".mp4").apply { deleteOnExit(); writeBytes(ByteArray(3 * 1024 * 1024)) }
        // The shadow retriever returns this 72×128 frame for the file at time 1, so any code that
        // reads a frame from the video gets a bitmap instead of nothing.
        ShadowMediaMetadataRetriever.addFrame(video.path, 1L, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888))
        // The file holds 3 × 1024 × 1024 = 3,145,728 bytes, which is 3.000 MB, and German
        // formatting writes that as "3,000". The duration is given as 15_000.
        PictureSelector.offerResult(listOf(LocalMedia(video.path, "video/mp4", video.length(), 15_000)))
        // The locale is switched only around the pick and its wait, and the finally block restores
        // it even if the wait fails, so the German default cannot leak into later tests.
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            TeamTimeTest.row(create.findViewById(R.id.rvPicList), 0).performClick()
            shadowOf(create.application).latestPopupWindow.contentView.findViewById<View>(R.id.llVideo).performClick()
            AccountSteps.waitFor("the video") { create.findViewById<RecyclerView>(R.id.rvPicList).adapter!!.itemCount == 2 }
        } finally {
            Locale.setDefault(locale)
        }
        // the video opens in the viewer, which a rotation rebuilds from its saved pages
        TeamTimeTest.row(create.findViewById(R.id.rvPicList), 0).findViewById<View>(R.id.ivPhoto).performClick()
        // The viewer is built from the intent the create screen started, so it receives the same
        // extras the app passed.
        val viewer = Robolectric.buildActivity(VideoPhotoPlayActivity::class.java, AccountSteps.nextStarted(create)).setup()
        // The test waits until the viewer has added a VideoOrPhotoFragment page before recreating
        // it.
        AccountSteps.waitFor("the viewer's page") { viewer.get().supportFragmentManager.fragments.any { it is VideoOrPhotoFragment } }
        // recreate() destroys the activity and rebuilds it from its saved state; the test passes
        // if that rebuild completes without throwing.
        viewer.recreate()
    }
}
