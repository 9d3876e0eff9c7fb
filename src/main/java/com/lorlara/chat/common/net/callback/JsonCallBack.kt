/*
 * Supplies OkGo's response conversion for HttpCallBack by handing the raw body to JsonConvert
 * together with the callback's target type.
 */
package com.lorlara.chat.common.net.callback

import com.lzy.okgo.callback.AbsCallback
import com.lorlara.chat.common.net.convert.JsonConvert
import com.lorlara.chat.common.net.exception.OkGoException
import okhttp3.Response
import org.json.JSONException
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 数据解析
 */
abstract class JsonCallBack<T> : AbsCallback<T>() {
    private var type: Type? = null
    private var clazz: Class<T>? = null

    @Throws(OkGoException::class, IOException::class, JSONException::class)
    override fun convertResponse(response: Response?): T? {
        val data: T?
        if (type != null) {
            data = JsonConvert<T>(type!!).convertResponse(response)
        } else if (clazz != null) {
            data = JsonConvert<T>(clazz!!).convertResponse(response)
        } else {
            // Reads T from the subclass's generic superclass. As a precondition, the callback must
            // be a subclass that fixes T, e.g. object : HttpCallBack<BaseResponse<User>>(l) {}.
            // The type found is kept for later calls.
            val genType = javaClass.genericSuperclass
            type = (genType as ParameterizedType).actualTypeArguments[0]
            data = JsonConvert<T>(type!!).convertResponse(response)
        }
        return data
    }
}
