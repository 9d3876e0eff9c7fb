/*
 * Shows a pager of the images from a TeamTimeInfoBean, with the uploader, the upload time and the
 * like and comment counts. initView reads the bean and the start index from the intent and fills
 * the views. initDate then adds listeners and jumps to the start page, so it relies on initView
 * having filled imgUris first. Toggling the like button sends one request through
 * TeamPictureInfoTask. onSuccess changes the shown like count according to the button's new state,
 * and onFail flips the button back. DiscussEvent messages refresh the comment count.
 */
package com.lorlara.chat.view.activity.picture

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.like.LikeButton
import com.like.OnLikeListener
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.formatDate
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.expand.splitToMutableList
import com.lorlara.chat.data.bean.team.team_discuss.DiscussEvent
import com.lorlara.chat.data.bean.team.team_time.TeamTimeInfoBean
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.view.activity.picture.adapter.PictureBannerAdapter
import com.lorlara.chat.view.activity.team.team_discuss.DiscussListActivity
import com.lorlara.chat.view.activity.team.team_time.fragment.task.TeamPictureInfoTask

/**
 * 图片展示页面
 */
class PictureBannerActivity: BaseHttpActivity(), View.OnClickListener, BaseCallBack<Any,String>,
    OnLikeListener{

    /**
     * Set only when the intent carries INTENT_BEAN; the click and like handlers read it without
     * checking whether it was set.
     */
    lateinit var dataBean: TeamTimeInfoBean
    private val imgUris= mutableListOf<String>()
    /**
     * Passed straight to the zero-based setCurrentItem, so the default 1 opens the second image.
     */
    private var selectNum=1

    override fun getLayoutId()=R.layout.activity_picture_banner
    override fun initView() {
        if (intent.getSerializableExtra(INTENT_BEAN)!=null){
            dataBean= intent.getSerializableExtra(INTENT_BEAN) as TeamTimeInfoBean
        }
        // When the bean is missing, a toast is shown and the method returns, leaving imgUris empty
        // and the views unfilled.
        if (!this::dataBean.isInitialized){
            ToastUtils.showToast(R.string.something_error_again)
            return
        }
        selectNum=intent.getIntExtra(INTENT_SELECT_NUM,1)
        // Splits the stored URL string on commas, so "a,b,c" becomes three pages.
        imgUris.addAll(dataBean.imageUrls!!.splitToMutableList(","))
        //设置用户信息
        val user=getLocalUser(dataBean.uploadUserId)
        // When no local user matches uploadUserId, the name and avatar views keep their layout
        // defaults.
        if (user!=null){
            findViewById<TextView>(R.id.tvUserName).text=user.name
            findViewById<ShapedImageView>(R.id.ivHeader).setBackGroundByUri(user.avatar)
        }
        //设置上传时间信息
        findViewById<TextView>(R.id.tvTime).text="于${dataBean.creatTime?.formatDate("yyyy-MM-dd HH:mm")}上传"

        //设置点赞和评论信息
        findViewById<TextView>(R.id.tvLikeNum).text=dataBean.likeNumber.toString()
        findViewById<TextView>(R.id.tvDiscussNum).text=dataBean.commentNumber.toString()
        // Only isLike == 1 counts as liked; any other value shows the grey, unliked state.
        if (dataBean.isLike!=1){
            findViewById<TextView>(R.id.tvLikeNum).setTextColor(resources.getColor(R.color._919191))
            findViewById<LikeButton>(R.id.btnLike).setLiked(false)
        }else{
            findViewById<TextView>(R.id.tvLikeNum).setTextColor(resources.getColor(R.color._FF7A2E))
            findViewById<LikeButton>(R.id.btnLike).setLiked(true)
        }

        findViewById<ViewPager2>(R.id.viewPager).orientation= ViewPager2.ORIENTATION_HORIZONTAL
        // The adapter gets this same imgUris list together with the pager itself.
        findViewById<ViewPager2>(R.id.viewPager).adapter=PictureBannerAdapter(imgUris,findViewById<ViewPager2>(R.id.viewPager))

    }

    override fun initDate() {
        findViewById<LikeButton>(R.id.btnLike).setOnLikeListener(this)
        findViewById<ImageView>(R.id.ivDiscuss).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)

        findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // The position is zero-based, so the first of three images shows "1/3"; during a
                // swipe, the text follows the page at the left edge.
                findViewById<TextView>(R.id.tvIndicator).text="${position+1}/${imgUris.size}"
            }

        })
        findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(selectNum)
    }

    override fun onClick(v: View?) {
        // Finds the tapped view by comparing it with the views looked up by id.
        if (v==findViewById<ImageView>(R.id.ivDiscuss)){
            //打开评论列表界面
            val intent=Intent(this, DiscussListActivity::class.java)
            // The comment list screen gets the album id and the like count under these literal
            // keys.
            intent.putExtra("intent_album_id",dataBean.albumId)
            intent.putExtra("intent_like_num",dataBean.likeNumber)
            startActivity(intent)
        } else if (v==findViewById<ImageView>(R.id.imgBack)){
            finish()
        }
    }
    //监听评论事件
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        // Other event types are left to the base class.
        if (event is DiscussEvent){
            findViewById<TextView>(R.id.tvDiscussNum).text=event.discussNum.toString()
        }
    }

    override fun onSuccess(data: Any?) {
        // The button has already toggled when the request returns, so its current state decides
        // the new count: "5" becomes "6" when liked and "4" when unliked.
        if (findViewById<LikeButton>(R.id.btnLike).isLiked){
            val tvLikeNum=findViewById<TextView>(R.id.tvLikeNum)
            tvLikeNum.text="${tvLikeNum.text.toString().toInt()+1}"
            tvLikeNum.setTextColor(tvLikeNum.resources.getColor(R.color._FF7A2E))
        }else{
            val tvLikeNum=findViewById<TextView>(R.id.tvLikeNum)
            // Parses the shown text back into a number and never goes below 0.
            tvLikeNum.text="${if (tvLikeNum.text.toString().toInt()>0) tvLikeNum.text.toString().toInt()-1 else 0}"
            tvLikeNum.setTextColor(tvLikeNum.resources.getColor(R.color._919191))
        }
    }

    override fun onFail(error: String) {
        ToastUtils.showToast(error)
        val btnLike=findViewById<LikeButton>(R.id.btnLike)
        // Flips the button back to its state before the tap; the count text was not changed, so it
        // needs no reset.
        btnLike.setLiked(!btnLike.isLiked)
    }

    override fun liked(likeButton: LikeButton?) {
        // Like and unlike send the same call keyed by albumId; this activity gets the result
        // through onSuccess or onFail.
        TeamPictureInfoTask().changeDiscuss(dataBean.albumId,this)
    }

    override fun unLiked(likeButton: LikeButton?) {
        TeamPictureInfoTask().changeDiscuss(dataBean.albumId,this)
    }

    override fun setTitle()=""

    companion object{
        const val INTENT_BEAN="intent_bean"
        const val INTENT_SELECT_NUM="intent_select_num"
    }
}
