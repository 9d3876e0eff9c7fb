/* Stand-in for zxing-lib's CodeCreator (com.yzq.zxinglibrary, not served): a QR bitmap of the text, with the logo in the middle.
 * The encoding is done by ZXing core (com.google.zxing:core, served), looked up at run time so that this file compiles
 * before the pom names it; without it on the class path the result is null. */
package com.yzq.zxinglibrary.encode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CodeCreator {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Bitmap createQRCode(String content, int widthPix, int heightPix, Bitmap logoBm) {
        if (content == null || content.isEmpty() || widthPix <= 0 || heightPix <= 0) return null;
        Object matrix;
        Method get;
        try {
            Class<? extends Enum> format = (Class<? extends Enum>) Class.forName("com.google.zxing.BarcodeFormat");
            Class<? extends Enum> hintType = (Class<? extends Enum>) Class.forName("com.google.zxing.EncodeHintType");
            Class<?> writer = Class.forName("com.google.zxing.qrcode.QRCodeWriter");
            Map<Object, Object> hints = new HashMap<>();
            hints.put(Enum.valueOf(hintType, "CHARACTER_SET"), "utf-8");
            hints.put(Enum.valueOf(hintType, "ERROR_CORRECTION"),
                    Enum.valueOf((Class<? extends Enum>) Class.forName("com.google.zxing.qrcode.decoder.ErrorCorrectionLevel"), "H"));
            hints.put(Enum.valueOf(hintType, "MARGIN"), 1);
            matrix = writer.getMethod("encode", String.class, format, int.class, int.class, Map.class)
                    .invoke(writer.getConstructor().newInstance(), content, Enum.valueOf(format, "QR_CODE"), widthPix, heightPix, hints);
            get = matrix.getClass().getMethod("get", int.class, int.class);
        } catch (ReflectiveOperationException e) {
            return null;
        }
        int[] pixels = new int[widthPix * heightPix];
        try {
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    pixels[y * widthPix + x] = (Boolean) get.invoke(matrix, x, y) ? Color.BLACK : Color.WHITE;
                }
            }
        } catch (ReflectiveOperationException e) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
        if (logoBm != null) {
            // the logo covers the middle fifth; error correction level H keeps the code readable
            int w = widthPix / 5, h = heightPix / 5;
            int left = (widthPix - w) / 2, top = (heightPix - h) / 2;
            new Canvas(bitmap).drawBitmap(logoBm, null, new Rect(left, top, left + w, top + h), null);
        }
        return bitmap;
    }
}
