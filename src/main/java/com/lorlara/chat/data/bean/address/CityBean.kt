/*
 * Holds one city's picker entry and its nested counties.
 */
package com.lorlara.chat.data.bean.address

import com.contrarywind.interfaces.IPickerViewData

class CityBean(
    val areaId:Float,
    val parentId:Float,
    val areaName:String,
    val children: List<CountyBean>
) : IPickerViewData {


    /**
     * The picker wheel shows areaName as this row's label.
     */
    override fun getPickerViewText(): String {
        return areaName
    }
}
