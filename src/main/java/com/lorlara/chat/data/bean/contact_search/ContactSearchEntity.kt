/*
 * An immutable record of a found user's id, mobile, nickname and header URL; none may be null.
 */
package com.lorlara.chat.data.bean.contact_search

data class ContactSearchEntity(
        val userId: String,
        val mobile: String,
        val nickname: String,
        val headerUrl: String
)
