/* Stand-in for update-app's UpdateCallback (com.vector.update_app, not served): the result of checkNewApp. */
package com.vector.update_app;

public abstract class UpdateCallback {
    protected void onBefore() {
    }

    protected void onAfter() {
    }

    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showDialogFragment();
    }

    protected void noNewApp(String error) {
    }
}
