/*
 * Plays SVGA animations decoded from app assets into SVGAImageView instances and forwards player
 * events to an optional SimpleAnimalListener. Two views are tracked apart: img plays the fixed
 * rocket asset and imgDiy plays assets named by the caller. Decoding finishes asynchronously and
 * then starts playback from frame 0, while the view's callback is set right after the decode
 * request. stop halts only img, and clear releases both views and drops the references.
 */
package com.lorlara.chat.common.utils.animator

import android.view.View
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.lorlara.chat.base.callback.SimpleAnimalListener

class SVGAHelper {

    private var imgDiy: SVGAImageView? = null
    private var img: SVGAImageView? = null


    /**
     * Shows the view and plays rocket.svga. On finish the view is hidden and cleared before the
     * caller is told.
     */
    fun playAnimator(img: SVGAImageView, callback: SimpleAnimalListener?) {
        this.img = img
        img.visibility = View.VISIBLE
        SVGAParser.shareParser().decodeFromAssets("rocket.svga",
            object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    img.setVideoItem(videoItem)
                    // Jumps to the first frame and starts playing from it.
                    img.stepToFrame(0, true)
                }

                override fun onError() {
                }
            })
        img.callback = object : SVGACallback {
            override fun onPause() {
                callback?.onPause()
            }

            override fun onFinished() {
                img.visibility = View.GONE
                img.clear()
                callback?.onFinished()
            }

            override fun onRepeat() {
                callback?.onRepeat()
            }

            override fun onStep(frame: Int, percentage: Double) {
                callback?.onStep(frame, percentage)
            }
        }
    }

    /**
     * svgaName assets资源文件名
     */
    fun playAnimatorBySvga(
        img: SVGAImageView,
        svgaName: String,
        callback: SimpleAnimalListener?
    ) {
        // Stops and clears the view from the previous call before the new one is tracked, so one
        // custom-asset view plays at a time.
        imgDiy?.stopAnimation()
        imgDiy?.clear()
        imgDiy = img
        SVGAParser.shareParser().decodeFromAssets(svgaName,
            object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    img.setVideoItem(videoItem)
                    img.stepToFrame(0, true)
                }

                override fun onError() {
                }
            })
        img.callback = object : SVGACallback {
            override fun onPause() {
                callback?.onPause()
            }

            override fun onFinished() {
                // Unlike playAnimator, the view stays visible and keeps its content after the
                // animation finishes.
                callback?.onFinished()
            }

            override fun onRepeat() {
                callback?.onRepeat()
            }

            override fun onStep(frame: Int, percentage: Double) {
                callback?.onStep(frame, percentage)
            }
        }
    }

    fun stop() {
        img?.stopAnimation()
    }

    fun clear() {
        imgDiy?.clear()
        imgDiy = null
        img?.clear()
        img = null
    }
}
