/* Stand-in for Kongzue DialogV3's DialogSettings (com.kongzue.dialog, not served): the dialog styles the app names. */
package com.kongzue.dialog.util;

public class DialogSettings {
    public enum STYLE {
        STYLE_MIUI,
        STYLE_IOS
    }
}
