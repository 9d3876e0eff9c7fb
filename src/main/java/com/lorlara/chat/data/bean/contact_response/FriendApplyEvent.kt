/*
 * An empty class with no fields, so only its type carries meaning.
 */
package com.lorlara.chat.data.bean.contact_response

class FriendApplyEvent
