/*
 * Declares a class with no members, so instances carry only their type.
 */
package com.lorlara.chat.data.bean.audio_video

class AudioVideoWindowEvent
