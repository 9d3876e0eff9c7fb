/*
 * Wraps a list of AddressParams entries as one response object.
 */
package com.lorlara.chat.data.bean.address

data class AddressResponse(
    val list:List<AddressParams>
)
