/*
 * Lets the user replace their avatar with a new photo or one picked from the album, hands the
 * cropped file to the presenter and shows the result. The Activity is the view side of
 * HeadChangeContract. initDate builds HeadChangePresenterImpl and then binds the presenter's
 * lifecycle observer, which works only if setPresenter has been called by then. Both menu choices
 * ask for permission, open PictureSelector with a square crop and send the first result's
 * compressPath to changeHead. A CameraEvent from the event bus takes the same route. changeSuccess
 * then redraws the avatar and posts a UserEvent.
 */
package com.lorlara.chat.view.activity.user_info

import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.kongzue.dialog.util.DialogSettings
import com.kongzue.dialog.v3.BottomMenu
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.PermissionReqUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.glide.GlideEngine
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.CameraEvent
import com.lorlara.chat.data.bean.user.UserEvent
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.data.mvp.head_change.contact.HeadChangeContract
import com.lorlara.chat.data.mvp.head_change.present.HeadChangePresenterImpl
import java.io.File

// 头像修改
class HeadChangeActivity : BaseHttpActivity(),View.OnClickListener, HeadChangeContract.IView{
    override fun getLayoutId(): Int? {
        return R.layout.activity_head_change
    }

    override fun setTitle(): String {
        return getString(R.string.head)
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }
    /**
     * 当前用户信息
     */
    private var userInfo:NimUserInfo?= null
    /**
     * 底部菜单内容
     */
    private val items = listOf(ChatApp.context.getString(R.string.photograph),ChatApp.context.getString(R.string.choose_from_phone_album))

    /***********************************************************************************************
     *                                      MVP
     **********************************************************************************************/
    private var presenter:HeadChangeContract.IPresenter? = null
    /**
     * This is the only place presenter is assigned.
     */
    override fun setPresenter(presenter: HeadChangeContract.IPresenter) {
        this.presenter = presenter
    }

    override fun initView() {
        findViewById<Button>(R.id.btnChange).setOnClickListener(this)
    }

    override fun initDate() {
        // 初始化MVP中P层
        HeadChangePresenterImpl(this)
        presenter?.apply {
            // Adding lifeObserver lets the presenter follow this Activity's lifecycle.
            // bindLifeCycle then gets the same lifecycle.
            lifecycle.addObserver(this@HeadChangeActivity.presenter?.lifeObserver!!)
            bindLifeCycle(lifecycle)
        }

        // 初始化用户信息
        userInfo = getLocalUser(GlobalUser.account)
        // With no local user or no avatar, ivHead keeps its layout image.
        if (userInfo?.avatar!=null){
            userInfo?.avatar?.let {
                initHead(it)
            }
        }
    }

    // 头像初始化
    private fun initHead(url:String){
        // The current ivHead drawable is the placeholder, so the old avatar stays visible until
        // the new URL loads. A failed load shows the default portrait. Corners are rounded by 6 dp
        // in pixels, for example 18 px at density 3.
        Glide.with(this@HeadChangeActivity)
            .load(url)
            .placeholder(findViewById<ImageView>(R.id.ivHead).drawable)
            .error(R.drawable.ic_user_portrait)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(ConvertUtils.dp2px(6f))))
            .into(findViewById<ImageView>(R.id.ivHead))
    }

    override fun onClick(v: View?) {
        // when(v) compares the clicked view with the button looked up again by id, so only
        // btnChange opens the menu.
        when(v){
            findViewById<Button>(R.id.btnChange)->{
                // Menu indexes follow the order of the text list: 0 takes a photo and 1 picks from
                // the album. The text argument is not used.
                BottomMenu.build(this@HeadChangeActivity)
                    .setStyle(DialogSettings.STYLE.STYLE_MIUI)
                    .setMenuTextList(listOf(getString(R.string.photograph),getString(R.string.choose_from_phone_album)))
                    .setOnMenuItemClickListener { text, index ->
                        when(index){
                            0->{
                                // 照片
                                PermissionReqUtils.cameraPermission(this@HeadChangeActivity,object :PermissionReqUtils.OnPermissionCallBack(){
                                    override fun onGranted() {
                                        PictureSelector.create(this@HeadChangeActivity)
                                            .openCamera(PictureMimeType.ofImage())
                                            .imageEngine(GlideEngine())
                                            .isWeChatStyle(true)
                                            .isPreviewImage(true)
                                            .isEnableCrop(true)
                                            .isCompress(true)
                                            .withAspectRatio(1,1)
                                            .rotateEnabled(true)
                                            .scaleEnabled(true)
                                            .forResult(object :OnResultCallbackListener<LocalMedia>{
                                                override fun onResult(result: MutableList<LocalMedia>) {
                                                    // Only the first item is used. An empty list or a
                                                    // null compressPath leaves the avatar unchanged and
                                                    // sends nothing to the presenter.
                                                    if (result.isNotEmpty()){
                                                        val localMedia = result[0]
                                                        localMedia?.compressPath?.let { path->
                                                            presenter?.changeHead(File(path))
                                                        }
                                                    }
                                                }

                                                // Cancelling the camera changes nothing.
                                                override fun onCancel() {
                                                }
                                            })
                                    }

                                })
                            }

                            1->{
                                // isCamera(true) also shows a camera tile inside the album. SINGLE
                                // mode limits the pick to one image, which matches reading only
                                // result[0] below.
                                PermissionReqUtils.cameraOrStoragePermission(this@HeadChangeActivity,object :PermissionReqUtils.OnPermissionCallBack(){
                                    override fun onGranted() {
                                        PictureSelector.create(this@HeadChangeActivity)
                                            .openGallery(PictureMimeType.ofImage())
                                            .imageEngine(GlideEngine())
                                            .isWeChatStyle(true)
                                            .selectionMode(PictureConfig.SINGLE)
                                            .isPreviewImage(true)
                                            .isCamera(true)
                                            .isEnableCrop(true)
                                            .isCompress(true)
                                            .withAspectRatio(1,1)
                                            .rotateEnabled(true)
                                            .scaleEnabled(true)
                                            .forResult(object : OnResultCallbackListener<LocalMedia> {
                                                override fun onResult(result: MutableList<LocalMedia>) {
                                                    // 结果回调
                                                    if (result.isNotEmpty()){
                                                        val localMedia = result[0]
                                                        // Same path as the camera branch: the first item's
                                                        // compressPath becomes the File sent to changeHead.
                                                        localMedia?.compressPath?.let { path->
                                                            presenter?.changeHead(File(path))
                                                        }
                                                    }
                                                }

                                                override fun onCancel() {

                                                }

                                            })
                                    }

                                })
                            }
                        }
                    }
                    .show()
            }
        }
    }

    /**
     * Reports the outcome of changeHead. A null or empty URL counts as failure and keeps the old
     * image.
     */
    override fun changeSuccess(url: String?) {
        if (url.isNullOrEmpty()){
            ToastUtils.showToast(R.string.modify_failure)
        }else {
            // The new URL is drawn with the current image as placeholder, so the avatar switches
            // without a blank frame.
            initHead(url)
            // 刷新自己信息
            getEventBus().post(UserEvent())
        }
    }

    override fun onMessageEvent(event: Any?) {
        // The base handler runs first. Only a CameraEvent with a url is handled here, and its url
        // goes to changeHead just like a picked file.
        super.onMessageEvent(event)
        when(event){
            is CameraEvent->{
                if (event.url!=null){
                    presenter?.changeHead(event.url!!)
                }
            }
        }
    }


}
