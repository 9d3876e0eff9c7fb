/*
 * Shows the details of a chat red packet, either a money packet or a bean packet, with the current
 * user's share and the list of shares taken. initView reads the sender and packet extras from the
 * intent and picks the list adapter. initDate binds a packet passed in the intent, or fetches it
 * through RedPacketTask when none was passed. bindData and bindBeanData then swap the containers,
 * fill in the header texts and load the shares, newest first. initDate depends on the fields that
 * initView fills from the intent, so isCommonPacket gives the same answer in both only after
 * initView has run.
 */
package com.lorlara.chat.view.activity.red_packet

import android.graphics.Color
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.fenToYuanByString
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.common.utils.expand.toJsonObject
import com.lorlara.chat.common.utils.glide.GlideHelper
import com.lorlara.chat.common.utils.global.GlobalRedPacket
import com.lorlara.chat.data.bean.chat.red_packet.FunnyBeanRedPacketInfo
import com.lorlara.chat.data.bean.chat.red_packet.RedPacketInfoBean
import com.lorlara.chat.view.activity.red_packet.adapter.BeanRedPacketInfoAdapter
import com.lorlara.chat.view.activity.red_packet.adapter.RedPacketInfoAdapter
import com.lorlara.chat.view.dialog.task.RedPacketTask

class RedPacketInfoActivity:BaseHttpActivity() {
    /**
     * Id for the money packet, used to fetch redPacketInfo when no packet was passed in the
     * intent.
     */
    private var redPacketId:String?=null
    private var redPacketInfo:RedPacketInfoBean?=null
    /**
     * Id for the bean packet, used by the bean fetch in initDate.
     */
    private var currencyPacketId:String?=null
    private var beanRedPacketInfo:FunnyBeanRedPacketInfo?=null
    /**
     * Adapter for money-packet shares; beanAdapter serves bean packets, and initView attaches only
     * one of them to rvView.
     */
    private var adapter=RedPacketInfoAdapter()
    private val beanAdapter=BeanRedPacketInfoAdapter()
    override fun getLayoutId(): Int = R.layout.activity_red_packet_info
    override fun setTitle(): String {
        return ""
    }
    override fun needBackIcon(): Boolean {
        return true
    }

