/*
 * Builds the app's storage paths as File objects: rootFile is the SD-card path plus SD_BASE_PATH,
 * and each subfolder joins the root's absolute path with one SD_ constant. Only paths are computed
 * here; no directory is created.
 */
package com.lorlara.chat.common.utils.global

import cn.finalteam.toolsfinal.ExternalStorage
import java.io.File

const val SD_BASE_PATH = "/qiqile/" // 基本路径
const val SD_FILE = "/file"
const val SD_VIDEO = "/video"
const val SD_VOICE = "/voice"
const val SD_IMAGE = "/image"
const val SD_LOG = "/log"

val rootFile = File(ExternalStorage.getSdCardPath() + SD_BASE_PATH)

val fileFile = File((rootFile.absoluteFile.toString() + SD_FILE))

val videoFile = File((rootFile.absoluteFile.toString() + SD_VIDEO))

val voiceFile = File((rootFile.absoluteFile.toString() + SD_VOICE))

val imgFile = File((rootFile.absoluteFile.toString() + SD_IMAGE))

val logFile = File((rootFile.absoluteFile.toString() + SD_LOG))

val chatFile = File((rootFile.absoluteFile.toString() + SD_FILE))
