/*
 * Searches for a user by phone number. The SearchContentListener watcher echoes typed text into a
 * tappable content row. Tapping that row checks the input and asks the presenter to search, and
 * searchFriendResult either opens ContactInfoActivity for the match or shows a not-found label.
 * The presenter is attached in initDate, so a tap before then makes searchFriend a no-op.
 */
package com.lorlara.chat.view.activity.add_friend

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.mvp.add_friend.contact.FriendSearchContract
import com.lorlara.chat.data.mvp.add_friend.present.FriendSearchPresenterImpl
import com.lorlara.chat.view.activity.friend.ContactInfoActivity

/**
 * @Description: 添加好友
 *
 */
class FriendSearchActivity : BaseHttpActivity(),FriendSearchContract.IView,View.OnClickListener
{
    private var presenter: FriendSearchContract.IPresenter? = null

    override fun setPresenter(presenter: FriendSearchContract.IPresenter)
    {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int?
    {
        return R.layout.activity_friend_search
    }

    override fun initView()
    {

        findViewById<ImageView>(R.id.ibClearSearch).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCancel).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llContent).setOnClickListener(this)
        // The watcher holds the three views it toggles, so typing updates the result row without
        // going through the presenter.
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(
            SearchContentListener(
            tvNoSuchUser =  findViewById<TextView>(R.id.tvNoSuchUser),
            llContent = findViewById<LinearLayout>(R.id.llContent),
            tvMsg = findViewById<TextView>(R.id.tvMsg))
        )
        KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.etSearch))
    }

    override fun initDate()
    {
        // presenter is set only if the FriendSearchPresenterImpl constructor calls setPresenter;
        // the !! throws on a null life observer.
        FriendSearchPresenterImpl(this)
        if (this.presenter != null)
        {
            val lifeCycle = this.lifecycle
            lifeCycle.addObserver(presenter?.getLifeObserver()!!)
            presenter?.bindLifeCycle(lifeCycle)
        }
    }

    override fun searchFriendResult(result :List<NimUserInfo?>? )
    {
        // Only the first entry is used. Example: a first user with account "abc" opens
        // ContactInfoActivity with extra "session" = "abc"; a null or empty list, or a null or
        // empty account, hides the content row and shows tvNoSuchUser instead.
        if (!result.isNullOrEmpty() && !(result[0] as NimUserInfo).account.isNullOrEmpty()){
            startActivity(Intent(this,ContactInfoActivity::class.java)
                .putExtra("session",result[0]!!.account))
        }else{
            findViewById<LinearLayout>(R.id.llContent).visibility = View.GONE
            findViewById<TextView>(R.id.tvNoSuchUser).visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?)
    {
        when{
            v == findViewById<ImageView>(R.id.ibClearSearch)->{
                // Clearing fires onTextChanged with empty text, which hides both the content row
                // and the not-found label.
                findViewById<EditText>(R.id.etSearch).text.clear()
            }
            v == findViewById<TextView>(R.id.tvCancel)->{
                finish()
            }
            v == findViewById<LinearLayout>(R.id.llContent)->{
                KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.etSearch))
                // Only spaces are removed before the length check. Example: "123 456 789 01"
                // becomes "12345678901", 11 characters, and is searched; shorter input shows the
                // phone-number toast. Longer input and non-digit characters pass this check.
                val text = findViewById<EditText>(R.id.etSearch).text.toString().replace(" ","")
                if (text.length < 11)
                {
                    ToastUtils.showToast(getString(R.string.please_enter_correctly_phone_num))
                    return
                }
                presenter?.searchFriend(text)
            }
        }
    }

    override fun setTitle(): String
    {
        return ""
    }

    override fun statusBarColor(): Int
    {
        return R.color.main_bg
    }

    private class SearchContentListener(private val tvNoSuchUser: TextView,private val llContent:LinearLayout,private val tvMsg: TextView):
        TextWatcher{
        override fun afterTextChanged(s: Editable?)
        {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
        {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
        {
            // Every edit hides tvNoSuchUser, so a not-found label from the last search disappears
            // as the text changes; non-blank text is also copied into tvMsg inside the content
            // row.
            if (s.isNullOrBlank()){
                llContent.visibility = View.GONE
                tvNoSuchUser.visibility = View.GONE
            }else{
                tvNoSuchUser.visibility = View.GONE
                llContent.visibility = View.VISIBLE
                tvMsg.text = s
            }
        }
    }




}
