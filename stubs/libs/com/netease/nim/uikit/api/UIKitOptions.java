// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit): the library classes the app calls, not the app's own additions.
package com.netease.nim.uikit.api;

import com.netease.nimlib.sdk.media.record.RecordType;

public class UIKitOptions {
    /** Where the UIKit keeps images, files and logs. */
    public String appCacheDir;
    public RecordType audioRecordType = RecordType.AAC;
}
