/*
 * Has no fields, so an instance carries nothing beyond its type.
 */
package com.lorlara.chat.data.bean.share

class SharedFinishEvent {
}
