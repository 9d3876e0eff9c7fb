/*
 * Models a friend application response: an unreviewed count, a total, and a list of application
 * records.
 */
package com.lorlara.chat.data.bean.contact_response

data class ContactResponseBean(val unreviewedCount: Int, val total: Int, val list: MutableList<ContactResponseModel>) {
    /**
     * Every field starts null and is mutable, so each one must be null-checked before use.
     */
    class ContactResponseModel {
        var userFriendApplyId: String ?= null
        var userId: String ?= null
        var nickname: String ?= null
        var headerUrl: String ?= null
        var checkMsg: String ?= null
        var applyStatus: Int?= null
        var type: FriendReqTypeEnum ?= null
        var checkOverdue: Int ?= null
        var createTime: Long ?= null
    }
}
