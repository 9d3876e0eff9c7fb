package com.lorlara.chat.common.utils.expand

import com.blankj.utilcode.util.ConvertUtils

/**
 * dp转化px
 * @receiver Float
 * @return Float
 */
fun Float.dp2Px(): Float = ConvertUtils.dp2px(this).toFloat()

/**
 * px转化dp
 * @receiver Float
 * @return Float
 */
fun Float.px2Dp(): Float = ConvertUtils.px2dp(this).toFloat()

/**
 * sp转换px
 * @receiver Float
 * @return Float
 */
fun Float.sp2Px(): Float = ConvertUtils.sp2px(this).toFloat()
