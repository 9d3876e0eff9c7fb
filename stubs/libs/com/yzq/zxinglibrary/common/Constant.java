/* Stand-in for zxing-lib's Constant (com.yzq.zxinglibrary, not served): the intent keys of the scan screen. */
package com.yzq.zxinglibrary.common;

public class Constant {
    public static final String INTENT_ZXING_CONFIG = "zxingConfig";
    public static final String CODED_CONTENT = "codedContent";
}
