/*
 * Wraps a nullable list of bank-card records whose fields are all nullable, mutable strings.
 */
package com.lorlara.chat.data.bean.bank

data class UserBankListBean(
    var list: List<UserBankMoudel>? = null
) {
    /**
     * Being inner, each record needs an enclosing bean instance.
     */
    inner class UserBankMoudel {
        var accountName: String? = null
        var bankCardId: String? = null
        var bankName: String? = null
        var bankNo: String? = null
        var userId: String? = null
    }

}
