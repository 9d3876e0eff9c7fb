/*
 * Tests one UTF-16 char against a fixed set of allowed code ranges.
 */
package com.lorlara.chat.common.utils

object EmojiCharacterUtils {
    fun isEmojiCharacter(codePoint: Char):Boolean {
        return (codePoint.code == 0x0 ||
                codePoint.code == 0x9 ||
                codePoint.code == 0xA ||
                codePoint.code == 0xD ||
                codePoint.code in 0x20..0xD7FF ||
                codePoint.code in 0xE000..0xFFFD ||
                codePoint.code in 0x10000..0x10FFFF)
    }
}
