/*
 * Models one contact-list row, built either as a top entry or from a friend and its user info, and
 * sorts rows by index letter and then by name. The friend constructor picks a display name and
 * derives its letter through letterOf. letterOf upper-cases Latin initials and maps Han initials
 * to a pinyin letter by collating against boundary characters. compareTo orders letters by fixed
 * precedence and breaks ties with the same Chinese collator.
 */
package com.lorlara.chat.data.bean.contact

import com.lorlara.chat.common.utils.global.FRIEND_LIKE
import com.netease.nimlib.sdk.friend.model.Friend
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import java.text.Collator
import java.util.Locale

/**
 * 通讯录的一行：好友（friend + 用户资料）或顶部功能入口（名称 + 图标）。
 * 按首字母排序：功能入口 "↑" 和常用好友 "☆" 在最前，其次 A-Z，其余字符归入 "#" 排在最后。
 */
class Contact : Comparable<Contact> {
    var friend: Friend? = null
        private set
    var account: String = ""
        private set
    var displayName: String? = null
        private set
    var avatar: String? = null
        private set

    /** 功能入口的图标资源 */
    var icon: Int = 0
        private set

    /** 侧边索引字母；功能入口为 "↑"，常用好友为 "☆" */
    var firstLetter: String = LETTER_OTHER
    var type: ContactTypeEnum = ContactTypeEnum.content
    var isFav = false
    var isSelect = false
    var isEnabled = true

    /** 功能入口（新的朋友、我的群聊） */
    constructor(name: String, iconRes: Int, type: ContactTypeEnum) {
        displayName = name
        icon = iconRes
        this.type = type
        firstLetter = LETTER_TOP
    }

    /** 好友：有备注时显示备注，否则显示昵称，都没有时显示账号 */
    constructor(friend: Friend?, user: NimUserInfo) {
        this.friend = friend
        // The account falls back from the user info to the friend, then to an empty string.
        account = user.account ?: friend?.account ?: ""
        val alias = friend?.alias
        displayName = if (!alias.isNullOrBlank()) alias else if (!user.name.isNullOrBlank()) user.name else account
        avatar = user.avatar
        firstLetter = letterOf(displayName)
    }

    override fun compareTo(other: Contact): Int {
        val letter = firstLetter.compareLetter(other.firstLetter)
        if (letter != 0) return letter
        return collator.compare(displayName ?: "", other.displayName ?: "")
    }

    /**
     * Precedence: "#" goes last, then "↑" goes first, then FRIEND_LIKE; other letters compare as
     * plain strings. For example, "#" against "↑" returns 1 because the "#" check runs first.
     */
    private fun String.compareLetter(other: String): Int = when {
        this == other -> 0
        this == LETTER_OTHER -> 1
        other == LETTER_OTHER -> -1
        this == LETTER_TOP -> -1
        other == LETTER_TOP -> 1
        this == FRIEND_LIKE -> -1
        other == FRIEND_LIKE -> 1
        else -> compareTo(other)
    }

    companion object {
        private const val LETTER_TOP = "↑"
        private const val LETTER_OTHER = "#"

        /** 中文按拼音排序的比较器 */
        private val collator: Collator = Collator.getInstance(Locale.CHINA)

        /** 每个拼音首字母下排序最前的汉字，与 LETTERS 一一对应（没有 I、U、V 开头的拼音） */
        private const val BOUNDARIES = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝"
        private const val LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ"

        /** 首字母：英文字母取其大写，汉字按拼音找所在区间，其他字符归入 "#" */
        private fun letterOf(name: String?): String {
            val c = name?.trim()?.firstOrNull() ?: return LETTER_OTHER
            if (c in 'a'..'z' || c in 'A'..'Z') return c.uppercaseChar().toString()
            if (Character.UnicodeScript.of(c.code) != Character.UnicodeScript.HAN) return LETTER_OTHER
            val text = c.toString()
            if (collator.compare(text, BOUNDARIES.first().toString()) < 0) return LETTER_OTHER
            // Takes the last boundary that the character sorts at or after, so a character between
            // the second and third boundaries gives index 1, letter "B". The check above keeps the
            // index at 0 or more.
            val index = BOUNDARIES.indexOfLast { collator.compare(text, it.toString()) >= 0 }
            return LETTERS[index].toString()
        }
    }
}
