/*
 * Base for response types that decide for themselves whether they succeeded.
 */
package com.lorlara.chat.common.net.response

abstract class OkGoState {
    abstract fun isSuccess(): Boolean
}
