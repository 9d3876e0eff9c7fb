/*
 * Extension helpers for views: alpha fades, enlarging a child's touch area through its parent,
 * layout height, GlideHelper image loading, visibility shortcuts, EditText input filters and a
 * grayscale layer filter. They share no state beyond the SYMBOL pattern. Plain functions tagged
 * JvmName wrap an extension so Java can pass the view as an argument.
 */
package com.lorlara.chat.common.utils.expand

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Rect
import android.text.Spanned
import android.text.InputFilter
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.glide.GlideHelper

/**
 * The start animation.
 *
 * @param duration The duration.
 */
fun View.showAnim(
    duration: Long,
    listener: AnimatorListenerAdapter
) {
    // Attaching the listener before start lets it also receive the start event.
    ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).let {
        it.duration = duration
        it.addListener(listener)
        it.start()
    }
}

/**
 * The end animation.
 *
 * @param duration The duration.
 */
fun View.hideAnim(
    duration: Long,
    listener: AnimatorListenerAdapter?
): Animator {
    // Returned already started, so the caller can cancel it.
    return ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).let {
        it.duration = duration
        if (listener != null) {
            it.addListener(listener)
        }
        it.start()
        it
    }
}

/**
 * The end animation.
 *
 * @param duration The duration.
 */
fun View.hideAnimate(
    duration: Long = 500L,
    alpha: Float = 0f,
    listener: AnimatorListenerAdapter
) {
    // Uses the view's shared ViewPropertyAnimator, so setListener replaces any listener set on it
    // earlier; alpha can stop at a partial value.
    this.animate().alpha(alpha).setDuration(duration).setListener(
        listener
    ).start()
}

/**
 *增加点击区域的函数
 * @param expandTouch
 */
fun View.setTouchDelegate(expandTouch: Int) {
    try {
        // A null or non-View parent makes this cast throw, which the catch swallows; errors inside
        // the posted block are not caught here.
        val parent = this.parent as View //父控件
        //post()是为了等待parent初始化完毕，否则view是获取不到的
        parent.post {
            val rect = Rect()
            this.getHitRect(rect) //获取view的点击区域
            // Grows the hit rectangle by expandTouch on every side, e.g. (10,10,50,50) with 20
            // becomes (-10,-10,70,70); a negative value shrinks it.
            rect.top -= expandTouch
            rect.bottom += expandTouch
            rect.left -= expandTouch
            rect.right += expandTouch //给view增加或减少点击区域
            // A parent holds one TouchDelegate, so calling this for a second child of the same
            // parent replaces the first.
            parent.touchDelegate =
                TouchDelegate(rect, this) //将被扩张后具有更大响应区域的view设置给其parent控件
        }
    } catch (e: Exception) {
    }
}

fun ViewGroup.setHeight(height: Int) {
    val linearParams = layoutParams
    // Only changes the existing params object; the height takes effect on the view's next layout
    // pass.
    linearParams.height = height
}

fun ViewGroup.reSetHeight() {
    val linearParams = layoutParams
    linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
}

fun ImageView.clearByUri(context: Context) {
    // Cancels any pending Glide load for this view and releases what Glide had set on it.
    Glide.with(context).clear(this)
}

fun ImageView.setBackGroundByUri(uri: Int) {
    GlideHelper.loadImageViewByUri(uri, this)
}

fun ImageView.setBackGroundByUri(uri: String) {
    GlideHelper.loadImageViewByUri(uri, this)
}

fun ImageView.setBackGroundFilletByUri(uri: String, fillet: Float) {
    GlideHelper.loadImageViewByUri(uri, fillet, this)
}

fun ImageView.setBackGroundFilletByUri(uri: Int, placeholder: Int, fillet: Float) {
    GlideHelper.loadImageViewByUri(uri, placeholder, fillet, this)
}

fun ImageView.setBackGroundFilletByUri(uri: String?, placeholder: Int, fillet: Float) {
    GlideHelper.loadImageViewByUri(uri, placeholder, fillet, this)
}

@JvmName("setBackGroundByUriOf") fun setBackGroundByUri(view: ImageView, uri: String, placeholder: Int) = view.setBackGroundByUri(uri, placeholder)
fun ImageView.setBackGroundByUri(uri: String?, placeholder: Int) {
    GlideHelper.loadImageViewByUri(uri, placeholder, this)
}

