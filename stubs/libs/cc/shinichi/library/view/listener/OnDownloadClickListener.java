/* Stand-in for BigImageViewPager's OnDownloadClickListener (cc.shinichi.library, not served): told of a download click; isInterceptDownload() true stops the preview's own download. */
package cc.shinichi.library.view.listener;

import android.app.Activity;
import android.view.View;

public abstract class OnDownloadClickListener {
    public abstract void onClick(Activity activity, View view, int position);

    public abstract boolean isInterceptDownload();
}
