/* Stand-in for EasyFloat's DefaultAnimator (com.lzf.easyfloat, not served): slides the float in from the nearer side edge. */
package com.lzf.easyfloat.anim

import android.view.View

open class DefaultAnimator {
    open fun enterAnim(view: View, parentWidth: Int) {
        val fromLeft = view.x + view.width / 2 < parentWidth / 2
        val start = if (fromLeft) -(view.x + view.width) else parentWidth - view.x
        view.translationX = start
        view.animate().translationX(0f).setDuration(300).start()
    }
}
