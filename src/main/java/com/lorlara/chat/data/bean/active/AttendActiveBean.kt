/*
 * Wraps a list of InfoBean, an inner class with no members.
 */
package com.lorlara.chat.data.bean.active

data class AttendActiveBean(
    val list:List<InfoBean>
){
    inner class InfoBean
}
