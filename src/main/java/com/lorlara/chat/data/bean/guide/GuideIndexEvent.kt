/*
 * Immutable event carrying one integer index; two instances are equal when their index values
 * match.
 */
package com.lorlara.chat.data.bean.guide

data class GuideIndexEvent(val index: Int) // 教程的滑动索引
