package com.lorlara.chat.data.bean.address

import java.io.Serializable

/**
 * Serializable, so instances can travel in an Intent or Bundle; every field may be null.
 */
data class AddressParams(
    var cnee:String?,
    var phone:String?,
    var address:String?,
    var provinceId:Int?,
    var provinceName:String?,
    var cityId:Int?,
    var cityName:String?,
    var areaId:Int?,
    var areaName:String?,
    var userAddressId:String?,
    var userId:String?,
    var nickname:String?):Serializable {
    // Kept outside the constructor, so it is not part of equals/hashCode/copy
    var click: Boolean = false
}
