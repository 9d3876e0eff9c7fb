// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit): the library classes the app calls, not the app's own additions.
package com.netease.nim.uikit.business.session.emoji;

public interface IEmoticonCategoryChanged {
    void onCategoryChanged(int categoryIndex);
}
