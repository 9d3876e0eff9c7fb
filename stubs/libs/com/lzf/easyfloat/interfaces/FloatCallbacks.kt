/* Stand-in for EasyFloat's FloatCallbacks (com.lzf.easyfloat, not served): the callback DSL of registerCallback. */
package com.lzf.easyfloat.interfaces

import android.view.View

class FloatCallbacks {
    var dragEnd: ((View) -> Unit)? = null

    inner class Builder {
        fun dragEnd(action: (View) -> Unit) {
            this@FloatCallbacks.dragEnd = action
        }
    }
}
