/*
 * Reports the server environment name.
 */
package com.lorlara.chat.common.utils

object GameValueUtils {

    private const val VALUE_ENV_PROD = "PROD"
    private const val VALUE_ENV_TEST = "TEST"

    /**
     * 获取服务器环境
     * @return 开发环境返回 [VALUE_ENV_TEST]，正式环境返回 [VALUE_ENV_PROD]
     */
    fun environmentValue(): String {
        // Both tests compare fixed literals, so the second branch always runs and the result is
        // VALUE_ENV_PROD.
        if ("prod" == "dev"){
            return VALUE_ENV_TEST
        }else if ("prod" == "prod") {
            return VALUE_ENV_PROD
        }
        return ""
    }
}
