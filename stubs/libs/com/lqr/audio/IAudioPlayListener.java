/* Stand-in for LQRAudioRecord's IAudioPlayListener (com.lqr.audio, not served; device). */
package com.lqr.audio;

import android.net.Uri;

public interface IAudioPlayListener {
    void onStart(Uri uri);

    void onStop(Uri uri);

    void onComplete(Uri uri);
}