    override fun setViewBefore() {
        super.setViewBefore()
        // Clearing the translucent flag and adding the layout flags with a transparent colour lets
        // content draw under the status bar, and initView pads the title bar to make room for it.
        window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    )
            statusBarColor = Color.TRANSPARENT
        }
        setSupportActionBar(findViewById(R.id.toolBar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }
    override fun initView() {
        // Grows both the height and the top padding by the status bar height, so the title's
        // content sits below the bar that setViewBefore made transparent.
        findViewById<View>(R.id.lnTitle)?.let { title ->
            title.layoutParams.height+=BarUtils.getStatusBarHeight()
            title.setPadding(title.paddingLeft,title.paddingTop+BarUtils.getStatusBarHeight(),title.paddingRight,title.paddingBottom)
            title.setBackgroundColor(title.resources.getColor(R.color.FFEC3D3D))
            // tipView copies the title's enlarged height and padding so that both views take up
            // the same space under the status bar.
            findViewById<View>(R.id.tipView).also { view ->
                view.layoutParams.height = title.layoutParams.height
                view.setPadding(title.paddingLeft,title.paddingTop,title.paddingRight,title.paddingBottom)
            }
        }
        findViewById<ImageView>(R.id.imgLeft).setImageResource(R.drawable.ic_white_back_icon)
        findViewById<RecyclerView>(R.id.rvView).layoutManager=LinearLayoutManager(this)
        intent.run {
            // Falls back to a fixed nickname text when the sender name extra is missing.
            findViewById<TextView>(R.id.tvNickName).text=getStringExtra("user_name")?:"未设置昵称"
            GlideHelper.loadUserPortraitView(getStringExtra("user_header"),findViewById<ImageView>(R.id.ivHeader))
            redPacketId=getStringExtra("red_packet_id")
            redPacketInfo=getStringExtra("intent_entity")?.toJsonObject(RedPacketInfoBean::class.java)
            currencyPacketId=getStringExtra("bean_red_packet_id")
            beanRedPacketInfo=getStringExtra("bean_red_packet_id")?.toJsonObject(FunnyBeanRedPacketInfo::class.java)
        }
        // The adapter is chosen here, before any data arrives, so it must match the bind method
        // that initDate later calls for the same isCommonPacket result.
        if (!isCommonPacket()){
            findViewById<TextView>(R.id.tvTitle)?.setTextColor(ContextCompat.getColor(this,R.color.white))
            findViewById<RecyclerView>(R.id.rvView).adapter=beanAdapter
        }else{
            findViewById<RecyclerView>(R.id.rvView).adapter=adapter
        }
    }

    override fun initDate() {
        when{
            isCommonPacket()->{
                // apply returns the packet itself, so the Elvis fetch runs only when no packet
                // came in the intent; otherwise bindData runs at once with no request.
                redPacketInfo?.apply { bindData() }?:RedPacketTask.redPacketInfo(this,redPacketId,object :BaseCallBack<RedPacketInfoBean, String>{
                    override fun onSuccess(data: RedPacketInfoBean?) {
                        // A success with null data binds nothing and shows no toast.
                        data?.also {
                            redPacketInfo=it
                            bindData()
                        }
                    }
                    // On failure only a toast is shown, and the views keep their layout defaults.
                    override fun onFail(error: String?) {
                        ToastUtils.showToast(getString(R.string.something_error))
                    }
                })
            }
            else->{
                beanRedPacketInfo?.apply { bindBeanData() }?:RedPacketTask.beanRedPacketInfo(this,currencyPacketId,object :BaseCallBack<FunnyBeanRedPacketInfo, String>{
                    override fun onSuccess(data: FunnyBeanRedPacketInfo?) {
                        data?.also {
                            beanRedPacketInfo=it
                            bindBeanData()
                        }
                    }
                    override fun onFail(error: String?) {
                        ToastUtils.showToast(getString(R.string.something_error))
                    }
                })
            }
        }
    }

    /**
     * True when either the money id or the money entity is present; in every other case the bean
     * path is taken, even if currencyPacketId is also null.
     */
    private fun isCommonPacket() = redPacketId!=null||redPacketInfo!=null
    private fun bindData(){
        findViewById<FrameLayout>(R.id.flBeanContainer).goneHide()
        findViewById<FrameLayout>(R.id.flMoneyContainer).show()
        findViewById<TextView>(R.id.tvTitles).text=redPacketInfo?.title
        // The amount is shown only when the current user's info exists and isTake is 1; in any
        // other case the amount and its tip are hidden.
        val isTake=(redPacketInfo!=null&&redPacketInfo?.currentUserRedPacketInfo!=null&&redPacketInfo?.currentUserRedPacketInfo?.isTake == 1)
        if (isTake){
            // takeAmount is turned into a string, passed through fenToYuanByString, and then given
            // the 元 suffix.
            findViewById<TextView>(R.id.tvAmount).text= redPacketInfo?.currentUserRedPacketInfo?.takeAmount.toString().fenToYuanByString().toString()+"元"
        }else{
            findViewById<TextView>(R.id.tvAmount).visibility=View.GONE
            findViewById<TextView>(R.id.tvAmountTip).visibility=View.GONE
        }
        // Shows taken shares over the total, e.g. three entries in splitVoList and number 5 give
        // 已领取3/5个; a null list or number is printed as null.
        findViewById<TextView>(R.id.tvCount).text="已领取${redPacketInfo?.splitVoList?.size}/${redPacketInfo?.number}个"
        // When isPassableTake is 0, the packet id is passed to
        // GlobalRedPacket.redPacketTakeOrClick.
        val isOOpen=(redPacketInfo!=null&&redPacketInfo?.currentUserRedPacketInfo!=null&&redPacketInfo?.currentUserRedPacketInfo?.isPassableTake==0)
        if (isOOpen) GlobalRedPacket.redPacketTakeOrClick(redPacketInfo?.redPacketId)
        // Shares are sorted by takeTime in descending order, so the latest taker comes first; a
        // null list is passed on as null.
        adapter.addData(redPacketInfo?.splitVoList?.sortedByDescending { it.takeTime }?.toMutableList())
        KeyboardUtils.hideSoftInput(findViewById<View>(R.id.lnTitle))
    }
    /**
     * Mirrors bindData for bean packets: it fills tvTitle instead of tvTitles, sets the bottom
     * description, and shows the bean count with a 乐豆 suffix.
     */
    private fun bindBeanData(){
        findViewById<FrameLayout>(R.id.flBeanContainer).show()
        findViewById<FrameLayout>(R.id.flMoneyContainer).goneHide()
        findViewById<TextView>(R.id.tvTitle).text=beanRedPacketInfo?.title
        findViewById<TextView>(R.id.tvBomDes).text=this.getString(R.string.send_bean_red_packet_back)
        val isTake=(beanRedPacketInfo!=null&&beanRedPacketInfo?.currentUserCurrencyPacketInfoVo!=null&&beanRedPacketInfo?.currentUserCurrencyPacketInfoVo?.isTake == 1)
        if (isTake){
            findViewById<TextView>(R.id.tvBeanNum).text= "${beanRedPacketInfo?.currentUserCurrencyPacketInfoVo?.takeNum.toString()}个乐豆"
        }else{
            findViewById<TextView>(R.id.tvBeanNum).goneHide()
            findViewById<TextView>(R.id.tvBeanTip).goneHide()
        }
        findViewById<TextView>(R.id.tvCount).text="已领取${beanRedPacketInfo?.splitVoList?.size}/${beanRedPacketInfo?.number}个"

        val isOOpen=(beanRedPacketInfo!=null&&beanRedPacketInfo?.currentUserCurrencyPacketInfoVo!=null&&beanRedPacketInfo?.currentUserCurrencyPacketInfoVo?.isPassableTake==0)
        // The bean packet is passed on by its currencyPacketId rather than by redPacketId.
        if (isOOpen) GlobalRedPacket.redPacketTakeOrClick(beanRedPacketInfo?.currencyPacketId)
        beanAdapter.addData(beanRedPacketInfo?.splitVoList?.sortedByDescending { it.takeTime }?.toMutableList())
        KeyboardUtils.hideSoftInput(findViewById<View>(R.id.lnTitle))

    }
}
