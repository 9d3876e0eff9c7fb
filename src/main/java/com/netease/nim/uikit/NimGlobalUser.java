/*
 * Persists the recently used emoji list as one string in an MMKV store whose ID and key are the
 * same constant.
 */
package com.netease.nim.uikit;

import com.tencent.mmkv.MMKV;

public class NimGlobalUser {
    private final static String mkSelectedEmojiData = "mk_selectedEmojiData";

    public static void setSelectedEmojiData(String data) {
        MMKV.mmkvWithID(mkSelectedEmojiData).encode(mkSelectedEmojiData, data);
    }

    public static String getSelectedEmojiData(){
        return MMKV.mmkvWithID(mkSelectedEmojiData).decodeString(mkSelectedEmojiData);
    }
}
