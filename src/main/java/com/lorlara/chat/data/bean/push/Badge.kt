/*
 * Holds fixed badge counts and an activity class name as constant values.
 */
package com.lorlara.chat.data.bean.push

import androidx.annotation.Keep

@Keep
class Badge {
    val set_num = 10
    val add_num = 1
    @get:JvmName("getClass_2")
    val class_ = "com.lorlara.chat.view.activity.main.MainActivity"
}
