/*
 * Has no members, so every instance is interchangeable with another.
 */
package com.lorlara.chat.data.bean.chat

class ChatFinishEvent
