/*
 * Two wrappers over ContextCompat.getColor; getColor ignores its receiver and resolves the colour
 * against the context passed in.
 */
package com.lorlara.chat.common.utils.expand

import android.content.Context

import androidx.core.content.ContextCompat

fun Context.getColor(context: Context, id: Int): Int {
    return ContextCompat.getColor(context, id)
}

fun Context.getColors(id: Int): Int {
    return ContextCompat.getColor(this, id)
}
