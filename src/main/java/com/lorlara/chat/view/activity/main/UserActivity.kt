/*
 * Hosts a single UserFragment in R.id.fragmentView under a titled screen with a back icon.
 */
package com.lorlara.chat.view.activity.main

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.view.fragment.user.UserFragment

class UserActivity : BaseHttpActivity() {

    override fun getLayoutId() = R.layout.activity_user

    override fun setTitle() = getString(R.string.user_title)

    override fun statusBarColor() = R.color.main_bg

    override fun needBackIcon() = true

    override fun initView() {
        try {
            // The null check stops a fragment the manager has already restored from being joined
            // by a second copy; a failing transaction is swallowed and the container stays empty.
            if (supportFragmentManager.findFragmentById(R.id.fragmentView) == null) {
                supportFragmentManager.beginTransaction().add(R.id.fragmentView, UserFragment())?.commit()
            }
        } catch (e: Exception) {

        }
    }

    override fun initDate() {

    }
}
