/*
 * Lets a user set a nickname and an avatar before entering the main screen. initView reads an
 * optional avatar URI and a user id from the launching Intent and starts the confirm button
 * disabled, and initDate wires the click handlers and a text watcher on the name field. Tapping
 * the head image or upload text opens a bottom menu for camera or album, and the cropped,
 * compressed image is uploaded. Both the name request and the avatar request report back through
 * the single onSuccess, which tells them apart by a comma-separated tag string. A successful name
 * change fetches launch data, then replaces the task with MainActivity.
 */
package com.lorlara.chat.view.activity.user_info

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView

import com.kongzue.dialog.util.DialogSettings
import com.kongzue.dialog.v3.BottomMenu
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureWindowAnimationStyle
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.PermissionReqUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.noSymbol
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.glide.GlideEngine
import com.lorlara.chat.data.bean.game.StartDataBean
import com.lorlara.chat.data.mvp.game.LauncherTask
import com.lorlara.chat.view.activity.main.MainActivity

import java.io.File

/**
 * 完善用户资料
 */
class UserInfoEditActivity : BaseHttpActivity() , BaseCallBack<Any, String>, View.OnClickListener,
    TextWatcher {



    /**
     * Intent extra keys under which a caller passes the user id and an initial avatar URI.
     */
    companion object{
        const val USER_ID = "userid"
        const val HEAD_URI = "headUri"
    }
    private var userId : String?= null
    /**
     * Set to true only when the server confirms the matching change, and read together by
     * userInfoAllSet.
     */
    private var userNameSet : Boolean = false
    private var userAvatarSet : Boolean = false

    override fun setTitle(): String {
        return  getString(R.string.user_info_edit_title)
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_user_info_edit
    }

    override fun initView() {

        val headUri = intent.getStringExtra(HEAD_URI)
        userId = intent.getStringExtra(USER_ID)
        // A missing or empty extra leaves the layout's default head image in place.
        if(!headUri.isNullOrEmpty()){
            findViewById<ShapedImageView>(R.id.ivHead)?.setBackGroundByUri(headUri,R.drawable.ic_user_default_bg)
        }
        // Starts in the same dimmed, disabled state that afterTextChanged applies to an empty
        // name, because the field begins empty.
        findViewById<Button>(R.id.btConfirm).alpha = 0.5f
        findViewById<Button>(R.id.btConfirm).isEnabled = false
        findViewById<ImageView>(R.id.imgLeft).goneHide()
    }

    /**
     * Overriding without calling super means the back key has no effect on this screen.
     */
    override  fun onBackPressed() {
    }

    override fun initDate() {

        findViewById<Button>(R.id.btConfirm)?.setOnClickListener(this)
        findViewById<ShapedImageView>(R.id.ivHead)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvUploadHead)?.setOnClickListener(this)

        // The activity is its own watcher, so afterTextChanged below runs on every edit of the
        // name.
        findViewById<EditText>(R.id.edtName).addTextChangedListener(this)
        findViewById<ImageView>(R.id.imgLeft).setOnClickListener(this)

        findViewById<EditText>(R.id.edtName).noSymbol(10)

    }

    override fun needBackIcon(): Boolean {
        return false
    }

    /**
     * Compares the clicked view against fresh findViewById lookups; a view that matches neither
     * branch, such as imgLeft, does nothing.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<Button>(R.id.btConfirm)){
            val userName = findViewById<EditText>(R.id.edtName).text.toString().trim()
            // The button is enabled by any character, but a name of only spaces trims to "" here,
            // so no request is sent.
            if (userName.isNotEmpty()){
                UserTask.modifyUserName(this,userName,this)
            }
        } else  if (v==findViewById<ShapedImageView>(R.id.ivHead) || v == findViewById<TextView>(R.id.tvUploadHead)){
            openCameraDialog()
        }
    }

    /**
     * Expects tagged strings. For example, "avatar_type,<uri>" splits into two parts, and part one
     * becomes the new head image, while "name_type" needs no second part. Data that is not a
     * String, and unknown tags, fall through silently.
     */
    override fun onSuccess(data: Any?) {
        if (data is String){
            try {
                val result = data.split(",")
                when(result[0]){
                    "avatar_type"->{
                        // 头像上传成功
                        ToastUtils.showToast(getString(R.string.user_info_edit_avatar_suc))
                        userAvatarSet = true
                        findViewById<ShapedImageView>(R.id.ivHead)?.setBackGroundByUri(result[1],R.drawable.ic_user_default_bg)
                    }
                    "name_type"->{
                        // 用户名更改成功
                        userNameSet = true
                        ToastUtils.showToast(getString(R.string.user_info_edit_nick_suc))
                        // Only the name success moves on; the avatar does not need to have been
                        // set first.
                        gameData()
                    }
                }
            }catch (e:Exception){
                // Also catches an avatar result without a comma, where result[1] throws. The user
                // then sees the generic server error toast.
                e.printStackTrace()
                ToastUtils.showToast(getString(R.string.server_exception))
            }
        }
    }

    /**
     * Shared by the name and avatar requests, so the toast shows whichever error text the failing
     * call passed.
     */
    override fun onFail(error: String?) {
        ToastUtils.showToast(error)
    }

    override fun afterTextChanged(s: Editable?) {
        // Empty text disables and dims the button and shrinks the font to 15. Any text, even one
        // space, enables it at full opacity and a size of 18.
        if (s.isNullOrEmpty()){
            findViewById<Button>(R.id.btConfirm)?.isEnabled = false
            findViewById<Button>(R.id.btConfirm)?.alpha = 0.5f
            findViewById<EditText>(R.id.edtName).setTextSize(15f)
        } else {
            findViewById<Button>(R.id.btConfirm)?.isEnabled = true
            findViewById<Button>(R.id.btConfirm)?.alpha = 1.0f
            findViewById<EditText>(R.id.edtName).setTextSize(18f)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * True only once both the name callback and the avatar callback have succeeded in this
     * activity instance.
     */
    private fun userInfoAllSet():Boolean{
        return userNameSet && userAvatarSet
    }

    override fun statusBarColor()=R.color.main_bg
    /**
     * 使用底部滑动Dialog
     */
    private fun openCameraDialog(){
        // The menu index follows the order of the text list: 0 is the camera entry and 1 is the
        // album entry.
        BottomMenu.build(this)
            .setStyle(DialogSettings.STYLE.STYLE_MIUI)
            .setMenuTextList(listOf(getString(R.string.photograph),getString(R.string.choose_from_phone_album)))
            .setOnMenuItemClickListener { _, index ->
                when(index){
                    0->{ //打开相机
                        // The picker opens only after the camera permission callback reports it
                        // granted; otherwise nothing happens here.
                        PermissionReqUtils.cameraPermission(this,object :PermissionReqUtils.OnPermissionCallBack(){
                            override fun onGranted() {
                                PictureSelector.create(this@UserInfoEditActivity)
                                    .openCamera(PictureMimeType.ofImage())
                                    .imageEngine(GlideEngine())
                                    .isWeChatStyle(true)
                                    .selectionMode(PictureConfig.SINGLE)
                                    .isPreviewImage(true)
                                    .isCamera(true)
                                    .setPictureWindowAnimationStyle(null)
                                    .isEnableCrop(true)
                                    .isCompress(true)
                                    .withAspectRatio(1, 1)
                                    .rotateEnabled(true)
                                    .scaleEnabled(true)
                                    .forResult(object :OnResultCallbackListener<LocalMedia>{
                                        override fun onResult(result: MutableList<LocalMedia>) {
                                            // In single-selection mode only the first item is
                                            // read. An item without a compressPath is skipped, so
                                            // nothing is uploaded.
                                            if (result.isNotEmpty()) {
                                                result[0]?.compressPath?.let {
                                                    // 上传 用户头像至服务器端
                                                    UserTask.changeAvatar(this@UserInfoEditActivity, File(it), this@UserInfoEditActivity)
                                                }
                                            }
                                        }

                                        override fun onCancel() {

                                        }

                                    })
                            }
                        })
                    }
                    1->{
                        // Asks for camera or storage permission and opens the album with the same
                        // square crop and compression as the camera path. The album path differs
                        // only by its slide-up window animation.
                        PermissionReqUtils.cameraOrStoragePermission(this,object : PermissionReqUtils.OnPermissionCallBack(){
                            override fun onGranted() {
                                //获取相册
                                PictureSelector.create(this@UserInfoEditActivity)
                                    .openGallery(PictureMimeType.ofImage())
                                    .imageEngine(GlideEngine())
                                    .isWeChatStyle(true)
                                    .selectionMode(PictureConfig.SINGLE)
                                    .isPreviewImage(true)
                                    .isCamera(true)
                                    .isEnableCrop(true)
                                    .setPictureWindowAnimationStyle(PictureWindowAnimationStyle().apply {
                                        ofAllAnimation(R.anim.picture_anim_up_in,R.anim.picture_anim_down_out) })
                                    .isCompress(true)
                                    .withAspectRatio(1, 1)
                                    .rotateEnabled(true)
                                    .scaleEnabled(true)
                                    .forResult(object :OnResultCallbackListener<LocalMedia>{
                                        override fun onResult(result: MutableList<LocalMedia>) {
                                            if (result.isNotEmpty()) {
                                                result[0]?.compressPath?.let {
                                                    // 上传
                                                    UserTask.changeAvatar(this@UserInfoEditActivity, File(it), this@UserInfoEditActivity)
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
            }.show()
    }

    private fun gameData(){
        // On success the returned bean is not read. The flags clear the whole back stack, so this
        // screen cannot be returned to. On failure the user stays here with a toast and can press
        // confirm again, which sends the name again.
        LauncherTask.getStartAppInfo(object : BaseCallBack<StartDataBean,String>{
            override fun onSuccess(data: StartDataBean?) {
                startActivity(Intent().apply {
                    setClass(this@UserInfoEditActivity, MainActivity::class.java)
                    putExtra("jump_main_page", true)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                })
                // Passing 0 for both animations switches to MainActivity without a transition
                // before this activity finishes.
                overridePendingTransition(0,0)
                finish()
            }

            override fun onFail(error: String?) {
                ToastUtils.showToast(error)
            }
        })
    }
}
