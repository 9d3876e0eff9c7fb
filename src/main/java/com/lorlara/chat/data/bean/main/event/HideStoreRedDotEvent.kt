/*
 * Has no fields and is not a data class, so two instances compare equal only when they are the
 * same object.
 */
package com.lorlara.chat.data.bean.main.event

class HideStoreRedDotEvent{
}
