package com.lorlara.chat.common.utils.global

import java.io.File

/**
 * 函数形式的 fileFile（文件下载目录），安装包下载时用作目标路径。
 */
fun getFileFile(): File = fileFile
