/*
 * Empty class with no fields, so its type alone carries any meaning.
 */
package com.lorlara.chat.data.bean.game

class GamePageGameCountDownEvent {
}
