/*
 * Watches connectivity for as long as the service exists: onCreate registers it with NetworkUtils
 * unless it already is, and onDestroy unregisters it. A disconnect shows the net_nothing toast and
 * logs; a connection only logs the network type.
 */
package com.lorlara.chat.common.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.blankj.utilcode.util.NetworkUtils
import com.orhanobut.logger.Logger
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.ToastUtils

class NetStatusService : Service(), NetworkUtils.OnNetworkStatusChangedListener {

    override fun onCreate() {
        super.onCreate()

        if (!NetworkUtils.isRegisteredNetworkStatusChangedListener(this)) {
            NetworkUtils.registerNetworkStatusChangedListener(this)
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Start requests carry no work, and the system won't recreate the service after killing
        // it.
        return START_NOT_STICKY
    }

    override fun onConnected(networkType: NetworkUtils.NetworkType?) {
        Logger.d("$networkType")
    }

    override fun onDisconnected() {
        ToastUtils.showToast(getString(R.string.net_nothing))
        Logger.d("Net onDisconnected")
    }

    override fun onDestroy() {
        super.onDestroy()
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
    }

}
