/*
 * Starts short view animations: a spring-like scale pulse, a shake and a combined alpha-and-scale
 * effect. The two scale methods build an AnimatorSet of scaleX and scaleY ObjectAnimators that
 * play together, each going from 1.2 to 1.0 under SpringScaleInterpolator. The other two load XML
 * animations through AnimationUtils and run them on the view.
 */
package com.lorlara.chat.common.utils.animator

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.lorlara.chat.R

object AnimatorUtils {
    /**
     * 自带的缩小放大动画，弹簧型
     */
    fun startScaleAnimate(view: View?, duration: Long?) {
        // Cancels any running view Animation, such as a shake, before the pulse begins.
        view?.clearAnimation()
        val scaleXAnimate = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 1.0f)
        val scaleYAnimate = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 1.0f)
        val set = AnimatorSet()
        // A null duration falls back to 1000 ms, and the set's duration applies to both child
        // animators.
        set.duration = duration ?: 1000
        set.interpolator = SpringScaleInterpolator(0.2f)
        set.playTogether(scaleXAnimate, scaleYAnimate)
        set.start()
    }


    /**
     * 自带的缩小放大动画，弹簧型
     */
    fun startScaleAnimate(view: View?, duration: Long?, interpolator: Float?) {
        view?.clearAnimation()
        val scaleXAnimate = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 1.0f)
        val scaleYAnimate = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 1.0f)
        val set = AnimatorSet()
        set.duration = duration ?: 1000
        // A null factor uses 0.2, the same as the two-argument overload; with 0.2 the pulse
        // wobbles about five times over the duration.
        set.interpolator = SpringScaleInterpolator(interpolator ?: 0.2f)
        set.playTogether(scaleXAnimate, scaleYAnimate)
        set.start()
    }

    /**
     * 抖动动画，使用了shake xml
     */
    fun startShakeAnimate(view: View?) {
        view?.clearAnimation()
        val shakeAnimate = AnimationUtils.loadAnimation(view?.context, R.anim.shake)
        view?.startAnimation(shakeAnimate)
    }

    /**
     * 透明度变换、比例放大变换
     */
    fun startASAnimate(view: View?, listener: Animation.AnimationListener?) {
        val animation = AnimationUtils.loadAnimation(
            view?.context,
            R.anim.alpha_scole_anim
        )

        animation.interpolator = AccelerateDecelerateInterpolator()
        // With fillAfter false the view returns to its own state once the animation ends.
        animation.fillAfter = false
        animation.setAnimationListener(listener)
        view?.startAnimation(animation)
    }
}
