/* Stand-in for OkServer's OkDownload (com.lzy.okserver, not served): download tasks by tag on a thread pool, files written to the folder. */
package com.lzy.okserver;

import android.os.Environment;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.task.XExecutor.OnAllTaskEndListener;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("rawtypes")
public class OkDownload {
    private static final OkDownload INSTANCE = new OkDownload();

    private String folder = new File(Environment.getExternalStorageDirectory(), "download").getAbsolutePath();
    private final ThreadPoolExecutor threadPool =
            new ThreadPoolExecutor(3, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    private final Map<String, DownloadTask> taskMap = new ConcurrentHashMap<>();
    private final List<OnAllTaskEndListener> allTaskEndListeners = new CopyOnWriteArrayList<>();

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** A new task for tag (or the one already there) downloading what the request asks for. */
    public static DownloadTask request(String tag, Request<File, ? extends Request> request) {
        DownloadTask task = INSTANCE.taskMap.get(tag);
        if (task != null) return task;
        Progress progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.folder = INSTANCE.folder;
        progress.request = request;
        task = new DownloadTask(progress);
        INSTANCE.taskMap.put(tag, task);
        return task;
    }

    /** The task for a saved record, resuming where it stopped. */
    public static DownloadTask restore(Progress progress) {
        DownloadTask task = INSTANCE.taskMap.get(progress.tag);
        if (task != null) return task;
        task = new DownloadTask(progress);
        INSTANCE.taskMap.put(progress.tag, task);
        return task;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getFolder() {
        return folder;
    }

    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    public void addOnAllTaskEndListener(OnAllTaskEndListener listener) {
        allTaskEndListeners.add(listener);
    }

    public void removeOnAllTaskEndListener(OnAllTaskEndListener listener) {
        allTaskEndListeners.remove(listener);
    }

    public DownloadTask getTask(String tag) {
        return taskMap.get(tag);
    }

    public void removeTask(String tag) {
        taskMap.remove(tag);
    }

    /** Called on the main looper after a task ends; reports when no task is still waiting or loading. */
    public void onTaskEnd() {
        for (DownloadTask t : taskMap.values()) {
            int s = t.progress.status;
            if (s == Progress.WAITING || s == Progress.LOADING) return;
        }
        for (OnAllTaskEndListener l : allTaskEndListeners) l.onAllTaskEnd();
    }
}
