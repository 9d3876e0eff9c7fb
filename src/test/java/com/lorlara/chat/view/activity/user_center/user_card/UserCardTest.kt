/*
 * Logs a new user in, walks from the main screen through contacts and add-friend to the QR card,
 * and reads the code back out of the card's image. ZXing decodes the bitmap, and the Base64
 * payload must equal the logged-in account and the app name joined by a comma; the backend is
 * started once for the class before the test runs.
 */
package com.lorlara.chat.view.activity.user_center.user_card

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.add_friend.AddFriendActivity
import com.lorlara.chat.view.activity.friend.FriendSteps.open
import com.lorlara.chat.view.activity.friends.ContactsActivity
import com.lorlara.chat.view.activity.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Base64

/** My QR card, from "add friend", shows a code of my account and the app's name (Base64 of "account,appName"). */
@RunWith(RobolectricTestRunner::class)
class UserCardTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    @Test
    fun myCardEncodesMyAccount() {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800001151", "小明")).setup().get()
        // The open calls run innermost first: contacts from main via ivContacts, then add-friend
        // via ivMainRight, then the card via rlQrCode.
        val card = open<UserCardActivity>(open<AddFriendActivity>(open<ContactsActivity>(main, R.id.ivContacts), R.id.ivMainRight), R.id.rlQrCode)
        val view = card.findViewById<ImageView>(R.id.ivHeader)
        // The image may not be set yet when the screen opens, and the cast below needs a
        // BitmapDrawable, so the test waits for one.
        AccountSteps.waitFor("the code") { view.drawable is BitmapDrawable }
        val bitmap = (view.drawable as BitmapDrawable).bitmap
        // getPixels fills a row-major ARGB array with a stride equal to the width, which is the
        // layout RGBLuminanceSource reads.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        assertEquals("${GlobalUser.account},${card.getString(R.string.app_name)}", String(Base64.getDecoder().decode(text)))
    }
}
