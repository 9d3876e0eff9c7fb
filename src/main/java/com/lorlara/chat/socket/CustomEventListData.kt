/*
 * Carries the parsed teamBoardList array to listeners as one object.
 */
package com.lorlara.chat.socket

class CustomEventListData(var list: MutableList<CustomEventData>)
