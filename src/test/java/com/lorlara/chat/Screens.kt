package com.lorlara.chat

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer

/** Test helpers: run the main looper, draw a window to PNG, list visible texts. */
object Screens {
    val dir = File(System.getProperty("screens.dir", "target/screens"))

    /** Runs the main looper with its clock 20 ms on, so that animations (a list's refresh) end as on a phone. */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))

    /** Makes the JNI class references of the NATIVE graphics runtime on this thread, before an image decodes on
     * another. Its libnativehelper makes them on their first use, looking each class up with the JNIEnv that the
     * latest caller left in one global: when two threads use them first at once (Glide's decoders), one of them looks
     * up with the other's JNIEnv, the lookup fails and the JVM aborts ("Class not found: java/nio/FloatBuffer").
     * A buffer copy is such a use (under LEGACY graphics a plain copy). */
    fun nativeGraphicsReady() = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))

    /** Glide decodes on its own threads and posts back to the main looper. */
    fun waitForImage(image: ImageView, millis: Long = 5000) {
        val deadline = System.currentTimeMillis() + millis
        while (image.drawable == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
    }

    fun png(root: View, name: String): File {
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        dir.mkdirs()
        val out = File(dir, "$name.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }

    fun visibleTexts(root: View): List<String> {
        val texts = mutableListOf<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && !v.text.isNullOrBlank()) texts += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return texts
    }
}
