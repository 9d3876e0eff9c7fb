/*
 * Declares an empty class whose instances carry no data, only their type.
 */
package com.lorlara.chat.data.bean.address

class ServiceAddressEvent
