/*
 * Turns an OkHttp response body into T with Gson, choosing the parse path by the target type.
 * Plain classes and other generic types are parsed as they are. BaseResponse and BaseBodyResponse
 * wrappers are checked with isSuccess, and a failed one becomes an OkGoException whose
 * OkGoErrorDes follows the server code. HttpCallBack.onError later reads that exception's code to
 * choose between forced logout and a normal error report.
 */
package com.lorlara.chat.common.net.convert

import com.blankj.utilcode.util.GsonUtils
import com.lzy.okgo.convert.Converter
import com.lorlara.chat.common.net.exception.OkGoErrorDes
import com.lorlara.chat.common.net.exception.OkGoException
import com.lorlara.chat.common.net.response.BaseBodyResponse
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.net.response.SimpleResponse
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 数据解析
 */
class JsonConvert<T> : Converter<T> {
    /**
     * The constructor used sets either type or clazz. When type is set it decides the parse path;
     * clazz alone goes straight to parseClass.
     */
    private var type: Type? = null
    private var clazz: Class<T>? = null

    constructor(type: Type?) {
        this.type = type
    }

    constructor(clazz: Class<T>?) {
        this.clazz = clazz
    }

    /**
     * An OkGoException thrown here is what HttpCallBack.onError later finds as response.exception.
     */
    @Throws(OkGoException::class, IOException::class, JSONException::class)
    override fun convertResponse(response: Response?): T? {
        if (type == null) {
            if (clazz == null) {
                val genType = javaClass.genericSuperclass
                type = (genType as ParameterizedType).actualTypeArguments[0]
            } else {
                return parseClass(response!!, clazz)
            }
        }
        // A generic type such as BaseResponse<User> goes to parseParameterizedType, and a plain
        // class such as User goes to parseClass. Any other Type, such as a generic array, goes to
        // parseType.
        return when {
            type is ParameterizedType -> parseParameterizedType(response!!, type as ParameterizedType)
            type is Class<*> -> parseClass(response!!, type as Class<*>)
            else -> parseType(response!!, type)
        }
    }

    /**
     * 解析 class
     */
    @Throws(Exception::class)
    private fun parseClass(response: Response, rawType: Class<*>?): T? {
        // A null body yields null instead of T, and so does a null rawType.
        val body = response.body ?: return null
        if (rawType == null) return null
        var tData: T? = null
        // String, JSONObject and JSONArray read the whole body as text. Any other class is
        // streamed through Gson, and the response is closed afterwards.
        if (rawType == String::class.java) {
            tData = body.string() as T
        } else if (rawType == JSONObject::class.java) {
            tData = JSONObject(body.string()) as T
        } else if (rawType == JSONArray::class.java) {
            tData = JSONArray(body.string()) as T
        } else {
            val isJson = GsonUtils.fromJson<T>(InputStreamReader(body.byteStream()), rawType as Type)
            tData = isJson
            response.close()
        }
        return tData
    }

    /**
     * 解析 Type
     */
    @Throws(Exception::class)
    private fun parseType(response: Response, type: Type?): T? {
        val body = response.body ?: return null
        if (type == null) return null
        val jsonReader = GsonUtils.fromJson<T>(InputStreamReader(body.byteStream()), type) as T
        response.close()
        return jsonReader
    }

