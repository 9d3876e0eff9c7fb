/*
 * Empty class with no fields; an instance conveys nothing beyond its type.
 */
package com.lorlara.chat.data.bean.audio_video

class CallAudioVideoExceptionEvent
