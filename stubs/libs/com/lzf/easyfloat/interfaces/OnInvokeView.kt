/* Stand-in for EasyFloat's OnInvokeView (com.lzf.easyfloat, not served): hands the inflated float view to the app. */
package com.lzf.easyfloat.interfaces

import android.view.View

fun interface OnInvokeView {
    fun invoke(view: View)
}
