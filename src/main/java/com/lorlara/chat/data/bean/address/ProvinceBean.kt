/*
 * Describes a province as a picker entry whose children are cities.
 */
package com.lorlara.chat.data.bean.address

import com.contrarywind.interfaces.IPickerViewData

data class ProvinceBean(
    val areaId:Float,
    val parentId:Float,
    val areaName:String,
    var children:List<CityBean>
):IPickerViewData{
    /**
     * The picker displays areaName for this province row.
     */
    override fun getPickerViewText(): String {
        return areaName
    }
}