    /**
     * 解析 ParameterizedType
     */
    @Throws(Exception::class)
    private fun parseParameterizedType(response: Response, type: ParameterizedType?): T? {
        val body = response.body ?: return null
        if (type == null) return null
        val rawType = type.rawType   // 获取第一层级的泛型类型
        val typeArgument = type.actualTypeArguments[0]     // 获取第一层级泛型的参数类型
        val tData: T?
        if (rawType == BaseResponse::class.java) {
            // BaseResponse<Void> carries no data, so the body is read as a SimpleResponse and
            // returned cast to T. A failure is only told apart as token expiry or a generic
            // request error.
            if (typeArgument == Void::class.java) {
                val simpleResponse = GsonUtils.fromJson<SimpleResponse>(
                    InputStreamReader(body.byteStream()),
                    SimpleResponse::class.java
                )
                response.close()
                if (simpleResponse.isSuccess) {
                    return simpleResponse as T
                } else {
                    val okGoErrorDes = OkGoErrorDes.TOKEN
                    val errorCode = okGoErrorDes.errorCode
                    // An OkGoErrorDes whose errorCode is null never matches.
                    if (errorCode != null && errorCode == simpleResponse.code) {
                        throw OkGoException(OkGoErrorDes.TOKEN, simpleResponse.message)
                    }
                    throw  OkGoException(OkGoErrorDes.REQUEST, simpleResponse.message)
                }
            } else {
                // Gson parses with the full parameterized type, so the data field comes out as the
                // type argument rather than as a map.
                val jsonResponse: BaseResponse<*> =
                    GsonUtils.fromJson(InputStreamReader(body.byteStream()), type)
                response.close()
                if (jsonResponse.isSuccess) {
                    return jsonResponse as T
                } else {
                    //token过期
                    val okGoErrorDes = OkGoErrorDes.TOKEN
                    // Known failure codes are tried in order, starting with token expiry. The
                    // first match picks the OkGoErrorDes and keeps the server message, and a code
                    // that matches none of them becomes REQUEST.
                    val errorCode = okGoErrorDes.errorCode
                    if (errorCode != null && errorCode == jsonResponse.code) {
                        throw OkGoException(OkGoErrorDes.TOKEN, jsonResponse.message)
                    }
                    // 商品已下架
                    val goodsErrorCode = OkGoErrorDes.COMMODITY_HAS_BEEN_REMOVED.errorCode
                    if (goodsErrorCode != null && goodsErrorCode == jsonResponse.code) {
                        throw OkGoException(OkGoErrorDes.COMMODITY_HAS_BEEN_REMOVED, jsonResponse.message)
                    }
                    // 秒杀结束
                    val secKillErrorCode = OkGoErrorDes.COMMODITY_SEC_KILL_HAS_END.errorCode
                    if (secKillErrorCode != null && secKillErrorCode == jsonResponse.code) {
                        throw OkGoException(OkGoErrorDes.COMMODITY_SEC_KILL_HAS_END, jsonResponse.message)
                    }
                    val insBalanceErrorCode = OkGoErrorDes.INS_BALANCE.errorCode
                    if (insBalanceErrorCode != null && insBalanceErrorCode == jsonResponse.code) {
                        throw OkGoException(OkGoErrorDes.INS_BALANCE, jsonResponse.message)
                    }
                    val likeErrorCode = OkGoErrorDes.LIKE_ERROR.errorCode
                    if (likeErrorCode != null && likeErrorCode == jsonResponse.code) {
                        throw OkGoException(OkGoErrorDes.LIKE_ERROR, jsonResponse.message)
                    }
                    val assistErrorCode = OkGoErrorDes.ASSISTS_NUM.errorCode
                    if (assistErrorCode != null && assistErrorCode == jsonResponse.code) {
                        throw OkGoException(OkGoErrorDes.ASSISTS_NUM, jsonResponse.message)
                    }
                    val resNoxExitErrorCode = OkGoErrorDes.RES_NOT_EXIT.errorCode
                    if (resNoxExitErrorCode != null && resNoxExitErrorCode == jsonResponse.code) {
                        throw OkGoException(OkGoErrorDes.RES_NOT_EXIT, jsonResponse.message)
                    }
                    throw OkGoException(OkGoErrorDes.REQUEST, jsonResponse.message)
                }
            }
        } else if (rawType == BaseBodyResponse::class.java) {
            // BaseBodyResponse uses the same success check but only recognises the token, like and
            // assist codes. Any other failure code, including the commodity ones, becomes REQUEST.
            val BaseBodyResponse: BaseBodyResponse<*> =
                GsonUtils.fromJson(InputStreamReader(body.byteStream()), type)
            response.close()
            val code = BaseBodyResponse.code
            if (BaseBodyResponse.isSuccess) {
                return BaseBodyResponse as T
            } else {
                var okGoErrorDes = OkGoErrorDes.TOKEN
                var errorCode = okGoErrorDes.errorCode
                if (errorCode != null && errorCode == code) {
                    throw OkGoException(OkGoErrorDes.TOKEN, BaseBodyResponse.message)
                }
                okGoErrorDes = OkGoErrorDes.LIKE_ERROR
                errorCode = okGoErrorDes.errorCode
                if (errorCode != null && errorCode == code) {
                    throw OkGoException(OkGoErrorDes.LIKE_ERROR, BaseBodyResponse.message)
                }
                okGoErrorDes = OkGoErrorDes.ASSISTS_NUM
                errorCode = okGoErrorDes.errorCode
                if (errorCode != null && errorCode == code) {
                    throw OkGoException(OkGoErrorDes.ASSISTS_NUM, BaseBodyResponse.message)
                }
                throw OkGoException(OkGoErrorDes.REQUEST, BaseBodyResponse.message)
            }
        } else {
            // Other generic types, such as List<User>, are parsed directly with no success check,
            // so server error codes raise no OkGoException here.
            tData = GsonUtils.fromJson(InputStreamReader(body.byteStream()), type)
            response.close()
        }
        return tData
    }
}
