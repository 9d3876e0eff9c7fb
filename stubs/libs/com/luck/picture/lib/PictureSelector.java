// Stand-in for PictureSelector 2.x (com.luck.picture.lib.PictureSelector): no gallery or camera can be shown here.
// A pick answers, through OnResultCallbackListener, the next list a test's own call has queued with offerResult,
// else onCancel. externalPictureVideo hands the video to the system viewer.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private static final ArrayDeque<List<LocalMedia>> RESULTS = new ArrayDeque<>();
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** For tests: the media the next pick returns (one list per pick, in order). */
    public static synchronized void offerResult(List<LocalMedia> media) {
        RESULTS.add(new ArrayList<>(media));
    }

    static synchronized List<LocalMedia> nextResult() {
        return RESULTS.poll();
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(chooseMode);
    }

    public PictureSelectionModel openCamera(int chooseMode) {
        return new PictureSelectionModel(chooseMode);
    }

    public void externalPictureVideo(String path) {
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*"));
    }
}
