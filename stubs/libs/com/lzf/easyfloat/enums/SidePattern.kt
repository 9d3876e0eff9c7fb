/* Stand-in for EasyFloat's SidePattern (com.lzf.easyfloat, not served). */
package com.lzf.easyfloat.enums

enum class SidePattern {
    /** Stays where it is dropped. */
    DEFAULT,

    /** Snaps to the nearer of the left and right edges when dropped. */
    RESULT_HORIZONTAL
}
