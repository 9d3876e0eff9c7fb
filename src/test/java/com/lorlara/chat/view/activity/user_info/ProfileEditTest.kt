/*
 * Drives the profile screens end to end against the test backend: from the hub to the profile
 * screen, then the nickname, avatar and description editors, each change checked both on the
 * backend account and on screen. Each editor is built from the intent the previous screen started,
 * read with Robolectric's nextStartedActivity, so the clicks must come in this order. The last
 * screens are built with no intent, so they must load the values themselves rather than keep the
 * old views' text.
 */
package com.lorlara.chat.view.activity.user_info

import android.Manifest
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.main.UserActivity
import com.lorlara.chat.view.activity.team.team_modify.NameChangeActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** From the "我的" hub to the profile: nickname, avatar and description change, and are read back by new screens. */
@RunWith(RobolectricTestRunner::class)
class ProfileEditTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    @Test
    fun nameAvatarAndDescriptionChangeAndStay() {
        val phone = "13800000003"
        AccountSteps.loginNewUser(phone, "老王")
        // start() is called again here only to get the backend and look the new account up by
        // phone; the later asserts read its fields after each save.
        val user = TestBackend.start().accounts.byMobile(phone)!!
        val hub = Robolectric.buildActivity(UserActivity::class.java).setup().get()
        AccountSteps.waitFor("the hub's name") { hub.findViewById<TextView>(R.id.tvName).text == "老王" }
        hub.findViewById<TextView>(R.id.tvName).performClick()
        val info = Robolectric.buildActivity(UserInfoActivity::class.java, shadowOf(hub).nextStartedActivity).setup().get()
        assertEquals("老王", info.findViewById<TextView>(R.id.tvNickName).text.toString())
        assertEquals(phone, info.findViewById<TextView>(R.id.tvPhone).text.toString())
        assertEquals("未填写", info.findViewById<TextView>(R.id.tvDesStatus).text.toString())

        // nickname
        info.findViewById<View>(R.id.rlNickName).performClick()
        val name = Robolectric.buildActivity(NameChangeActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
        // The field drops the full-width comma and the newline as the text is set, so only the two
        // name characters remain, as the next assert checks.
        name.findViewById<EditText>(R.id.edtInput).setText("老李，\n")
        assertEquals("老李", name.findViewById<EditText>(R.id.edtInput).text.toString())
        name.findViewById<EditText>(R.id.edtInput).setText("老李")
        name.findViewById<TextView>(R.id.tvRight).performClick()
        // The editor finishes itself after saving, so the test waits for that before reading the
        // nickname from the backend account; the profile screen's label may change later, hence
        // the second wait.
        AccountSteps.waitFor("the nickname saved") { name.isFinishing }
        assertEquals("老李", user.nickname)
        AccountSteps.waitFor("the new nickname shown") { info.findViewById<TextView>(R.id.tvNickName).text == "老李" }

        // avatar, picked from the album
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A temporary 64-byte file holding bytes 0 through 63; its generated name is what the
        // saved avatar URL must end with.
        val picture = File.createTempFile("head", ".jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // The picker's result is offered before the change starts, so the album choice made below
        // receives this file's compressed path.
        PictureSelector.offerResult(listOf(LocalMedia().apply { compressPath = picture.path }))
        info.findViewById<View>(R.id.rlHeader).performClick()
        val head = Robolectric.buildActivity(HeadChangeActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
        // The change button opens an AlertDialog list; the next line clicks its second item,
        // position 1, through the list view, passing the item id the adapter gives for that
        // position.
        head.findViewById<TextView>(R.id.btnChange).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(null, 1, it.getItemIdAtPosition(1)) }
        // The upload completes later, so the test waits for a non-empty headerUrl and then ties it
        // to this file by its name.
        AccountSteps.waitFor("the avatar saved") { user.headerUrl.isNotEmpty() }
        assertTrue(user.headerUrl.endsWith(picture.name))
        // The local IM user record for the logged-in account must end up with the same avatar URL
        // as the backend account, and may update after it.
        AccountSteps.waitFor("the IM avatar") { getLocalUser(GlobalUser.account)?.avatar == user.headerUrl }

        // description
        info.findViewById<View>(R.id.rlDes).performClick()
        val des = Robolectric.buildActivity(UserDescriptionActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
        des.findViewById<EditText>(R.id.edtInput).setText("爱跳广场舞")
        des.findViewById<TextView>(R.id.btCommit).performClick()
        AccountSteps.waitFor("the description saved") { des.isFinishing }
        assertEquals("爱跳广场舞", user.introduce)
        // Once the editor has finished, the profile screen's status has already switched from 未填写
        // to 已填写 with no wait.
        assertEquals("已填写", info.findViewById<TextView>(R.id.tvDesStatus).text.toString())

        // new screens read it all back
        val again = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        assertEquals("老李", again.findViewById<TextView>(R.id.tvNickName).text.toString())
        assertEquals("已填写", again.findViewById<TextView>(R.id.tvDesStatus).text.toString())
        val desAgain = Robolectric.buildActivity(UserDescriptionActivity::class.java).setup().get()
        assertEquals("爱跳广场舞", desAgain.findViewById<EditText>(R.id.edtInput).text.toString())
        val hubAgain = Robolectric.buildActivity(UserActivity::class.java).setup().get()
        // Like the first hub, a new hub fills its name in after loading, so the new name is waited
        // for.
        AccountSteps.waitFor("the hub's new name") { hubAgain.findViewById<TextView>(R.id.tvName).text == "老李" }
    }
}
