/*
 * Runs a three-page onboarding sequence inside the single container R.id.id_fragment. The first
 * guide page is added when the screen is built. After that, each guide page's button posts a
 * GuideIndexEvent, and onMessageEvent answers by swapping in the next page or, after the last
 * page, by leaving for the login screen. The window is also switched to a full-screen layout with
 * the navigation bar hidden.
 */
package com.lorlara.chat.view.activity.launcher

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentTransaction
import com.blankj.utilcode.util.BarUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseActivity
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.guide.GuideIndexEvent
import com.lorlara.chat.view.activity.launcher.fragment.FirstGuideFragment
import com.lorlara.chat.view.activity.launcher.fragment.LastGuideFragment
import com.lorlara.chat.view.activity.launcher.fragment.SecondGuideFragment
import com.lorlara.chat.view.activity.login.LoginActivity

/**
 *引导页
 */
class GuideActivity :BaseActivity() {

    override fun getLayoutId(): Int? {
        return R.layout.guide_activity;
    }
    override fun setViewBefore() {
        super.setViewBefore()
        try {
            // Lays the content out under both system bars and hides them. Any exception is
            // swallowed, so on failure the window simply keeps its normal bars.
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) or (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) or ((View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) or (View.SYSTEM_UI_FLAG_FULLSCREEN)))
        } catch (e: Throwable) {
        }
    }

    override fun initView() {
        // The page is only added when the container is empty, because after recreation the
        // fragment manager has already restored one and a second add would stack pages.
        if (supportFragmentManager.findFragmentById(R.id.id_fragment) == null) {
            supportFragmentManager.beginTransaction().add(R.id.id_fragment,FirstGuideFragment()).commit()
        }

        try {
            // This hides the navigation bar a second time through BarUtils, and any exception here
            // is also ignored.
            BarUtils.setNavBarVisibility(this,false)
        }catch (e: Exception){

        }


    }

    override fun setTitle(): String {
        return "";
    }

    override fun initDate() {

    }

    override fun onMessageEvent(msg: Any?) {
        super.onMessageEvent(msg)
        // Index 1 shows the second page and 2 shows the last. Every other value, including the 3
        // the last page posts, ends the guide.
        if (msg is GuideIndexEvent){
            when(msg.index){
                1 ->{
                    val transaction = supportFragmentManager.beginTransaction()

                    transaction.setCustomAnimations(
                            R.anim.fragment_enter_anim,
                            R.anim.fragment_exit_anim
                    )
                    // Using replace keeps exactly one page in the container. Without
                    // addToBackStack, pressing back does not return to an earlier page.
                    transaction.replace(R.id.id_fragment,SecondGuideFragment()).commit()
                }
                2 ->{
                    val transaction = supportFragmentManager.beginTransaction()
                    // A close transition is set first, and then the custom enter and exit
                    // animations are set on the same transaction.
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);

                    transaction.setCustomAnimations(
                            R.anim.fragment_enter_anim,
                            R.anim.fragment_exit_anim
                    )
                    transaction.replace(R.id.id_fragment,LastGuideFragment()).commit()
                }
                else ->{
                    // GlobalUser.firstEnter is called before the login screen starts.
                    GlobalUser.firstEnter()
                    startActivity(Intent(this,LoginActivity::class.java))
                    // Finishing removes the guide from the task, so pressing back on the login
                    // screen does not reopen it.
                    finish()
                }
            }
        }
    }

}
