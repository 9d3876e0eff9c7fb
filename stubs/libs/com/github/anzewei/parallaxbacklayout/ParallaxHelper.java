/* Stand-in for ParallaxBackLayout's ParallaxHelper (com.github.anzewei.parallaxbacklayout, not served; a touch gesture, plain
 * stand-in): keeps which activities have swipe-back turned off. */
package com.github.anzewei.parallaxbacklayout;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ParallaxHelper {
    private static final Set<Activity> DISABLED = Collections.newSetFromMap(new WeakHashMap<>());

    public static void disableParallaxBack(Activity activity) {
        DISABLED.add(activity);
    }
}
