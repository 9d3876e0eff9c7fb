// Stand-in for PLDroidShortVideo's PLUploadProgressListener: upload progress, 0..1.
package com.qiniu.pili.droid.shortvideo;

public interface PLUploadProgressListener {
    void onProgressUpdate(String fileName, double percent);
}
