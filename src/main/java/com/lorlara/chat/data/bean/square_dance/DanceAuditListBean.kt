/*
 * Carries a nullable list of DanceAuditListData entries alongside a nullable total count.
 */
package com.lorlara.chat.data.bean.square_dance

data class DanceAuditListBean(val list: List<DanceAuditListData>?, val total: Int?)
