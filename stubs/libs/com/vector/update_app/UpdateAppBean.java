/* Stand-in for update-app's UpdateAppBean (com.vector.update_app, not served): the update JSON the app's HttpManager returns. */
package com.vector.update_app;

import org.json.JSONObject;

import java.io.Serializable;

public class UpdateAppBean implements Serializable {
    private String update;
    private String newVersion;
    private String apkFileUrl;
    private String updateLog;
    private String targetSize;
    private boolean constraint;

    /** Reads the keys update ("Yes"/"No"), new_version, apk_file_url, update_log, target_size, constraint. */
    public static UpdateAppBean parse(String json) throws Exception {
        JSONObject o = new JSONObject(json);
        UpdateAppBean b = new UpdateAppBean();
        b.update = o.optString("update");
        b.newVersion = o.optString("new_version");
        b.apkFileUrl = o.optString("apk_file_url");
        b.updateLog = o.optString("update_log");
        b.targetSize = o.optString("target_size");
        b.constraint = o.optBoolean("constraint");
        return b;
    }

    public boolean isUpdate() {
        return "Yes".equals(update);
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getApkFileUrl() {
        return apkFileUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public String getTargetSize() {
        return targetSize;
    }

    public boolean isConstraint() {
        return constraint;
    }
}
