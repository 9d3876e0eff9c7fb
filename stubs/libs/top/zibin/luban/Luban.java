// Stand-in for Luban 1.x (top.zibin.luban.Luban), the image compressor: a JPEG larger than ignoreBy KB is decoded
// with android.graphics (halved until its long side is at most 1920 px) and written again as JPEG at quality 60
// into the target directory; any other file (small, not JPEG, undecodable) is handed back as it is.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int MAX_SIDE = 1920;
    private static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreKb = 100;
        private String targetDir;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(List<String> list) {
            paths.addAll(list);
            return this;
        }

        public Builder ignoreBy(int kb) {
            ignoreKb = kb;
            return this;
        }

        public Builder setTargetDir(String dir) {
            targetDir = dir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Compresses each file on a worker thread and reports each one on the main thread. */
        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            final List<String> list = new ArrayList<>(paths);
            new Thread(() -> {
                for (String path : list) {
                    if (listener != null) main.post(listener::onStart);
                    try {
                        final File file = compress(new File(path));
                        if (listener != null) main.post(() -> listener.onSuccess(file));
                    } catch (final IOException e) {
                        if (listener != null) main.post(() -> listener.onError(e));
                    }
                }
            }, "Luban").start();
        }

        /** Compresses on the calling thread. */
        public List<File> get() throws IOException {
            List<File> files = new ArrayList<>();
            for (String path : paths) files.add(compress(new File(path)));
            return files;
        }

        private File compress(File source) throws IOException {
            if (!source.isFile()) throw new IOException("no such image: " + source);
            if (source.length() <= ignoreKb * 1024L) return source;
            // Any file that is not a JPEG comes back unchanged in this stub, whereas Luban also
            // compresses other images such as PNG.
            if (!isJpeg(source)) return source;
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Luban picks the sample size with its own ratio-based rule, but this stub halves
            // until the long side fits 1920. For example, 4000x3000 tries sizes 1 and 2 (4000 and
            // 2000 px) and stops at 4 (1000 px).
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
            if (bitmap == null) return source;
            File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            dir.mkdirs();
            File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
            } finally {
                bitmap.recycle();
            }
            return out;
        }

        private static boolean isJpeg(File file) throws IOException {
            try (InputStream in = new FileInputStream(file)) {
                return in.read() == 0xFF && in.read() == 0xD8 && in.read() == 0xFF;
            }
        }
    }
}
