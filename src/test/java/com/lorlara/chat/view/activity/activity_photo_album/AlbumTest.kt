/*
 * Drives two Robolectric scenarios against the upload server that the class start-up launches. In
 * the first, a user creates a team and a group-buy activity, uploads two captioned photos into the
 * activity's album, and then likes and comments on the album. In the second, an album is seeded
 * with a thousand likes, and the test checks the abbreviated count and one further like. Each step
 * waits on visible screen state before the next one. The assertions read the server's album,
 * upload and account records directly.
 */
package com.lorlara.chat.view.activity.activity_photo_album

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.server.Account
import com.lorlara.chat.server.ActivityApi
import com.lorlara.chat.server.Album
import com.lorlara.chat.server.UploadApi
import com.lorlara.chat.view.activity.active.ActivityTest
import com.lorlara.chat.view.activity.activity_photo_album.info.TeamPhotoAlbumInfoActivity
import com.lorlara.chat.view.activity.activity_photo_album.list.TeamPhotoAlbumListActivity
import com.lorlara.chat.view.activity.activity_photo_album.list.TeamPhotoAlbumListAdapter
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.picture.PictureUploadActivity
import com.lorlara.chat.view.activity.team.team_time.TeamPictureInfoActivity
import com.lorlara.chat.view.activity.team_time.TeamTimeTest
import com.luck.picture.lib.PictureSelector
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum
import com.netease.nimlib.sdk.team.model.CreateTeamResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Photos uploaded to the album of a team's activity; the album viewed, liked and commented. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp") // a tall screen: the photo grid sits below the other fields
class AlbumTest {
    companion object {
        /**
         * Starts the upload server once before any test. The tests call UploadApi.start() again to
         * get the server handle they read accounts and records from.
         */
        @BeforeClass @JvmStatic fun backend() { UploadApi.start() }
    }

