/*
 * Holds a single constant click type for the push configuration object.
 */
package com.lorlara.chat.data.bean.push

import androidx.annotation.Keep

@Keep
class ClickAction {
    val type = 3
}
