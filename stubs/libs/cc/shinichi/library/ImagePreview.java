/* Stand-in for BigImageViewPager's ImagePreview (cc.shinichi.library, not served): a full-screen, swipeable preview of the images (Glide), with close and download buttons. */
package cc.shinichi.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.bean.ImageInfo;
import cc.shinichi.library.view.listener.OnDownloadClickListener;
import cc.shinichi.library.view.listener.OnOriginProgressListener;

public class ImagePreview {
    public static final int PROGRESS_THEME_CIRCLE_TEXT = 0;

    public enum LoadStrategy {
        Default,
        NetworkAuto
    }

    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context context;
    private int index;
    private List<ImageInfo> imageInfoList = new ArrayList<>();
    private boolean showDownButton = true;
    private boolean showCloseButton;
    private String folderName = "Download";
    private LoadStrategy loadStrategy = LoadStrategy.Default;
    private boolean showErrorToast;
    private boolean enableDragClose;
    private int errorPlaceHolder;
    private OnOriginProgressListener progressListener;
    private OnDownloadClickListener downloadClickListener;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImage(String image) {
        List<String> list = new ArrayList<>();
        list.add(image);
        return setImageList(list);
    }

    public ImagePreview setImageList(List<String> images) {
        imageInfoList = new ArrayList<>();
        for (String url : images) {
            ImageInfo info = new ImageInfo();
            info.setOriginUrl(url);
            info.setThumbnailUrl(url);
            imageInfoList.add(info);
        }
        return this;
    }

    public ImagePreview setImageInfoList(List<ImageInfo> list) {
        imageInfoList = new ArrayList<>(list);
        return this;
    }

    public ImagePreview setShowDownButton(boolean show) {
        showDownButton = show;
        return this;
    }

    public ImagePreview setShowCloseButton(boolean show) {
        showCloseButton = show;
        return this;
    }

    public ImagePreview setFolderName(String folderName) {
        this.folderName = folderName;
        return this;
    }

    /**
     * The strategy is stored and reset but never read in this stub, so every image loads from its
     * original URL with an optional thumbnail, whereas the library chooses what to load by this
     * strategy.
     */
    public ImagePreview setLoadStrategy(LoadStrategy strategy) {
        loadStrategy = strategy;
        return this;
    }

    public ImagePreview setShowErrorToast(boolean show) {
        showErrorToast = show;
        return this;
    }

    /**
     * Drag-to-close is stored but never applied in this stub, where only a tap or the close button
     * dismisses, whereas the library lets the image be dragged away to close when this is on.
     */
    public ImagePreview setEnableDragClose(boolean enable) {
        enableDragClose = enable;
        return this;
    }

    public ImagePreview setErrorPlaceHolder(int resId) {
        errorPlaceHolder = resId;
        return this;
    }

