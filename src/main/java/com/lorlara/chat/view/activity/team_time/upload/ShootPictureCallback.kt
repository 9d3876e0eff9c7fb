/*
 * Resumes the camera flow after permission is granted, passing the activity's current mimeType to
 * its presenter.
 */
package com.lorlara.chat.view.activity.team_time.upload

import com.lorlara.chat.common.utils.PermissionReqUtils

class ShootPictureCallback(private val act: TeamTimeCreateActivity) : PermissionReqUtils.OnPermissionCallBack() {
    override fun onGranted() {
        act.presenter?.openShootPicture(act,act.mimeType)
    }
}
