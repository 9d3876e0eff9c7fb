/*
 * Shows an activity's pictures in three swipeable pages, hosted in a ViewPager2, for most liked,
 * newest and own uploads. The activity id, team id and title come from the launching intent. A
 * header of three tabs marks the current page through reSetTabView, which takes 1-based positions
 * matching the UPLOAD_ constants, while the pager and the click handler use 0-based indexes. The
 * upload button shows only when the intent's upload flag is non-zero. Pressing it moves to the
 * own-uploads page and opens the upload screen with the same ids.
 */
package com.lorlara.chat.view.activity.team.team_time

import android.content.Intent
import android.graphics.Typeface
import android.view.View

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.orhanobut.logger.Logger
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseActivity
import com.lorlara.chat.view.activity.picture.PictureUploadActivity
import com.lorlara.chat.view.activity.team.team_time.adapter.TeamPictureFragmentAdapter
import com.lorlara.chat.view.activity.team.team_time.fragment.TeamPictureInfoFragment
import kotlinx.android.synthetic.main.activity_picture_show_maker_info.*

class TeamPictureInfoActivity  : BaseActivity(), View.OnClickListener {
    private var canUploadFlag: Int? = null
    private var activityTitle: String? = null
    private var activityId: String? = null
    private var teamId: String? = null
    private var uploadType: String? = null
    private lateinit var adapter: TeamPictureFragmentAdapter


    override fun getLayoutId(): Int? {
        return R.layout.activity_picture_show_maker_info
    }

    override fun setTitle(): String {
        return ""
    }

    override fun setTitleFontStyle(): Typeface? {
        return ResourcesCompat.getFont(this, R.font.oppo_san_b)
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun initView() {
        activityId = intent.getStringExtra("intent_activity_Id")
        Logger.d("TeamPictureInfoActivity $activityId")
        teamId = intent.getStringExtra("session")
        uploadType = intent.getStringExtra("intent_picture_upload_type")
        activityTitle = intent.getStringExtra("title")
        // getIntExtra returns 0 when the extra is missing, so after this line canUploadFlag is
        // never null and a missing flag means no upload.
        canUploadFlag = intent.getIntExtra("intent_uploadFlag", 0)
        val isCanUpload =  canUploadFlag != 0
        try {
            // Titles over 10 characters are cut to 10 plus "...", so a 12-character title shows as
            // 13 characters. Any exception thrown while setting the title is ignored.
            tvTitle.text = if (activityTitle.isNullOrEmpty()) "" else if (activityTitle!!.length > 10) activityTitle?.substring(0,10)+"..." else activityTitle!!
            tvTitle.maxLines = 15
            tvTitle.isSingleLine = true
        } catch (e: Exception) {

        }
        // The button is only ever made visible here, so without the flag it keeps whatever
        // visibility the layout gives it.
        if (isCanUpload)
            btnUpload.visibility = View.VISIBLE
        // Position 1 equals UPLOAD_MAX, so the first tab is highlighted before any page scroll is
        // reported.
        reSetTabView(1)
        // ViewPager2 keeps its pages in an internal RecyclerView as its first child, and turning
        // off overscroll there removes the edge glow when swiping.
        if (viewPager.getChildAt(0) is RecyclerView) {
            val recyclerView: RecyclerView = viewPager.getChildAt(0) as RecyclerView
            recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // onPageScrolled fires repeatedly while a drag is in progress, and position is the
                // page at the left edge. While dragging from page 0 toward page 1 at offset 0.7,
                // tab 1 (UPLOAD_MAX) stays highlighted until page 1 settles.
                reSetTabView(position + 1)
            }
        })
    }

    override fun initDate() {
        tvLikeMax.setOnClickListener(this)
        tvNewUpload.setOnClickListener(this)
        tvMyUpload.setOnClickListener(this)
        btnUpload.setOnClickListener(this)
        // The order of the fragments must match UPLOAD_MAX, UPLOAD_NEW and UPLOAD_SELF minus one,
        // and the indexes 0 to 2 used in onClick.
        adapter = TeamPictureFragmentAdapter(
            this,
            mutableListOf<TeamPictureInfoFragment>().apply {
                add(TeamPictureInfoFragment.newInstance(activityId, UPLOAD_MAX))
                add(TeamPictureInfoFragment.newInstance(activityId, UPLOAD_NEW))
                add(TeamPictureInfoFragment.newInstance(activityId, UPLOAD_SELF))
            }
        )
        viewPager.adapter = adapter
        // With a limit of 3, all three fragments are kept alive, so switching tabs does not
        // recreate them.
        viewPager.offscreenPageLimit = 3
    }

    // Does nothing when uploading is not allowed (flag 0) or when the button is already hidden.
    fun btnHide(){
        if((canUploadFlag == null || canUploadFlag != 0) && btnUpload.visibility == View.VISIBLE){
            btnUpload.visibility = View.GONE
        }
    }
    fun btnShow(){
        // Shows the button again only if uploading is allowed, so it cannot show a button that
        // initView left hidden for a zero flag.
        if((canUploadFlag == null || canUploadFlag != 0) && btnUpload.visibility == View.GONE){
            btnUpload.visibility = View.VISIBLE
        }
    }

    // Greys out all three tabs first, then highlights the one for the 1-based position. Any other
    // value leaves every tab grey.
    private fun reSetTabView(position: Int) {
        tvLikeMax.setTextColor(resources.getColor(R.color._919191))
        viewLikeMax.visibility = View.GONE
        tvNewUpload.setTextColor(resources.getColor(R.color._919191))
        viewNewUpdate.visibility = View.GONE
        tvMyUpload.setTextColor(resources.getColor(R.color._919191))
        viewMyUpdate.visibility = View.GONE
        when (position) {
            UPLOAD_MAX -> {
                tvLikeMax.setTextColor(resources.getColor(R.color._4A4A4A))
                viewLikeMax.visibility = View.VISIBLE
            }
            UPLOAD_NEW -> {
                tvNewUpload.setTextColor(resources.getColor(R.color._4A4A4A))
                viewNewUpdate.visibility = View.VISIBLE
            }
            UPLOAD_SELF -> {
                tvMyUpload.setTextColor(resources.getColor(R.color._4A4A4A))
                viewMyUpdate.visibility = View.VISIBLE
            }
            else -> {

            }
        }
    }

    companion object {
        /**
         * These values are both the 1-based tab positions and the type argument given to each
         * TeamPictureInfoFragment.
         */
        const val UPLOAD_MAX = 1
        const val UPLOAD_NEW = 2
        const val UPLOAD_SELF = 3
    }

    override fun onClick(
        v: View?
    ) {
        when (v) {
            tvLikeMax -> {
                viewPager.setCurrentItem(0)
            }
            tvNewUpload -> {
                viewPager.setCurrentItem(1)
            }
            tvMyUpload -> {
                viewPager.setCurrentItem(2)
            }
            btnUpload -> {
                // Moves to the own-uploads page before opening the upload screen, so that page is
                // the one in view on return.
                viewPager.setCurrentItem(2)
                startActivity(Intent(this, PictureUploadActivity::class.java).apply {
                    putExtra("intent_activity_Id", activityId)
                    putExtra("session", teamId)
                    putExtra("title", activityTitle)
                })
            }
            else -> {

            }
        }
    }

}
