/*
 * Sends a friend request for the account passed in the intent. initDate prefills the message from
 * the displayName extra and wires up the presenter. onClick checks the account and hands it, with
 * the message, to the presenter. addFriendResult is the presenter's success callback and closes
 * this screen together with ContactInfoActivity.
 */
package com.lorlara.chat.view.activity.add_friend

import android.view.View
import android.widget.Button
import android.widget.EditText
import com.blankj.utilcode.util.ActivityUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.chat.isMyFriend
import com.lorlara.chat.data.mvp.add_friend.contact.ContactRequestContract
import com.lorlara.chat.data.mvp.add_friend.present.ContactRequestPresenterImpl
import com.lorlara.chat.view.activity.friend.ContactInfoActivity

/**
 * @Description: 添加好友
 *
 */
class ContactRequestActivity: BaseHttpActivity(),ContactRequestContract.IView,View.OnClickListener
{
    // Set only through setPresenter; if it stays null, the lifecycle wiring is skipped and calls
    // through ?. do nothing.
    private var presenter: ContactRequestContract.IPresenter? = null

    override fun setPresenter(presenter: ContactRequestContract.IPresenter)
    {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int?
    {
        return R.layout.activity_contact_request
    }

    override fun initView()
    {
        findViewById<Button>(R.id.btnSend).setOnClickListener(this)
    }

    override fun initDate()
    {
        val displayName = intent.getStringExtra("displayName")
        if (!displayName.isNullOrBlank()){
            // Only a non-blank displayName fills the field, inserted into the fixed format string;
            // otherwise the field is left untouched.
            findViewById<EditText>(R.id.etMsg).setText(String.format("我是“%s”",displayName))
        }

        // The new instance is not kept, so presenter is non-null afterwards only if this
        // constructor calls setPresenter back; the !! throws if getLifeObserver returns null.
        ContactRequestPresenterImpl(this)
        if (this.presenter != null)
        {
            val lifeCycle = this.lifecycle
            lifeCycle.addObserver(presenter?.getLifeObserver()!!)
            presenter?.bindLifeCycle(lifeCycle)
        }
    }

    override fun addFriendResult()
    {
        ToastUtils.showToast(getString(R.string.failed_add_success))
        // Finishes ContactInfoActivity before this screen, so the user does not land back on the
        // profile they just sent a request from.
        ActivityUtils.finishActivity(ContactInfoActivity::class.java)
        finish()
    }

    override fun onClick(v: View?)
    {
        when{
            v == findViewById<Button>(R.id.btnSend)->{
                val account = intent.getStringExtra("account")
                // A missing or empty account shows the same already-friend toast as an existing
                // friend, and no request is sent.
                if (account.isNullOrEmpty() || isMyFriend(account))
                {
                    ToastUtils.showToast(getString(R.string.already_your_friend))
                    return
                }
                // A blank message is replaced by R.string.other_party_requested_add_you_friend;
                // any other text is sent as typed, without trimming.
                val edt = findViewById<EditText>(R.id.etMsg).text.toString()
                presenter?.addFriendRequest(
                    account,
                    if (edt.isBlank()) getString(R.string.other_party_requested_add_you_friend) else edt
                )
            }
        }
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun setTitle(): String
    {
        return ""
    }

    override fun statusBarColor(): Int
    {
        return R.color.main_bg
    }


}
