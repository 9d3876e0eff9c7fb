/*
 * Wraps a non-null list of discussion entries; the list may be empty.
 */
package com.lorlara.chat.data.bean.team.team_discuss

data class DiscussBean(
    val list: List<DiscussInfoBean>
)
