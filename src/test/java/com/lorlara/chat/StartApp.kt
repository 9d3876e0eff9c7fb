package com.lorlara.chat

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import com.lorlara.chat.server.TestBackend
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * "Start the app" for a human:  mvn test -Dtest=StartApp
 * Launches the manifest's launcher activity under Robolectric, follows the activities it starts to the screen it
 * reaches, writes target/screens/<Activity>.png of that screen and prints its visible texts. Not part of a plain `mvn test` (the class name matches none of Surefire's default includes).
 * The backend stand-in (stubs/server) is started first, before Robolectric creates the Application.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    @Test
    fun start() {
        Screens.nativeGraphicsReady()
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no MAIN/LAUNCHER activity in the manifest")
        var next: Intent? = intent
        var activity: Activity? = null
        while (next != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<out Activity>
            activity = Robolectric.buildActivity(type, next).setup().get()
            // the launcher goes on after network answers: wait a little for the next screen
            val deadline = System.currentTimeMillis() + 5000
            do {
                Screens.idle()
                next = shadowOf(activity).nextStartedActivity
                if (next == null && activity.isFinishing) Thread.sleep(50)
            } while (next == null && activity.isFinishing && System.currentTimeMillis() < deadline)
        }
        activity!!
        val type = activity.javaClass
        // let image loaders (Glide) post their results
        fun images(v: android.view.View): List<ImageView> = when (v) {
            is ImageView -> listOf(v)
            is android.view.ViewGroup -> (0 until v.childCount).flatMap { images(v.getChildAt(it)) }
            else -> emptyList()
        }
        images(activity.window.decorView).forEach { Screens.waitForImage(it, 2000) }

        val root = activity.window.decorView
        val png = Screens.png(root, type.simpleName)
        println("=== StartApp: ${type.name}  ${root.width}x${root.height} -> $png")
        Screens.visibleTexts(root).forEach { println("  text: $it") }
    }
}
