/* Stand-in for update-app's UpdateAppManager (com.vector.update_app, not served): asks the app's HttpManager for the update JSON, reports update / no update, shows the update dialog and downloads the APK through the HttpManager. */
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class UpdateAppManager {
    private final Builder b;
    private UpdateAppBean bean;

    private UpdateAppManager(Builder builder) {
        b = builder;
    }

    /** Checks, and shows the update dialog when there is a new version. */
    public void update() {
        checkNewApp(new UpdateCallback() {
        });
    }

    public void checkNewApp(UpdateCallback callback) {
        if (b.activity == null || b.httpManager == null || b.updateUrl == null) {
            handle(new IllegalStateException("activity, httpManager and updateUrl must be set"));
            return;
        }
        callback.onBefore();
        HttpManager.Callback answer = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                callback.onAfter();
                try {
                    bean = UpdateAppBean.parse(result);
                } catch (Exception e) {
                    handle(e);
                    callback.noNewApp(e.getMessage());
                    return;
                }
                if (bean.isUpdate()) callback.hasNewApp(bean, UpdateAppManager.this);
                else callback.noNewApp(noNewVersionText());
            }

            @Override
            public void onError(String error) {
                callback.onAfter();
                callback.noNewApp(error);
            }
        };
        if (b.post) b.httpManager.asyncPost(b.updateUrl, b.params, answer);
        else b.httpManager.asyncGet(b.updateUrl, b.params, answer);
    }

    private String noNewVersionText() {
        int id = b.activity.getResources().getIdentifier("no_new_version", "string", b.activity.getPackageName());
        return id != 0 ? b.activity.getString(id) : "没有新版本";
    }

    private void handle(Exception e) {
        if (b.exceptionHandler != null) b.exceptionHandler.onException(e);
    }

    /** The update dialog: upgrade downloads the APK; declining (when not forced) tells the dialog listener. */
    public void showDialogFragment() {
        if (bean == null || b.activity == null || b.activity.isFinishing()) return;
        // The real library shows its own UpdateDialogFragment; this stub builds a plain
        // AlertDialog with fixed texts and the topPic icon.
        AlertDialog.Builder d = new AlertDialog.Builder(b.activity)
                .setTitle("是否升级到" + bean.getNewVersion() + "版本？")
                .setMessage("新版本大小：" + bean.getTargetSize() + "\n\n" + bean.getUpdateLog())
                .setCancelable(false)
                .setPositiveButton("升级", (dialog, which) -> download());
        if (b.topPic != 0) d.setIcon(b.topPic);
        if (!bean.isConstraint()) {
            d.setNegativeButton("取消", (dialog, which) -> {
                if (b.dialogListener != null) b.dialogListener.onUpdateNotifyDialogCancel(bean);
            });
        }
        d.show();
    }

    private void download() {
        String url = bean.getApkFileUrl();
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.isEmpty()) name = "update.apk";
        String path = b.targetPath != null ? b.targetPath : b.activity.getCacheDir().getAbsolutePath();
        // Download progress shows in a ProgressDialog on the activity, not in the real library's
        // DownloadService with its notification.
        ProgressDialog progress = b.hideDialogOnDownloading ? null : new ProgressDialog(b.activity);
        b.httpManager.download(url, path, name, new HttpManager.FileCallback() {
            @Override
            public void onBefore() {
                if (progress == null) return;
                progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progress.setMax(100);
                progress.setCancelable(false);
                progress.setTitle("正在下载");
                progress.show();
            }

            @Override
            public void onProgress(float fraction, long total) {
                if (progress != null) progress.setProgress(Math.round(fraction * 100));
            }

            @Override
            public void onError(String error) {
                if (progress != null) progress.dismiss();
                handle(new Exception(error));
            }

            @Override
            public void onResponse(File file) {
                if (progress != null) progress.dismiss();
                try {
                    Intent install = new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    b.activity.startActivity(install);
                } catch (RuntimeException e) {
                    handle(e);
                }
            }
        });
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private boolean post;
        private Map<String, String> params = new HashMap<>();
        private String targetPath;
        private int topPic;
        private boolean hideDialogOnDownloading;
        private IUpdateDialogFragmentListener dialogListener;
        private ExceptionHandler exceptionHandler;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder setTargetPath(String targetPath) {
            this.targetPath = targetPath;
            return this;
        }

        public Builder setTopPic(int topPic) {
            this.topPic = topPic;
            return this;
        }

        public Builder hideDialogOnDownloading() {
            hideDialogOnDownloading = true;
            return this;
        }

        public Builder setUpdateDialogFragmentListener(IUpdateDialogFragmentListener listener) {
            dialogListener = listener;
            return this;
        }

        public Builder handleException(ExceptionHandler handler) {
            exceptionHandler = handler;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
