/*
 * Implements the update library's HttpManager on OkGo and OkDownload. The two check methods fetch
 * version info and reshape the server's JSON into the keys the library reads. They set "update" by
 * comparing the server version with the installed version code. download keeps a single resumable
 * task under one tag and reuses a stored record only when its URL and file name match the request.
 * A listener shared by all instances removes that task once every download has ended. Check
 * failures reach the library as message strings.
 */
package com.lorlara.chat.common.utils.update

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.db.DownloadManager
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.model.Response
import com.lzy.okserver.OkDownload
import com.lzy.okserver.task.XExecutor
import com.orhanobut.logger.Logger
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.common.net.callback.UpdateCallBack
import com.vector.update_app.HttpManager
import com.vector.update_app.utils.AppUpdateUtils
import org.json.JSONObject

class UpdateHttpManager : HttpManager {
    /**
     * Tag for both the stored download record and the task; the companion listener looks up the
     * same literal, so the two must stay equal.
     */
    val TASK_ID = "chat_update";

    companion object {
        // One listener for every instance: each update check builds a new UpdateHttpManager.
        private val allTaskEndListener = XExecutor.OnAllTaskEndListener {
            Logger.d("更新完毕")
            val task = OkDownload.getInstance().getTask("chat_update")
            // Skipped when no task with the tag exists.
            task?.remove()
        }
    }

    override fun asyncGet(url: String, params: Map<String, String>, callBack: HttpManager.Callback) {
        OkGo.get<String>(url)     // 请求方式和请求url
            .params(params)          // 添加请求参数
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String?>) {
                    // Every field read below must be present, because Gson's get returns null for
                    // a missing member.
                    val jsonElement: JsonElement = JsonParser.parseString(response.body())
                    val jsonObject: JsonObject = jsonElement.asJsonObject
                    val json = JSONObject()
                    var fileSizeStr = jsonObject.get("fileSize").asString
                    json.put("target_size", fileSizeStr)
                    var isForceUpdateInt = jsonObject.get("isForceUpdate").asString
                    // A value of 1 makes the update forced and any other number makes it optional;
                    // non-numeric text makes toInt throw.
                    json.put("constraint", isForceUpdateInt.toInt() == 1)
                    json.put("new_version", jsonObject.get("version").asString)
                    json.put("apk_file_url", jsonObject.get("downloadUrl").asString)
                    json.put("update_log", jsonObject.get("updateLog").asString)
                    // For example, server version "2.31.04" becomes 23104, and "Yes" is sent only
                    // if the installed version code is lower.
                    json.put("update", if (needUpdates(jsonObject.get("version").asString)) "Yes" else "No")
                    callBack.onResponse(json.toString())
                }

                override fun onError(response: Response<String?>) {
                    // A DNS failure maps to the socks_error resource; any other failure passes the
                    // exception's message, which may be null.
                    if (response.exception is java.net.UnknownHostException) {
                        callBack.onError(ChatApp.context.getString(R.string.socks_error))
                    } else
                        callBack.onError(response.exception.message)
                }
            })
    }

    /**
     * Unlike asyncGet, this request sends OS and Version headers, and the server's fields sit
     * inside a "data" object.
     */
    override fun asyncPost(url: String, params: Map<String, String>, callBack: HttpManager.Callback) {
        //添加统一请求头
        val httpHeaders: HttpHeaders = HttpHeaders()
        httpHeaders.put("OS", "android")
        httpHeaders.put("Version", "2.31.03")
        OkGo.post<String>(url)     // 请求方式和请求url
            .params(params)
            .headers(httpHeaders)
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String?>) {
                    val jsonElement: JsonElement = JsonParser.parseString(response.body())
                    val jsonO: JsonObject = jsonElement.asJsonObject
                    // From here the field mapping is the same as in asyncGet.
                    val jsonObject = jsonO.getAsJsonObject("data")
                    val json = JSONObject()
                    var fileSizeStr = jsonObject.get("fileSize").asString
                    json.put("target_size", fileSizeStr)
                    var isForceUpdateInt = jsonObject.get("isForceUpdate").asString
                    json.put("constraint", isForceUpdateInt.toInt() == 1)
                    json.put("new_version", jsonObject.get("version").asString)
                    json.put("apk_file_url", jsonObject.get("downloadUrl").asString)
                    json.put("update_log", jsonObject.get("updateLog").asString)
                    json.put("update", if (needUpdates(jsonObject.get("version").asString)) "Yes" else "No")
                    callBack.onResponse(json.toString())
                }

                // Both branches give the library the same text; only the non-DNS case is logged.
                override fun onError(response: Response<String?>) {
                    if (response.exception is java.net.UnknownHostException) {
                        callBack.onError("升级包下载失败，请检查您的网络连接。")
                    } else {
                        Logger.d("UpdateHttpManager " + response.exception?.message)
                        callBack.onError("升级包下载失败，请检查您的网络连接。")
                    }
                }
            })
    }

    override fun download(url: String, path: String, fileName: String, callback: HttpManager.FileCallback) {
        // Removing the listener before adding it keeps it registered once, however many instances
        // call download.
        OkDownload.getInstance().removeOnAllTaskEndListener(allTaskEndListener)
        OkDownload.getInstance().addOnAllTaskEndListener(allTaskEndListener)
        var progress = DownloadManager.getInstance().get(TASK_ID)
        // A stored record for a different URL or file name is removed with remove(true), so the
        // tag is free for the new download.
        if (progress != null && (progress.url != url || progress.fileName != fileName)) {
            OkDownload.restore(progress).remove(true)
            progress = null
        }
        // A matching record resumes through restore. Otherwise a new request is saved under the
        // tag and started. Both paths wrap the library callback in UpdateCallBack.
        if (progress != null) {
            Logger.d("download 1")
            OkDownload.restore(progress).register(UpdateCallBack(TASK_ID, callback)).start() // 需要和唯一tag
        } else {
            Logger.d("download 0")
            OkDownload.request(TASK_ID, OkGo.get(url)) // 地址 tag
                .fileName(fileName) // 文件名称
                .save().register(UpdateCallBack(TASK_ID, callback)).start() // 需要和唯一tag
        }
    }

    /**
     * 判断服务器版本是否高于当前安装的版本
     */
    private fun needUpdates(str: String): Boolean {
        // Any exception while reading the installed version code or comparing the versions yields
        // false, meaning no update.
        var bean = false
        try {
            val code = AppUpdateUtils.getVersionCode(ChatApp.context)
            val numberNew = getVersionByString(str)
            if (numberNew > code) {
                bean = true
            }
        } catch (e: Exception) {
        }
        return bean
    }

    /**
     * 将version弄成好比较的格式
     */
    private fun getVersionByString(v: String): Int {
        try {
            // Dots are stripped before parsing, so "2.31.03" gives 23103. Text with any other
            // non-digit fails to parse and returns 0, so needUpdates reports false.
            return v.replace("\\.".toRegex(), "").toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }
}
