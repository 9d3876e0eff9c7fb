// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit): the library classes the app calls, not the app's own additions.
package com.netease.nim.uikit.business.session.emoji;

public interface IEmoticonSelectedListener {
    /** key is an emoji tag such as "[微笑]", or "/DEL" for the delete key. */
    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName);
}
