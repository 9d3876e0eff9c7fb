// Stand-in for HeyTap (OPPO) push com.heytap.msp.push.HeytapPushManager: there is no push service here; init only
// records that it ran.
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {
    private static boolean initialized;

    public static void init(Context context, boolean debug) {
        initialized = true;
    }
}
