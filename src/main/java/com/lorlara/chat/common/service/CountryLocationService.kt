/*
 * Fetches a single fresh Tencent location fix and publishes it on the default EventBus as a
 * LocationEvent. Callers go through startLocation, which sends an intent carrying the one-shot
 * action; onStartCommand matches it and calls initLocation, whose result reaches onLocationChanged
 * on the main looper. Unlike LocationService, it requests no runtime permissions before asking for
 * the fix.
 */
package com.lorlara.chat.common.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.Looper
import com.lorlara.chat.data.bean.location.LocationEvent
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import org.greenrobot.eventbus.EventBus

class CountryLocationService : Service(), TencentLocationListener {

    private var mLocationManager: TencentLocationManager? = null

    override fun onCreate() {
        super.onCreate()
        mLocationManager = TencentLocationManager.getInstance(this)
        mLocationManager?.setCoordinateType(1)
        // Only API 26 and 27 take this branch, the same versions on which startLocation uses
        // startForegroundService; a service started that way must call startForeground promptly or
        // the system stops the app.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            val channel = NotificationChannel(
                "qql_gps_id",
                "qql_gps",
                NotificationManager.IMPORTANCE_HIGH
            )
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
            // The channel id and notification id 1 are the same as in LocationService, so both
            // services share one channel.
            val notification = Notification.Builder(applicationContext, "qql_gps_id").build()
            startForeground(1, notification)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            // Intents without an action, or with any other action, do nothing.
            if (!intent.action.isNullOrEmpty()) {
                when (intent.action) {
                    ACTION_ONCE_LOCATION -> {
                        initLocation()
                    }
                }
            }
        }
        // If the process is killed, the system does not recreate the service to redeliver this
        // request.
        return START_NOT_STICKY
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
     * The SDK error code becomes status unchanged, and location is nullable, so subscribers must
     * check status before reading location.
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

        fun startLocation(context: Context) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                val intent = Intent(context, CountryLocationService::class.java)
                intent.action = ACTION_ONCE_LOCATION
                context.startForegroundService(intent)
            } else {
                val intent = Intent(context, CountryLocationService::class.java)
                intent.action = ACTION_ONCE_LOCATION
                context.startService(intent)
            }
        }
    }
}
