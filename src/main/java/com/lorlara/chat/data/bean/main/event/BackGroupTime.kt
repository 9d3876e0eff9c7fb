/*
 * Empty class with no state, so an instance carries meaning only through its type.
 */
package com.lorlara.chat.data.bean.main.event

class BackGroupTime{
}
