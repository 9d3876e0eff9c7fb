/*
 * Holds one county-level picker entry whose fields may all be null.
 */
package com.lorlara.chat.data.bean.address

import com.contrarywind.interfaces.IPickerViewData

class CountyBean(
    val areaId:Float?,
    val parentId:Float?,
    val areaName:String?,
    var children:List<Any>?
):IPickerViewData{
    /**
     * Returns null when areaName is null.
     */
    override fun getPickerViewText(): String? {
        return areaName
    }

}
