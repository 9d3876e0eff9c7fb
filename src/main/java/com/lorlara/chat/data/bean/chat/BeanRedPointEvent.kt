/*
 * An empty class: it has no constructor parameters or properties.
 */
package com.lorlara.chat.data.bean.chat

class BeanRedPointEvent
