// Stand-in for PictureSelector 2.x OnResultCallbackListener: the pick's result or its cancellation.
package com.luck.picture.lib.listener;

import java.util.List;

public interface OnResultCallbackListener<T> {
    void onResult(List<T> result);

    void onCancel();
}
