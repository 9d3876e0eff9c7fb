package com.lorlara.chat.data.bean.location

import com.tencent.map.geolocation.TencentLocation

/**
 * 定位结果：status 为 0 且 location 不为空时定位成功，其余为错误码（或权限被拒）。
 */
class LocationEvent {
    var status: Int = 0
    var location: TencentLocation? = null
}
