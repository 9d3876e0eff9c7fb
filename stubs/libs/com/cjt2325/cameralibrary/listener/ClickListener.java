/* Stand-in for JCameraView's ClickListener (com.cjt2325.cameralibrary, not served; device). */
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {
    void onClick();
}
