/*
 * Holds one integer position; it has the same shape as DanceVideoIndexEvent but is a distinct
 * type.
 */
package com.lorlara.chat.data.bean.video.video_list

data class VideoIndexEvent(val position:Int) {

}
