/* Stand-in for BigImageViewPager's OnOriginProgressListener (cc.shinichi.library, not served): loading of the original image. */
package cc.shinichi.library.view.listener;

import android.view.View;

public interface OnOriginProgressListener {
    void progress(View parentView, int progress);

    void finish(View parentView);
}
