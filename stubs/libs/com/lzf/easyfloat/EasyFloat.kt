/* Stand-in for EasyFloat (com.lzf.easyfloat, not served): a draggable floating view added over the current activity's window content, shown and hidden by tag. */
package com.lzf.easyfloat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lzf.easyfloat.anim.DefaultAnimator
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.FloatCallbacks
import com.lzf.easyfloat.interfaces.OnInvokeView
import java.lang.ref.WeakReference

class EasyFloat {
    companion object {
        private const val DEFAULT_TAG = "default"
        private val floats = HashMap<String, WeakReference<View>>()

        @JvmStatic
        fun with(activity: Context): Builder = Builder(activity)

        @JvmStatic
        @JvmOverloads
        fun show(activity: Activity, tag: String? = null) {
            floats[tag ?: DEFAULT_TAG]?.get()?.visibility = View.VISIBLE
        }

        @JvmStatic
        @JvmOverloads
        fun hide(activity: Activity, tag: String? = null) {
            floats[tag ?: DEFAULT_TAG]?.get()?.visibility = View.GONE
        }
    }

    class Builder(private val context: Context) {
        private var layoutId = 0
        private var invokeView: OnInvokeView? = null
        private var showPattern = ShowPattern.CURRENT_ACTIVITY
        private var sidePattern = SidePattern.DEFAULT
        private var gravity = Gravity.TOP or Gravity.START
        private var offsetX = 0
        private var offsetY = 0
        private var location: Pair<Int, Int>? = null
        private var dragEnable = true
        private var hasEditText = false
        private var widthMatch = false
        private var heightMatch = false
        private var tag: String? = null
        private var animator: DefaultAnimator? = null
        private val callbacks = FloatCallbacks()

        @JvmOverloads
        fun setLayout(layoutId: Int, invokeView: OnInvokeView? = null) = apply {
            this.layoutId = layoutId
            this.invokeView = invokeView
        }

        fun setShowPattern(showPattern: ShowPattern) = apply { this.showPattern = showPattern }

        fun setSidePattern(sidePattern: SidePattern) = apply { this.sidePattern = sidePattern }

        @JvmOverloads
        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0) = apply {
            this.gravity = gravity
            this.offsetX = offsetX
            this.offsetY = offsetY
        }

        fun setLocation(x: Int, y: Int) = apply { location = Pair(x, y) }

        fun setDragEnable(dragEnable: Boolean) = apply { this.dragEnable = dragEnable }

        fun hasEditText(hasEditText: Boolean) = apply { this.hasEditText = hasEditText }

        @JvmOverloads
        fun setMatchParent(widthMatch: Boolean = false, heightMatch: Boolean = false) = apply {
            this.widthMatch = widthMatch
            this.heightMatch = heightMatch
        }

        fun setTag(floatTag: String?) = apply { tag = floatTag }

        fun setAnimator(animator: DefaultAnimator?) = apply { this.animator = animator }

        /**
         * Only dragEnd ever fires from this stub. EasyFloat also reports creation, show, hide,
         * dismiss and touch events through this builder.
         */
        fun registerCallback(builder: FloatCallbacks.Builder.() -> Unit) = apply {
            callbacks.Builder().builder()
        }

        /** Adds the float to the activity's content; one float per tag, a second show replaces the first. */
        fun show() {
            val activity = context as? Activity ?: return
            val parent = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
            val key = tag ?: DEFAULT_TAG
            floats.remove(key)?.get()?.let { (it.parent as? ViewGroup)?.removeView(it) }
            val view = LayoutInflater.from(activity).inflate(layoutId, parent, false)
            val lp = FrameLayout.LayoutParams(
                if (widthMatch) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
                if (heightMatch) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val loc = location
            if (loc != null) {
                lp.gravity = Gravity.TOP or Gravity.START
                lp.leftMargin = loc.first
                lp.topMargin = loc.second
            } else {
                lp.gravity = gravity
                lp.leftMargin = offsetX
                lp.topMargin = offsetY
            }
            parent.addView(view, lp)
            floats[key] = WeakReference(view)
            if (dragEnable) drag(view, parent)
            invokeView?.invoke(view)
            animator?.let { a -> view.post { a.enterAnim(view, parent.width) } }
        }

        @SuppressLint("ClickableViewAccessibility")
        private fun drag(view: View, parent: ViewGroup) {
            var lastX = 0f
            var lastY = 0f
            var moved = false
            view.setOnTouchListener { v, e ->
                when (e.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        lastX = e.rawX; lastY = e.rawY; moved = false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val dx = e.rawX - lastX
                        val dy = e.rawY - lastY
                        if (moved || dx * dx + dy * dy > 64) {
                            moved = true
                            v.x = (v.x + dx).coerceIn(0f, (parent.width - v.width).toFloat().coerceAtLeast(0f))
                            v.y = (v.y + dy).coerceIn(0f, (parent.height - v.height).toFloat().coerceAtLeast(0f))
                            lastX = e.rawX; lastY = e.rawY
                        }
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (moved) {
                        if (sidePattern == SidePattern.RESULT_HORIZONTAL) {
                            v.x = if (v.x + v.width / 2 < parent.width / 2) 0f else (parent.width - v.width).toFloat()
                        }
                        callbacks.dragEnd?.invoke(v)
                    }
                }
                moved
            }
        }
    }
}
