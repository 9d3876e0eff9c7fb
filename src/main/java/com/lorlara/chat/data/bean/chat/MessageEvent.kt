/*
 * Bare class with no properties, constructors or methods of its own.
 */
package com.lorlara.chat.data.bean.chat

class MessageEvent
