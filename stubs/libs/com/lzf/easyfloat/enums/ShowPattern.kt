/* Stand-in for EasyFloat's ShowPattern (com.lzf.easyfloat, not served). */
package com.lzf.easyfloat.enums

enum class ShowPattern {
    /** Shown over the activity that created it only. */
    CURRENT_ACTIVITY
}
