/* Stand-in for zxing-lib's camera (com.yzq.zxinglibrary, not served; device): there is no camera here, so the code in front of it is
 * whatever text a caller (e.g. a test) puts in sceneText; null means nothing readable is in view. */
package com.yzq.zxinglibrary.camera;

public class CameraManager {
    public static volatile String sceneText;
}
