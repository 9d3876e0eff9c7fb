/*
 * Reads and writes a step count in MMKV keyed by today's date, so each calendar day keeps its own
 * value; reads default to 0.
 */
package com.lorlara.chat.common.utils.sensor

import com.lorlara.chat.common.utils.expand.formatDate
import com.tencent.mmkv.MMKV
import java.util.Date

const val COM_FORMAT = "yyyy-MM-dd"
const val MK_STEP_WALK = "mk_step_walk"

fun getStepWalk(): Int? {
    return MMKV.mmkvWithID(MK_STEP_WALK)?.decodeInt(Date().time.formatDate(COM_FORMAT), 0)
}

fun setStepTime(step: Int) {
    MMKV.mmkvWithID(MK_STEP_WALK)?.encode(Date().time.formatDate(COM_FORMAT), step)
}
