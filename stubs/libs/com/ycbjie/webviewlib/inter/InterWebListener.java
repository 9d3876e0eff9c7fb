/* Stand-in for YCWebView's InterWebListener (com.ycbjie.webviewlib, not served): page progress, title and errors. */
package com.ycbjie.webviewlib.inter;

public interface InterWebListener {
    /** Error types passed to showErrorView. */
    int NO_NETWORK = 1001;
    int STATE_404 = 1002;
    int RECEIVED_ERROR = 1003;
    int ERROR_SSL = 1004;
    int ERROR_TIMEOUT = 1005;
    int ERROR_SERVER = 1006;

    void hindProgressBar();

    void showErrorView(int type);

    void startProgress(int newProgress);

    void showTitle(String title);
}
