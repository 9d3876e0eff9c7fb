/* Stand-in for SVGAPlayer's SVGAParser (com.opensource.svgaplayer, not served): parses nothing; each decode completes, on the main
 * looper, with an empty one-frame animation. */
package com.opensource.svgaplayer;

import android.os.Handler;
import android.os.Looper;

public class SVGAParser {
    private static final SVGAParser SHARE = new SVGAParser();

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public static SVGAParser shareParser() {
        return SHARE;
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onComplete(new SVGAVideoEntity(name));
        });
    }
}
