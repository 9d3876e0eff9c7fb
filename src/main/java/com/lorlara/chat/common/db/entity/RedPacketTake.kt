/*
 * greenDAO entity for one claimed red packet. The unique index on redPacketId allows only one row
 * per packet id, and id is assigned automatically.
 */
package com.lorlara.chat.common.db.entity

import org.greenrobot.greendao.annotation.Entity
import org.greenrobot.greendao.annotation.Id
import org.greenrobot.greendao.annotation.Index

/**
 * 已领取（或已点开）的红包记录，一个红包 id 一行。
 */
@Entity
class RedPacketTake {
    @Id(autoincrement = true)
    var id: Long? = null

    @Index(unique = true)
    var redPacketId: String = ""
}
