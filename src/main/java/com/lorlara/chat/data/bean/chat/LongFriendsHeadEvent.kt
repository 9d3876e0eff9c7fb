/*
 * Carries a single nullable name and no other state.
 */
package com.lorlara.chat.data.bean.chat

class LongFriendsHeadEvent(val name: String?)
