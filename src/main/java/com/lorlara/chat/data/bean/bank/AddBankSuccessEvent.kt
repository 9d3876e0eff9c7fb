/*
 * Defines a memberless class; each instance differs only by identity.
 */
package com.lorlara.chat.data.bean.bank

class AddBankSuccessEvent
