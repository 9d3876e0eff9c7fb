/* Stand-in for SVGAPlayer's SVGAImageView (com.opensource.svgaplayer, not served): draws nothing; playing runs straight to the last
 * frame and reports it through the callback as a finished animation. */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGACallback callback;
    private SVGAVideoEntity videoItem;
    private Runnable pending;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    /**
     * The frame is ignored: SVGAPlayer shows it and plays on if asked, but this stub, given a
     * video item and andPlay, only posts onStep(last) and onFinished.
     */
    public void stepToFrame(int frame, boolean andPlay) {
        stopAnimation();
        if (videoItem == null || !andPlay) return;
        int last = videoItem.getFrames() - 1;
        pending = () -> {
            pending = null;
            if (callback != null) {
                callback.onStep(last, 1.0);
                callback.onFinished();
            }
        };
        post(pending);
    }

    public void stopAnimation() {
        if (pending != null) {
            removeCallbacks(pending);
            pending = null;
        }
    }

    public void clear() {
        stopAnimation();
        videoItem = null;
        setImageDrawable(null);
    }
}
