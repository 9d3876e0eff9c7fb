/*
 * Gives the pause, finish, repeat and step SVGA callbacks empty bodies so a subclass overrides
 * only the events it needs.
 */
package com.lorlara.chat.base.callback

import com.opensource.svgaplayer.SVGACallback

/**
 * SVGA 动画回调的空实现，使用时只重写需要的方法（通常是 onFinished）。
 */
abstract class SimpleAnimalListener : SVGACallback {
    override fun onPause() {
    }

    override fun onFinished() {
    }

    override fun onRepeat() {
    }

    override fun onStep(frame: Int, percentage: Double) {
    }
}
