// Stand-in for PictureSelector 2.x ImageEngine: how the picker would load a thumbnail into a view.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