fun ImageView.setBackGroundByUri(uri: String, placeholder: Int, callBack: BaseCallBack<Any, String>) {
    GlideHelper.loadImageViewByUri(uri, placeholder, this,callBack)
}

fun ImageView.setBackGroundByBitmap(bitmap: Bitmap, placeholder: Int) {
    GlideHelper.loadImageViewByBitmap(bitmap, placeholder, this)
}
/**
 * 显示View
 */
fun View.show() { this.visibility = View.VISIBLE }
@JvmName("showView") fun show(view: View) = view.show()
/**
 * hide view
 */
fun View.hide() { this.visibility = View.INVISIBLE }

/**
 * hide view
 */
fun View.goneHide() { this.visibility = View.GONE }
/**
 * goneHide removes the view from layout, while hide keeps its space as INVISIBLE.
 */
@JvmName("goneHideView") fun goneHide(view: View) = view.goneHide()

/**
 * 是否显示
 */
fun View.isShow(): Boolean = this.visibility == View.VISIBLE
/**
 * 是否隐藏
 */
fun View.isGone(): Boolean = (this.visibility== View.GONE) || (this.visibility == View.INVISIBLE)

/**
 * 禁止 换行 和 空格
 */
fun EditText.noSpace(limitLength: Int = 1000) {
    // Assigning filters replaces any already set, such as an XML length limit, so the length cap
    // is re-added here.
    this.filters = arrayOf(object : InputFilter {
        override fun filter(
            source: CharSequence?, p1: Int, p2: Int, p3: Spanned?, p4: Int, p5: Int
        ): CharSequence? {
            return when {
                // Blank input is dropped whole by returning empty text; null accepts input as
                // typed, so a b passes unchanged.
                source == null || source.isBlank() -> {
                    ""
                }
                source.contains("\n") -> {
                    source.toString().replace("\n", "")
                }
                // \\b is the literal two characters backslash and b, not a regex boundary.
                source.contains("\\b") -> {
                    source.toString().replace("\\b", "")
                }
                else -> {
                    null
                }
            }
        }
    }, InputFilter.LengthFilter(limitLength))
}

/** What noSymbol removes: line breaks and punctuation. */
private val SYMBOL = Regex("[\\n\\p{P}]")

/**
 * 禁止 换行 和标点符号
 */
fun EditText.noSymbol(limitLength: Int = 1000) {
    // Punctuation means Unicode category P, so signs such as + or $ (category S) still pass; e.g.
    // hi, there! becomes hi there.
    this.filters = arrayOf(InputFilter { source, _, _, _, _, _ ->
        when {
            // Unlike noSpace, blank input is kept. Line breaks and punctuation (\p{P}) are removed.
            source != null && source.contains(SYMBOL) -> {
                source.toString().replace(SYMBOL, "")
            }
            source != null && source.contains("\\b") -> {
                source.toString().replace("\\b", "")
            }
            else -> null
        }
    }, InputFilter.LengthFilter(limitLength))
}

/**
 * 弹窗置灰
 */
@JvmName("setWindowsViewGrayOf") fun View.setWindowsViewGray() = setWindowsViewGray(this)
/**
 * Saturation 0 makes the matrix grayscale, and the hardware layer paints the whole view and its
 * children through it.
 */
fun setWindowsViewGray(view: View) {
    try {
        val paint = Paint()
        val cm = ColorMatrix()
        cm.setSaturation(0f) //设置饱和度
        val cf = ColorMatrixColorFilter(cm)
        paint.colorFilter = cf
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    } catch (e: Exception) {
        e.printStackTrace()
    } catch (e: Error) {
        e.printStackTrace()
    }
}

/**
 * 弹窗恢复颜色
 */
@JvmName("setWindowsViewPrimaryColorOf") fun View.setWindowsViewPrimaryColor() = setWindowsViewPrimaryColor(this)
/**
 * Saturation 1 is the identity matrix, so colors return to normal while the view stays on a
 * hardware layer.
 */
fun setWindowsViewPrimaryColor(view: View) {
    try {
        val paint = Paint()
        val cm = ColorMatrix()
        cm.setSaturation(1f) //设置饱和度
        val cf = ColorMatrixColorFilter(cm)
        paint.colorFilter = cf
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    } catch (e: Exception) {
        e.printStackTrace()
    } catch (e: Error) {
        e.printStackTrace()
    }
}
