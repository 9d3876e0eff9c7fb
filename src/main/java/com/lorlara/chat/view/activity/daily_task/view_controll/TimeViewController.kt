/*
 * Drives a row of digit TextViews that show a countdown, one character per view. bindView must run
 * first to look the views up in a container. The count methods format a millisecond value through
 * TimeUtils, split it on colons and write each two-character part into a tens view and a ones
 * view. release drops the references.
 */
package com.lorlara.chat.view.activity.daily_task.view_controll

import android.view.ViewGroup
import android.widget.TextView

import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.TimeUtils

/**
 * @description:　显示时间View管理者
 */
class TimeViewController {

    /**
     * Each view stays null until bindView and again after release; every write uses a safe call,
     * so updates made then change nothing.
     */
    private var tvTimeDes: TextView? = null
    private var tvHour: TextView? = null
    private var tvHourLast: TextView? = null
    private var tvMin: TextView? = null
    private var tvMinLast: TextView? = null
    private var tvSecond: TextView? = null
    private var tvSecondLast: TextView? = null

    fun bindView(container: ViewGroup) {
        tvTimeDes = container.findViewById(R.id.tvTimeDes)
        tvHour = container.findViewById(R.id.tvHour)
        tvHourLast = container.findViewById(R.id.tvHourLast)
        tvMin = container.findViewById(R.id.tvMin)
        tvMinLast = container.findViewById(R.id.tvMinLast)
        tvSecond = container.findViewById(R.id.tvSecond)
        tvSecondLast = container.findViewById(R.id.tvSecondLast)
    }

    /**
     * Fills hours and minutes only and leaves the second views untouched. A one-element list is
     * read as hh:mm; otherwise the second element is hh:mm and the first is appended after the
     * 剩余时间 prefix. A parse error, such as a part shorter than two characters, is printed before
     * any view is written.
     */
    fun countTime(countTime: Long) {
        try {
            var timeDes = "剩余时间 "
            var timeHour: String
            var timeHourLast: String
            var timeMin: String
            var timeMinLast: String
            val timeList = TimeUtils.formatSecondByMills(countTime)
            val timeSize = timeList.size
            if (timeSize == 1) {
                val hms = timeList[0]?.split(":")
                timeHour = hms?.get(0)?.get(0).toString()
                timeHourLast = hms?.get(0)?.get(1).toString()
                timeMin = hms?.get(1)?.get(0).toString()
                timeMinLast = hms?.get(1)?.get(1).toString()
            } else {
                val hms = timeList[1]?.split(":")
                timeHour = hms?.get(0)?.get(0).toString()
                timeHourLast = hms?.get(0)?.get(1).toString()
                timeMin = hms?.get(1)?.get(0).toString()
                timeMinLast = hms?.get(1)?.get(1).toString()
                timeDes += timeList[0] + " "
            }

            tvTimeDes?.text = timeDes
            tvHour?.text = timeHour
            tvHourLast?.text = timeHourLast
            tvMin?.text = timeMin
            tvMinLast?.text = timeMinLast
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Caps the display at one day: exactly 86,400,000 ms passes, anything larger shows x
     * everywhere and calls onFail. Milliseconds are cut to whole seconds, so 1,999 ms becomes 1. A
     * two-part result is mm:ss with the hour views set to 0, e.g. 05:09 gives 0 0 : 0 5 : 0 9. A
     * parse error skips onSuccess silently, and an empty format calls neither callback.
     */
    fun countTimeByDay(countTime: Long, callBack: BaseCallBack<Any, Any>?) {
        if (countTime > (24 * 60 * 60 * 1000)) {
            tvHour?.text = "x"
            tvHourLast?.text = "x"
            tvMin?.text = "x"
            tvMinLast?.text = "x"
            tvSecond?.text = "x"
            tvSecondLast?.text = "x"
            callBack?.onFail(null)
            return
        }
        val timeFormat = TimeUtils.formatSeconds(countTime / 1000)
        if (!timeFormat.isNullOrEmpty()) {
            try {
                val timeHms = timeFormat.split(":")
                if (timeHms.size == 2) {
                    tvHour?.text = "0"
                    tvHourLast?.text = "0"
                    tvMin?.text = timeHms[0][0].toString()
                    tvMinLast?.text = timeHms[0][1].toString()
                    tvSecond?.text = timeHms[1][0].toString()
                    tvSecondLast?.text = timeHms[1][1].toString()
                } else if (timeHms.size == 3) {
                    tvHour?.text = timeHms[0][0].toString()
                    tvHourLast?.text = timeHms[0][1].toString()
                    tvMin?.text = timeHms[1][0].toString()
                    tvMinLast?.text = timeHms[1][1].toString()
                    tvSecond?.text = timeHms[2][0].toString()
                    tvSecondLast?.text = timeHms[2][1].toString()
                }
                callBack?.onSuccess(null)
            } catch (_: Exception) {
            }
        }
    }

    fun release() {
        tvTimeDes = null
        tvHour = null
        tvHourLast = null
        tvMin = null
        tvMinLast = null
        tvSecond = null
        tvSecondLast = null
    }
}
