/*
 * Click callbacks for the four options of the publish-permission sheet.
 */
package com.lorlara.chat.common.utils

/**
 * 发布权限弹窗的选项：全部成员、只有群主、群主 + 特殊用户、取消
 */
interface PublicViewListener : BasePopListener {
    fun onAllUserClick()

    fun onMasterClick()

    fun onSpecialUserClick()

    fun onCancel()
}
