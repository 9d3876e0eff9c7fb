/*
 * Pairs a possibly null File with an HttpManager.FileCallback, so both travel together as one
 * event.
 */
package com.lorlara.chat.data.bean.launcher

import com.vector.update_app.HttpManager
import java.io.File

class InstallPermissionEvent(val t: File?, val callback: HttpManager.FileCallback)
