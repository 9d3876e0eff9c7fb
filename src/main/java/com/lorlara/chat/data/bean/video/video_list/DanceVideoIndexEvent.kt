/*
 * Carries one integer position, and equality compares instances by that position.
 */
package com.lorlara.chat.data.bean.video.video_list

data class DanceVideoIndexEvent(val position:Int) {

}
