/* Test steps (not a test) for the square-dance jobs: the device's position (location and map search stand-ins), the
 * location service run as Android would run it, a contest's search, and another member's phone sending its own request
 * to the server. */
package com.lorlara.chat.view.activity.square_dance

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.common.service.LocationService
import com.lorlara.chat.server.API_HOST
import com.lorlara.chat.server.Account
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.server.imProfile
import com.lorlara.chat.view.activity.square_dance.match.search.MonthlyContestSearchActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.`object`.result.SuggestionResultObject
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

object DanceSteps {
    /** A member made on the server (own SMS login), with its IM profile. */
    fun member(phone: String, nickname: String): Account {
        val a = TestBackend.start().accounts
        return a.login(phone, a.sendCode(phone)).first.also { it.nickname = nickname; imProfile(it) }
    }

    /** The device stands at [lat],[lng] in the district [adcode] (location on, permissions granted); the map search knows
     * the place [name] there. */
    fun standAt(app: Application, name: String, lat: Double, lng: Double, adcode: String) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        TencentLocationManager.setTestLocation(object : TencentLocation {
            override fun getLatitude() = lat
            override fun getLongitude() = lng
            override fun getAccuracy() = 10f
            override fun getProvider() = "gps"
            override fun getName() = name
            override fun getProvince() = "上海市"
            override fun getCity() = "上海市"
            override fun getCityCode() = adcode
            override fun getDistrict() = "黄浦区"
        })
        TencentSearch.setTestPlaces(listOf(SuggestionResultObject.SuggestionData().apply {
            title = name; address = "上海市黄浦区$name"; this.adcode = adcode; latLng = LatLng(lat, lng)
        }))
    }

    /** Runs the location requests [from] has made (Android starts the service; here the test does). */
    fun runLocation(from: Activity) {
        while (true) {
            val intent = shadowOf(from.application).nextStartedService ?: break
            if (intent.component?.className != LocationService::class.java.name) continue
            Robolectric.buildService(LocationService::class.java, intent).create().startCommand(0, 1)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Lets [millis] of the app's clock pass (delayed posts). */
    fun pass(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The contest search: types [title], taps 搜索 and waits for the answer's [count] entries (none: the empty state shows);
     * returns the list. */
    fun searchEntries(search: MonthlyContestSearchActivity, title: String, count: Int): RecyclerView {
        search.findViewById<EditText>(R.id.etSearch).setText(title)
        search.findViewById<View>(R.id.tvSearch).performClick()
        val list = search.findViewById<RecyclerView>(R.id.rvVideo)
        val empty = search.findViewById<View>(R.id.llNoData)
        AccountSteps.waitFor("$count entries for $title") { list.adapter!!.itemCount == count && (empty.visibility == View.VISIBLE) == (count == 0) }
        return list
    }

    /** [who]'s own phone sends a form request; returns the answer's code and message. */
    fun phonePost(who: Account, path: String, params: Map<String, Any>): Pair<Int, String> {
        val token = TestBackend.start().accounts.issueToken(who)
        val body = FormBody.Builder().apply { params.forEach { (k, v) -> add(k, v.toString()) } }.build()
        val request = Request.Builder().url("https://$API_HOST$path").header("Authorization", token).post(body).build()
        OkHttpClient().newCall(request).execute().use {
            val json = Gson().fromJson(it.body!!.string(), JsonObject::class.java)
            return json["code"].asInt to json["message"].asString
        }
    }
}
