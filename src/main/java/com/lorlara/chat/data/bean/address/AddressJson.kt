package com.lorlara.chat.data.bean.address

/**
 * 省市区 JSON 中的一个省份条目，与 ProvinceBean 同一结构。
 */
typealias AddressJson = ProvinceBean
