/*
 * Holds an address list that is empty by default; each Address keeps names as nullable strings
 * beside integer region ids that default to 0.
 */
package com.lorlara.chat.data.bean.active

/**
 * /app/user/address/list 的返回数据，list 第一项为默认收货地址。
 */
class ReceiptAddressBean {
    var list: List<Address> = emptyList()

    /**
     * 一条收货地址；省市区 id 为 0 表示未填写。
     */
    class Address {
        var cnee: String? = null
        var phone: String? = null
        var address: String? = null
        var provinceId: Int = 0
        var provinceName: String? = null
        var cityId: Int = 0
        var cityName: String? = null
        var areaId: Int = 0
        var areaName: String? = null
    }
}
