/*
 * Holds no state at all; only the type itself carries meaning.
 */
package com.lorlara.chat.data.bean.bank

class BankListRefreshEvent
