/*
 * Groups parameter beans for web pages. Each reads GlobalUser.token once, when the instance is
 * created, and adds fixed OS and version fields, so an existing instance keeps the old token after
 * it changes.
 */
package com.lorlara.chat.data.bean

import com.lorlara.chat.common.utils.global.GlobalUser

class WebUrlDataBean {
    class CreateActiveBean(val teamId: String? = null, val activityId: String? = null) {
        val _Authorization = GlobalUser.token
        val _OS = "android"
        val _Version = "2.31.03"
    }

    class OrderBean(val orderId: String? = null) {
        val _Authorization = GlobalUser.token
        val _OS = "android"
        val _Version = "2.31.03"
    }

    class CommonParameterBean {
        val _Authorization = GlobalUser.token
        val _OS = "android"
        val _Version = "2.31.03"
    }
}
