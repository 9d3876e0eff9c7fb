/*
 * Groups one click action and one badge, each created with fixed values.
 */
package com.lorlara.chat.data.bean.push

import androidx.annotation.Keep

@Keep
class HwPushConfig {
    val click_action = ClickAction()
    val badge = Badge()
}
