/*
 * Declares an empty class with no fields, constructors' parameters or methods.
 */
package com.lorlara.chat.data.bean.service_order

/**
 * Not a data class, so equality falls back to object identity.
 */
class ServiceOrderFinish {
}
