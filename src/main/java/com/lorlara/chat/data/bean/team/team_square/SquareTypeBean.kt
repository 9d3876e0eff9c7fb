/*
 * Makes an album type selectable in a picker, labelled by albumTypeName.
 */
package com.lorlara.chat.data.bean.team.team_square

import com.contrarywind.interfaces.IPickerViewData

data class SquareTypeBean(
    var albumTypeId: Int?,
    val albumTypeName: String?,
    val sort: Int?
):IPickerViewData {
    /**
     * Yields null when albumTypeName is null.
     */
    override fun getPickerViewText(): String? = albumTypeName
}