    /**
     * The layout id is ignored in this stub, so no custom progress layout appears and the listener
     * only gets finish once an image is ready, whereas the library shows this layout for the
     * original image's progress.
     */
    public ImagePreview setProgressLayoutId(int layoutId, OnOriginProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public ImagePreview setDownloadClickListener(OnDownloadClickListener listener) {
        downloadClickListener = listener;
        return this;
    }

    /** Shows the preview, then clears the settings for the next caller. */
    public void start() {
        Activity activity = activityOf(context);
        if (activity == null || imageInfoList.isEmpty()) {
            reset();
            return;
        }
        // This stub shows a full-screen Dialog over the caller's activity, whereas the library
        // starts its own preview activity.
        new Preview(activity, this).show();
        reset();
    }

    private void reset() {
        INSTANCE.context = null;
        INSTANCE.index = 0;
        INSTANCE.imageInfoList = new ArrayList<>();
        INSTANCE.showDownButton = true;
        INSTANCE.showCloseButton = false;
        INSTANCE.folderName = "Download";
        INSTANCE.loadStrategy = LoadStrategy.Default;
        INSTANCE.showErrorToast = false;
        INSTANCE.enableDragClose = false;
        INSTANCE.errorPlaceHolder = 0;
        INSTANCE.progressListener = null;
        INSTANCE.downloadClickListener = null;
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** The preview screen, built from a snapshot of the settings. */
    private static final class Preview {
        private final Activity activity;
        private final List<ImageInfo> images;
        private final boolean showDown, showClose, showErrorToast;
        private final String folderName;
        private final int errorPlaceHolder;
        private final OnOriginProgressListener progressListener;
        private final OnDownloadClickListener downloadClickListener;
        private final Dialog dialog;
        private final ViewPager2 pager;

        Preview(Activity activity, ImagePreview p) {
            this.activity = activity;
            images = p.imageInfoList;
            showDown = p.showDownButton;
            showClose = p.showCloseButton;
            showErrorToast = p.showErrorToast;
            folderName = p.folderName;
            errorPlaceHolder = p.errorPlaceHolder;
            progressListener = p.progressListener;
            downloadClickListener = p.downloadClickListener;
            dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            FrameLayout root = new FrameLayout(activity);
            root.setBackgroundColor(Color.BLACK);
            pager = new ViewPager2(activity);
            pager.setAdapter(new Adapter());
            pager.setCurrentItem(Math.max(0, Math.min(p.index, images.size() - 1)), false);
            root.addView(pager, new FrameLayout.LayoutParams(-1, -1));
            LinearLayout bar = new LinearLayout(activity);
            if (showClose) bar.addView(button("关闭", v -> dialog.dismiss()));
            if (showDown) bar.addView(button("下载", v -> download(v)));
            root.addView(bar, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.END));
            dialog.setContentView(root);
        }

        void show() {
            dialog.show();
        }

        private TextView button(String text, android.view.View.OnClickListener l) {
            TextView b = new TextView(activity);
            b.setText(text);
            b.setTextColor(Color.WHITE);
            int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
            b.setPadding(pad, pad, pad, pad);
            b.setOnClickListener(l);
            return b;
        }

        private void download(android.view.View v) {
            int position = pager.getCurrentItem();
            if (downloadClickListener != null) {
                downloadClickListener.onClick(activity, v, position);
                if (downloadClickListener.isInterceptDownload()) return;
            }
            String url = images.get(position).getOriginUrl();
            Context app = activity.getApplicationContext();
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                boolean ok;
                try {
                    File src = Glide.with(app).downloadOnly().load(url).submit().get();
                    File dir = new File(folderName);
                    if (!dir.isAbsolute()) dir = new File(Environment.getExternalStorageDirectory(), folderName);
                    if (!dir.isDirectory()) dir.mkdirs();
                    String name = Uri.parse(url).getLastPathSegment();
                    File dst = new File(dir, name == null || name.isEmpty() ? System.currentTimeMillis() + ".jpg" : name);
                    try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                    }
                    ok = true;
                } catch (Exception e) {
                    ok = false;
                }
                boolean saved = ok;
                main.post(() -> Toast.makeText(app, saved ? "已保存" : "保存失败", Toast.LENGTH_SHORT).show());
            }).start();
        }

        private final class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView iv = new ImageView(activity);
                iv.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setOnClickListener(v -> dialog.dismiss());
                return new RecyclerView.ViewHolder(iv) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ImageInfo info = images.get(position);
                ImageView iv = (ImageView) holder.itemView;
                RequestBuilder<Drawable> req = Glide.with(activity).load(info.getOriginUrl());
                if (info.getThumbnailUrl() != null && !info.getThumbnailUrl().equals(info.getOriginUrl())) {
                    req = req.thumbnail(Glide.with(activity).load(info.getThumbnailUrl()));
                }
                if (errorPlaceHolder != 0) req = req.error(errorPlaceHolder);
                req.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, @NonNull Target<Drawable> target, boolean first) {
                        if (showErrorToast) Toast.makeText(activity, "加载失败", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target,
                                                   @NonNull DataSource dataSource, boolean first) {
                        if (progressListener != null) progressListener.finish(iv);
                        return false;
                    }
                }).into(iv);
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        }
    }
}
