/*
 * Memberless class whose instances hold no data besides their type.
 */
package com.lorlara.chat.data.bean.chat

class ChatRefreshEvent
