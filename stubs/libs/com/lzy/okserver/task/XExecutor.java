/* Stand-in for OkServer's XExecutor (com.lzy.okserver, not served): only the listener type that OkDownload reports to. */
package com.lzy.okserver.task;

public class XExecutor {
    public interface OnAllTaskEndListener {
        void onAllTaskEnd();
    }
}
