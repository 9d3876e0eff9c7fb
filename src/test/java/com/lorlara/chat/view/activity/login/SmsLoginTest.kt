/*
 * Runs the SMS login screen against TestBackend. AccountSteps helpers open it and submit a phone
 * and code. The intent each screen starts is checked and then used to build the next screen, and
 * the backend's accounts and sent codes are read to check what the app stored. The first test goes
 * from login through profile editing to MainActivity. The second checks that an empty phone or a
 * wrong code leaves no account and opens nothing.
 */
package com.lorlara.chat.view.activity.login

import android.Manifest
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.Screens
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.user_info.UserInfoEditActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Log in by SMS code; a new user sets nickname and avatar and lands on MainActivity. */
@RunWith(RobolectricTestRunner::class)
class SmsLoginTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    @Test
    fun newUserLogsInByCodeSetsProfileAndLandsOnMain() {
        val phone = "13800000001"
        val login = AccountSteps.openLogin()
        AccountSteps.submitLogin(login, phone)
        // A new number goes to profile editing, not straight to MainActivity.
        val toEdit = AccountSteps.nextStarted(login)!!
        assertEquals(UserInfoEditActivity::class.java.name, toEdit.component!!.className)
        val edit = Robolectric.buildActivity(UserInfoEditActivity::class.java, toEdit).setup().get()

        // avatar: the album entry of the bottom menu, one picked (compressed) image
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val image = File.createTempFile("avatar", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The picker is handed this file as its compressed result, and the final check matches the
        // uploaded avatar URL against the file's name.
        PictureSelector.offerResult(listOf(LocalMedia().apply { compressPath = image.path }))
        edit.findViewById<TextView>(R.id.tvUploadHead).performClick()
        Screens.idle()
        val menu = ShadowDialog.getLatestDialog() as AlertDialog
        // Index 1 is the menu's second entry.
        shadowOf(menu.listView).performItemClick(1)
        val server = TestBackend.start()
        // The upload runs off the click, so the test polls the backend until the account has an
        // avatar URL.
        AccountSteps.waitFor("avatar saved") { server.accounts.byMobile(phone)!!.headerUrl.isNotEmpty() }

        edit.findViewById<EditText>(R.id.edtName).setText("小明")
        edit.findViewById<Button>(R.id.btConfirm).performClick()
        val toMain = AccountSteps.nextStarted(edit)!!
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)
        val user = server.accounts.byMobile(phone)!!
        assertEquals("小明", user.nickname)
        assertTrue(user.headerUrl.endsWith(image.name))
    }

    @Test
    fun emptyPhoneOrWrongCodeShowsTheAppsMessage() {
        val login = AccountSteps.openLogin()
        val phoneEdt = login.findViewById<EditText>(R.id.phoneInputEdt)
        AccountSteps.submitLogin(login, "", code = "123456")
        // A code is supplied, so only the missing phone is flagged, and it is flagged by the hint
        // color rather than a message.
        assertEquals(ContextCompat.getColor(login, R.color.F15A24), phoneEdt.currentHintTextColor)

        val phone = "13800000002"
        // The first tap comes while the field is still empty. Only the second tap, after the phone
        // is typed, is awaited as a code request.
        login.findViewById<TextView>(R.id.smsCodeTv).performClick()
        phoneEdt.setText(phone)
        login.findViewById<TextView>(R.id.smsCodeTv).performClick()
        val server = TestBackend.start()
        AccountSteps.waitFor("SMS code") { server.lastCode(phone) != null }
        // Builds a code sure to differ from the real one: 123456 becomes 123457, and 999999 wraps
        // by the modulo to 0, which the padding turns back into 000000.
        val wrong = "%06d".format((server.lastCode(phone)!!.toInt() + 1) % 1_000_000)
        AccountSteps.submitLogin(login, phone, code = wrong)
        AccountSteps.waitFor("the login error toast") {
            ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvToast)?.text == "验证码错误"
        }
        // A refused code creates no account and starts no screen.
        assertNull(server.accounts.byMobile(phone))
        assertNull(shadowOf(login).nextStartedActivity)
    }
}
