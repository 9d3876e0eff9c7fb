// Stand-in for Huawei HMS com.huawei.hms.support.common.ActivityMgr: HMS push cannot run here; init only keeps the
// Application.
package com.huawei.hms.support.common;

import android.app.Application;

public enum ActivityMgr {
    INST;

    private Application application;

    public void init(Application app) {
        application = app;
    }
}
