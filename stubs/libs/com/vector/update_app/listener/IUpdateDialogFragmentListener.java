/* Stand-in for update-app's IUpdateDialogFragmentListener (com.vector.update_app, not served): the update dialog was declined. */
package com.vector.update_app.listener;

import com.vector.update_app.UpdateAppBean;

public interface IUpdateDialogFragmentListener {
    void onUpdateNotifyDialogCancel(UpdateAppBean updateApp);
}
