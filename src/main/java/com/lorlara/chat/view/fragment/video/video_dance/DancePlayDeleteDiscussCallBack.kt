/*
 * After a comment deletion succeeds, removes that comment from the fragment's discussion adapter
 * and shows or hides the popup's empty view depending on whether any comments remain. It then
 * updates the comment count from the returned number and shows a toast. Nothing happens if the
 * fragment is no longer usable.
 */
package com.lorlara.chat.view.fragment.video.video_dance

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.DiscussPopWindow
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.video.video_list.race_video.DiscussBean

class DancePlayDeleteDiscussCallBack(val fragment: DancePlayVideoFragment, val item: DiscussBean, val position: Int) :
    BaseCallBack<Any, String> {
    override fun onSuccess(data: Any) {
        if (!fragment.isFragmentEnable()) {
            return
        }
        fragment.commonDiscussAdapter?.data?.remove(item)
        fragment.commonDiscussAdapter?.notifyItemRemoved(position)
        fragment.commonDiscussAdapter?.notifyDataSetChanged()
        if (fragment.commonDiscussAdapter?.data?.isEmpty() == true) {
            DiscussPopWindow.lnEmpty?.show()
        } else {
            DiscussPopWindow.lnEmpty?.goneHide()
        }
        // A result that is not a Number passes null as the new count.
        fragment.updatePopDiscussNum((data as? Number)?.toInt())
        ToastUtils.showToast("评论已成功删除！")
    }

    override fun onFail(error: String) {
        ToastUtils.showToast(error)
    }
}
