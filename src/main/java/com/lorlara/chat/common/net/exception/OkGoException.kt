/*
 * Carries a request failure with a numeric errorCode taken from an OkGoErrorDes constant. Given a
 * constant alone, the message is the constant's current text; given only a message or a cause, the
 * code falls back to REQUEST's.
 */
package com.lorlara.chat.common.net.exception

/**
 *  描述: 请求异常
 */
class OkGoException : Exception {
    private val serialVersionUID = 1L
    var errorCode: Int? = null
        private set

    constructor(exc: OkGoErrorDes) : super(exc.getErrorMassage()) {
        errorCode = exc.errorCode
    }

    constructor(exc: OkGoErrorDes, message: String?) : super(message) {
        errorCode = exc.errorCode
    }

    constructor(message: String?) : super(message) {
        errorCode = OkGoErrorDes.REQUEST.errorCode
    }

    constructor(e: Throwable?) : super(e) {
        errorCode = OkGoErrorDes.REQUEST.errorCode
    }

    fun `constructor`() {
    }

}
