/*
 * Fetches one fresh Tencent location fix and posts it on the default EventBus as a LocationEvent,
 * after asking for runtime permissions. startLocation sends an intent with the one-shot action;
 * onStartCommand passes it to readyStartLocation, which on API 23 and up requests the permission
 * group and calls initLocation only once location access is granted. initLocation asks for a
 * single fresh location delivered on the main looper to onLocationChanged.
 */
package com.lorlara.chat.common.service

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.Looper
import com.blankj.utilcode.util.PermissionUtils
import com.lorlara.chat.data.bean.location.LocationEvent
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import org.greenrobot.eventbus.EventBus

class LocationService : Service(), TencentLocationListener {

    private var mLocationManager: TencentLocationManager? = null

    /**
     * All four are requested together, but only the two location grants decide whether a fix is
     * attempted.
     */
    private val permissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    override fun onCreate() {
        super.onCreate()
        mLocationManager = TencentLocationManager.getInstance(this)
        mLocationManager?.setCoordinateType(1)
        // Only API 26 and 27 take this branch, matching startLocation's use of
        // startForegroundService there; such a service must call startForeground promptly or the
        // system stops the app.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            val channel = NotificationChannel(
                "qql_gps_id",
                "qql_gps",
                NotificationManager.IMPORTANCE_HIGH
            )
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
            // Same channel id and notification id 1 as CountryLocationService.
            val notification = Notification.Builder(applicationContext, "qql_gps_id").build()
            startForeground(1, notification)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            // Intents with no action or another action are ignored.
            if (!intent.action.isNullOrEmpty()) {
                when (intent.action) {
                    ACTION_ONCE_LOCATION -> {
                        readyStartLocation()
                    }
                }
            }
        }
        // The system will not recreate the service after killing it, so an interrupted request is
        // not retried.
        return START_NOT_STICKY
    }

    private fun readyStartLocation() {
        // Below API 23 permissions are granted at install time, so the fix is requested directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.permissionGroup(*permissions).callback { isAllGranted: Boolean, granted: MutableList<String>, deniedForever: MutableList<String>, denied: MutableList<String> ->
                if (isAllGranted || granted.contains(Manifest.permission.ACCESS_FINE_LOCATION) || granted.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    initLocation()
                } else {
                    // A refusal of both location permissions posts PERMISSION_DENIED with no
                    // location, so subscribers must handle that status as well as location errors.
                    EventBus.getDefault().post(LocationEvent().apply {
                        this.status = PERMISSION_DENIED
                    })
                }
            }.request()
        } else {
            initLocation()
        }
    }

    private fun initLocation() {
        val request = TencentLocationRequest.create()
            .setInterval(5000)
            .setAllowGPS(true)
            .setRequestLevel(3)
        mLocationManager?.requestSingleFreshLocation(request, this, Looper.getMainLooper())
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * status carries the SDK error code here, while PERMISSION_DENIED arrives through the same
     * field from the permission branch.
     */
    override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
        EventBus.getDefault().post(LocationEvent().apply {
            this.status = error
            this.location = location
        })
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
    }

    companion object {
        private const val ACTION_ONCE_LOCATION = "action_once_location"
        const val PERMISSION_DENIED = 10001

        fun startLocation(context: Context) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                val intent = Intent(context, LocationService::class.java)
                intent.action = ACTION_ONCE_LOCATION
                context.startForegroundService(intent)
            } else {
                val intent = Intent(context, LocationService::class.java)
                intent.action = ACTION_ONCE_LOCATION
                context.startService(intent)
            }
        }
    }
}
