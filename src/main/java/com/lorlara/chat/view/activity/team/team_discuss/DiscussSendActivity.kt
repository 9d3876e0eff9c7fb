/*
 * Lets the user type a comment for one album and submit it. The album id comes from the list
 * screen's intent key, and the text is sent with GlobalUser.account through a new DiscussTask. The
 * right button sends and the left button cancels. A successful send closes the screen, and the
 * list screen then reloads in its onResume. A failure only shows the error as a toast.
 */
package com.lorlara.chat.view.activity.team.team_discuss

import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.view.activity.team.team_discuss.task.DiscussTask
import kotlinx.android.synthetic.main.activity_edt_discuss.*

class DiscussSendActivity : BaseHttpActivity() , TextWatcher ,BaseCallBack<Any,String> , View.OnClickListener {
 // Stays null when the intent has no album id, and is forwarded to the task unchanged.
 var albumId : String? = null

    override fun setTitleFontStyle(): Typeface? {
        return ResourcesCompat.getFont(this, R.font.oppo_san_b)
    }

    override fun getLayoutId(): Int = R.layout.activity_edt_discuss

    override fun setTitle(): String = getString(R.string.discuss_send_title)

    override fun initView() {
        albumId = intent.getStringExtra(DiscussListActivity.INTENT_ALBUM_ID)
        tvLeft.setOnClickListener(this)
        tvRight.setOnClickListener(this)
        edtDiscuss.addTextChangedListener(this)

    }

    override fun initDate() {

    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // Only warns: the toast fires on every edit while the text has 200 or more characters, and
        // the text is not cut.
        if (s.toString().length >= 200){
            ToastUtils.showToast(getString(R.string.discuss_send_max_limit))
        }
    }

    override fun onSuccess(data: Any?) {
        // Closing returns to the list screen, whose onResume refresh loads the new comment.
        finish()
    }

    override fun onFail(error: String?) {
        ToastUtils.showToast(error)
    }

    override fun onClick(v: View?) {
       // Both title-bar buttons share this listener and are told apart by view identity.
       if (v == tvLeft){
           finish()
       }else if (v == tvRight) {
           val inputContent = edtDiscuss.text.toString()
           // Only a zero-length input is blocked; text made only of spaces is not trimmed and is
           // sent.
           if (inputContent.length > 0){
               // The activity is passed twice, as the first argument and as the callback that
               // receives onSuccess or onFail.
               DiscussTask().sendDiscuss(this, albumId,  inputContent, GlobalUser.account , this)
           }else{
               ToastUtils.showToast(getString(R.string.discuss_send_input_first))
           }
       }
    }
}
