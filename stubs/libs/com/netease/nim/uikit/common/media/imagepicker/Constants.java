// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit): the library classes the app calls, not the app's own additions.
package com.netease.nim.uikit.common.media.imagepicker;

/**
 * UIKit image-picker constants. The app calls only the members its UIKit copy added: the emoji panel's heights in px,
 * without and with the recently-used row.
 */
public class Constants {
    public static final int EMOJI_NEW_VIEW_DEFAULT_HEIGHT = com.blankj.utilcode.util.ConvertUtils.dp2px(250);
    public static final int EMOJI_NEW_VIEW_RECENTLY_USED_HEIGHT = com.blankj.utilcode.util.ConvertUtils.dp2px(310);
}
