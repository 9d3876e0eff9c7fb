/*
 * Unpacks the map from the Alipay payment call into result, resultStatus and memo; callers compare
 * resultStatus with AliPayUtils.PAY_SUCCESS.
 */
package com.lorlara.chat.common.pay

class PayResult(rawResult: Map<String, String?>) {
    /**
     * 同步返回的结果
     */
    var result: String? = null

    /**
     * 返回的码值状态码
     * 9000 是成功
     */
    var resultStatus: String? = null

    /**
     * 返回的提示信息
     */
    var memo: String? = null

    init {
        // Unknown keys are skipped and absent ones leave their field null.
        for ((key, value) in rawResult) {
            when (key) {
                "resultStatus" -> resultStatus = value
                "result" -> result = value
                "memo" -> memo = value
            }
        }
    }
}
