/*
 * Carries a captured file, an optional name and whether it was a video recording; the two-argument
 * constructor leaves name null.
 */
package com.lorlara.chat.data.bean

import java.io.File

class CameraEvent {
    var url: File? = null
    var name: String? = null
    var recordVideo: Boolean? = null

    constructor(url: File?, name: String?, recordVideo: Boolean) {
        this.url = url
        this.name = name
        this.recordVideo = recordVideo
    }

    constructor(url: File?, recordVideo: Boolean) {
        this.url = url
        this.recordVideo = recordVideo
    }
}
