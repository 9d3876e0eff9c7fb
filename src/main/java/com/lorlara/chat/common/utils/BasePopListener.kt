/*
 * An empty interface that declares no members, so implementers owe nothing.
 */
package com.lorlara.chat.common.utils

interface BasePopListener {

}