    @Test
    fun uploadPhotosToAnActivityAlbumThenLikeAndComment() {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800000180", "阿相")).setup().get()
        val server = UploadApi.start()
        val me = server.accounts.byMobile("13800000180")!!
        // Set only by the create-team success callback. A failure or exception leaves it null, so
        // the wait below never sees its condition met.
        var teamId: String? = null
        NIMClient.getService(TeamService::class.java).createTeam(mapOf(TeamFieldEnum.Name to "相册队"), TeamTypeEnum.Advanced, "", emptyList())
            .setCallback(object : RequestCallback<CreateTeamResult> {
                override fun onSuccess(r: CreateTeamResult) { teamId = r.team.id }
                override fun onFailed(code: Int) {}
                override fun onException(e: Throwable?) {}
            })
        // Team creation is asynchronous, so the activity below can only be created once the
        // callback has delivered the team id it is tied to.
        AccountSteps.waitFor("the team") { teamId != null }
        // my team's group buy (made on the H5 page)
        val activity = server.api<ActivityApi>().create(me, mapOf("activityType" to 2, "title" to "水果团购", "detail" to "新鲜水果",
            "amount" to 1500, "takeWay" to 2, "endTime" to System.currentTimeMillis() + 86_400_000, "teamId" to teamId, "teamName" to "相册队"))

        // Opens the new activity's detail from the user's activity list. The album icon is tapped
        // only after the title has loaded.
        val info = ActivityTest.openFromMyActivities(main, started = true)
        AccountSteps.waitFor("the detail") { info.findViewById<TextView>(R.id.tvActiveName).text == "水果团购" }
        val list = ActivityTest.open<TeamPhotoAlbumListActivity>(info) { info.findViewById<View>(R.id.ivEventAlbum).performClick() }
        // The album holds nothing yet, so the list must show its empty-state view and a visible
        // upload button before that button is tapped.
        AccountSteps.waitFor("the empty album") { list.findViewById<View>(R.id.llNoData).visibility == View.VISIBLE && list.findViewById<View>(R.id.btnUpload).isShown }
        val upload = ActivityTest.open<PictureUploadActivity>(list) { list.findViewById<View>(R.id.btnUpload).performClick() }
        // no photo yet: the upload button can't be tapped
        assertFalse(upload.findViewById<View>(R.id.btnUpload).isEnabled)
        // The permissions are granted, and the two photos are queued as the picker's next result,
        // before the first grid row is tapped to open the picker.
        shadowOf(upload.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        PictureSelector.offerResult(listOf(TeamTimeTest.photo(), TeamTimeTest.photo()))
        val photos = upload.findViewById<RecyclerView>(R.id.rvPicList)
        TeamTimeTest.row(photos, 0).performClick()
        // The wait's label says two photos while the adapter counts three items, so the grid holds
        // one item beyond the picked photos. The upload button is enabled only after this.
        AccountSteps.waitFor("two photos") { photos.adapter!!.itemCount == 3 }
        assertTrue(upload.findViewById<View>(R.id.btnUpload).isEnabled)
        upload.findViewById<EditText>(R.id.edtInput).setText("团购合影")
        upload.findViewById<View>(R.id.btnUpload).performClick()
        // The upload goes ahead only once the confirmation is accepted. The screen finishing,
        // within a 15000 ms limit, marks the upload as done.
        ActivityTest.confirm()
        AccountSteps.waitFor("the upload", 15000) { upload.isFinishing }

        val album = TeamTimeTest.time().albums.first()
        // The server's first album must carry subject 20, the created activity's id, the team id
        // and the typed caption.
        assertEquals(listOf(20, activity.id, teamId, "团购合影"), listOf(album.subject, album.activityId, album.teamId, album.describe))
        val files = server.api<UploadApi>().files
        assertTrue(album.imageUrl!!.split(",").let { urls -> urls.size == 2 && urls.all { files.containsKey(it.substringAfterLast('/')) } })
        val rows = list.findViewById<RecyclerView>(R.id.rvTime)
        // The list screen is still alive behind the upload screen and must reload to show exactly
        // one album row.
        AccountSteps.waitFor("the album in the list") { (rows.adapter as TeamPhotoAlbumListAdapter).data?.size == 1 }

        // the album: like it and comment on it
        val view = ActivityTest.open<TeamPhotoAlbumInfoActivity>(list) { TeamTimeTest.row(rows, 0).performClick() }
        AccountSteps.waitFor("the album") { view.findViewById<TextView>(R.id.tvTxtContent).text.toString() == "团购合影" }
        view.findViewById<View>(R.id.llPraise).performClick()
        AccountSteps.waitFor("the like") { view.findViewById<TextView>(R.id.tvPraise).text.toString() == "1" }
        view.findViewById<View>(R.id.llComment).performClick()
        view.findViewById<EditText>(R.id.etComment).setText("拍得好")
        view.findViewById<View>(R.id.btnSendComment).performClick()
        AccountSteps.waitFor("the comment") { view.findViewById<TextView>(R.id.tvComment).text.toString() == "1" }
        // likes is compared as a set holding only this account, and comments by their detail text,
        // so the server recorded exactly one of each.
        assertEquals(listOf(setOf(me), listOf("拍得好")), listOf(album.likes, album.comments.map { it.detail }))
    }

    @Test
    fun likeAnAlbumThatAThousandHaveLiked() {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13700000300", "阿赞")).setup().get()
        val me = UploadApi.start().accounts.byMobile("13700000300")!!
        // a photo set of my group buy that 1000 others have liked: its like count shows as "1.0k"
        val activity = ActivityTest.groupBuy(me, "千赞团购")
        // The album is seeded directly into the server's list rather than uploaded. 1000 distinct
        // accounts, L1 to L1000, are added to likes, so the count starts at exactly 1000.
        val album = Album("k1000", 20, me, System.currentTimeMillis()).apply {
            activityId = activity.id; describe = "千人点赞"; imageUrl = "https://img.example/1.jpg"
            (1..1000).forEach { likes += Account("L$it", "", "", "") }
        }
        // Inserted at index 0, so it is the first album in the list the wall reads for this
        // activity.
        TeamTimeTest.time().albums.add(0, album)
        // no screen opens the activity's photo wall: it is started with the intent it reads
        val wall = Robolectric.buildActivity(TeamPictureInfoActivity::class.java, Intent(main, TeamPictureInfoActivity::class.java)
            .putExtra("intent_activity_Id", activity.id).putExtra("title", "千赞团购")).setup().get()
        // Looks the fragment up on every call. It returns null until the fragment tagged "f0" and
        // its view exist, so the wait can keep polling it.
        val page = { wall.supportFragmentManager.findFragmentByTag("f0")?.view?.findViewById<RecyclerView>(R.id.rView) }
        AccountSteps.waitFor("the album") { page()?.adapter?.itemCount == 1 }
        val row = ActivityTest.row(page()!!, 0)
        val likes = row.findViewById<TextView>(R.id.tvLikeNum)
        // With exactly 1000 likes the count is shown abbreviated as "1.0k".
        assertEquals("1.0k", likes.text.toString())
        row.findViewById<View>(R.id.ivLike).performClick()
        // After this account's like the count is 1001, shown in full, and the server's like set
        // has grown by one.
        AccountSteps.waitFor("the like") { likes.text.toString() == "1001" }
        assertEquals(1001, album.likes.size)
    }
}
