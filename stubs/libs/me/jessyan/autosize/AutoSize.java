/* Stand-in for AndroidAutoSize's AutoSize (me.jessyan.autosize, not served): scales the density so that the screen width equals the
 * design width in dp (manifest meta-data design_width_in_dp, 360 when absent). */
package me.jessyan.autosize;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

public class AutoSize {
    public static void autoConvertDensityOfGlobal(Activity activity) {
        float designWidth = 360;
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.containsKey("design_width_in_dp")) {
                designWidth = info.metaData.getInt("design_width_in_dp");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        DisplayMetrics system = activity.getApplication() != null
                ? activity.getApplication().getResources().getDisplayMetrics() : activity.getResources().getDisplayMetrics();
        float fontScale = system.scaledDensity / system.density;
        float density = system.widthPixels / designWidth;
        apply(activity.getResources().getDisplayMetrics(), density, fontScale);
        if (activity.getApplication() != null) apply(activity.getApplication().getResources().getDisplayMetrics(), density, fontScale);
    }

    private static void apply(DisplayMetrics m, float density, float fontScale) {
        m.density = density;
        m.densityDpi = (int) (density * 160);
        m.scaledDensity = density * fontScale;
    }
}
