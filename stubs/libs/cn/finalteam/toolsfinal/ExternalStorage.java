/* Stand-in for ToolsFinal's ExternalStorage (cn.finalteam.toolsfinal, not served). */
package cn.finalteam.toolsfinal;

import android.os.Environment;

public class ExternalStorage {
    /** The external storage root. */
    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
