package com.lorlara.chat.data.bean.active

//更改活动信息
class ChangedActiveInfoEvent {
}
