/*
 * Supplies a damped-sine interpolator that overshoots and settles for spring-like scaling.
 */
package com.lorlara.chat.common.utils.animator

import android.view.animation.Interpolator
import kotlin.math.pow
import kotlin.math.sin

/**
 * 自带的缩小放大动画
 */
class SpringScaleInterpolator constructor(private val mFactor: Float) :
    Interpolator {

    override fun getInterpolation(input: Float): Float {
        // At input 0 this gives sin(-π/2)+1 = 0, and at input 1 it gives about 1, with oscillation
        // period mFactor.
        return (2.0.pow(-10.0 * input) * sin((input - mFactor / 4) * (2 * Math.PI) / mFactor) + 1).toFloat()
    }
}
