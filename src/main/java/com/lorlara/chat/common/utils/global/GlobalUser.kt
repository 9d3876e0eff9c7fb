/*
 * Holds the logged-in user's data and per-device flags in MMKV, most under fixed keys in the
 * default instance and some in separately named instances. Each getter opens its instance anew and
 * returns the stored value or a default, so callers share state only through the stores. Several
 * entries hold today's date from formatDate and compare it with the current day, which limits
 * something to once per calendar day. Properties paired with get/set functions give Kotlin callers
 * property syntax over the same functions.
 */
package com.lorlara.chat.common.utils.global

import com.blankj.utilcode.util.GsonUtils
import com.lorlara.chat.common.utils.expand.formatDate
import com.lorlara.chat.data.bean.user.UserBean
import com.tencent.mmkv.MMKV

// 管理  登录账号、token 等用户信息
object GlobalUser {
    // 是否是第一次启动 App 弹框隐私权限对话框
    private const val mkFirstPermission = "mk_first_permission"
    private const val mmapID_permission_prompt = "mmapID_permission_prompt"
    private const val mkFirstPermissionId = "mk_first_permission_id"
    /**
     * Kept in its own instance named by mkFirstPermissionId, so clearAll on the default store does
     * not reset the privacy consent.
     */
    fun privacyAgree() {
        MMKV.mmkvWithID(
            mkFirstPermissionId
        ).encode(mkFirstPermission, true)
    }

    fun isPrivacyAgree(): Boolean {
        return MMKV.mmkvWithID(
            mkFirstPermissionId
        ).decodeBool(mkFirstPermission, false)
    }
    val isPrivacyAgree: Boolean @JvmName("privacyAgreed") get() = isPrivacyAgree()

    // 首页游戏分类 弹框显示记录
    fun setGameDialogClick(gameId: String) {
        // The raw gameId is the key in the default store, with today's date as its value.
        MMKV.defaultMMKV().encode(gameId, formatDate(System.currentTimeMillis(), "yyyy-MM-dd"))
    }
    // 首页游戏分类 弹框显示记录
    fun gameDialogAlreadyClick(gameId: String): Boolean {
        val decodeString = MMKV.defaultMMKV().decodeString(gameId, "")
        // Compares against today's date, so a click saved on an earlier day reads as false again;
        // a missing entry is also false.
        return if (decodeString.isNullOrEmpty()) {
            false
        } else {
            decodeString == formatDate(System.currentTimeMillis(), "yyyy-MM-dd")
        }
    }

    //第一次进入App
    private const val mkFirstLauncher = "mk_first_launcher"
    /**
     * Nullable: true until firstEnter writes false, and null if the instance cannot be opened.
     */
    val isFirstEnter get() = MMKV.mmkvWithID(
        mkFirstLauncher
    )?.decodeBool(mkFirstLauncher, true)

    fun firstEnter() {
        MMKV.mmkvWithID(
            mkFirstLauncher
        )?.encode(mkFirstLauncher, false)
    }

    // 保存棋乐乐号
    private const val mkqiqileAccount = "mkqiqileAccount"
    /**
     * qqlAccount reads without a default, so it is null until this has run.
     */
    fun saveQqlAccount(configAccount: String) {
        MMKV.defaultMMKV()?.encode(mkqiqileAccount, configAccount)
    }

    val qqlAccount: String? get() {
        return MMKV.defaultMMKV()?.decodeString(mkqiqileAccount)
    }

    // 登录首次登录
    private const val mkFirstLogin = "mk_first_login"
    /**
     * Each userId is its own key in the mkFirstLogin instance; unknown ids and an unavailable
     * instance both count as a first login.
     */
    fun isFirstLogin(userId: String?) = MMKV.mmkvWithID(
        mkFirstLogin
    )?.decodeBool(userId, true) ?: true

    fun firstLogined(userId: String?) {
        MMKV.mmkvWithID(
            mkFirstLogin
        )?.encode(userId, false)
    }


    private const val mkIsToday = "mk_is_today"
    // 首页游戏弹框 是否显示
    fun isShowToday(): Boolean {
       // True only when the stored day equals today; if the instance cannot be opened, null never
       // equals the date string, so this returns false.
       return MMKV.mmkvWithID(
            mmapID_sameAccountSameDevice
        )?.decodeString(mkIsToday, "") == formatDate(System.currentTimeMillis(), "yyyy-MM-dd")
    }

    /**
     * Writes today's date, which makes isShowToday true for the rest of the day;
     * setShowFloatingWindow does the same for isShowFloatingWindow.
     */
    fun setShowOnceByDay() {
        MMKV.mmkvWithID(
            mmapID_sameAccountSameDevice
        )?.encode(mkIsToday, formatDate(System.currentTimeMillis(), "yyyy-MM-dd"))
    }

    private const val mkFWIsToday = "mk_is_fw_today"
    // 游戏内悬浮框 是否显示
    fun isShowFloatingWindow(): Boolean {
        return MMKV.mmkvWithID(
            mmapID_sameAccountSameDevice
        )?.decodeString(mkFWIsToday, "") == formatDate(System.currentTimeMillis(), "yyyy-MM-dd")
    }

    fun setShowFloatingWindow() {
        MMKV.mmkvWithID(
            mmapID_sameAccountSameDevice
        )?.encode(mkFWIsToday, formatDate(System.currentTimeMillis(), "yyyy-MM-dd"))
    }


    private const val mkToken = "mk_token"
    /**
     * Defaults to an empty string when no token is stored.
     */
    fun getToken(): String? =
        MMKV.defaultMMKV()?.decodeString(mkToken, "")

    fun setToken(token: String?) {
        MMKV.defaultMMKV()?.encode(mkToken, token)
    }
    var token: String?
        @JvmName("token") get() = getToken()
        @JvmName("token") set(value) = setToken(value)


    //红点只出现一次  是否需要
    private const val mkBeanRedPoint = "mk_bean_red_point"
    fun setRedPointBeanShow(show: Boolean) {
        MMKV.defaultMMKV()?.encode(mkBeanRedPoint, show)
    }

    /**
     * False when the default store cannot be opened.
     */
    fun needRedPointBeanShow(): Boolean =
        MMKV.defaultMMKV()?.decodeBool(mkBeanRedPoint) ?: false

    private const val mkNimToken = "mk_nim_token"
    fun getNimToken(): String? =
        MMKV.defaultMMKV()?.decodeString(mkNimToken, "")

    fun setNimToken(nimToken: String?) {
        MMKV.defaultMMKV()?.encode(mkNimToken, nimToken)
    }
    var nimToken: String?
        @JvmName("nimToken") get() = getNimToken()
        @JvmName("nimToken") set(value) = setNimToken(value)

    private const val mkUserComment = "mk_mk_user_comment"
    //用户评论系统图片路径
    fun getUserComment(): String? =
        MMKV.defaultMMKV()?.decodeString(mkUserComment, "")

    fun setUserComment(content: String) {
        MMKV.defaultMMKV()?.encode(mkUserComment, content)
    }

    fun removeUserComment() {
        MMKV.defaultMMKV()?.removeValueForKey(mkUserComment)
    }


    /**
     * Stored as a string; reads as "0" until a value is set, as does userBalance.
     */
    private const val mkCurrency = "mk_currency"
    //趣币
    var funBeanCurrency: String? get() =
        MMKV.defaultMMKV()?.decodeString(mkCurrency, "0")

        set(funBeanCurrency) {
        MMKV.defaultMMKV()?.encode(mkCurrency, funBeanCurrency)
    }


    private const val mkUserBalance = "mk_user_balance"
    //用户余额
    fun getUserBalance(): String? =
        MMKV.defaultMMKV()?.decodeString(mkUserBalance, "0")

    fun setUserBalance(userBalance: String?) {
        MMKV.defaultMMKV()?.encode(mkUserBalance, userBalance)
    }
    var userBalance: String?
        @JvmName("userBalance") get() = getUserBalance()
        @JvmName("userBalance") set(value) = setUserBalance(value)

    /**
     * GlobalRedPacket compares its saved records with this value, so changing it makes earlier
     * red-packet records read as not taken.
     */
    private const val mkAccount = "mk_account"
    //用户账号
    fun getAccount(): String? =
        MMKV.defaultMMKV()?.decodeString(mkAccount, "")

    fun setAccount(account: String?) {
        MMKV.defaultMMKV()?.encode(mkAccount, account)
    }
    var account: String?
        @JvmName("account") get() = getAccount()
        @JvmName("account") set(value) = setAccount(value)

    private const val mkInviteCode = "mk_inviteCode"
    //用户邀请码
    fun getInviteCode(): String? =
        MMKV.defaultMMKV()?.decodeString(mkInviteCode, "")

    fun setInviteCode(inviteCode: String?) {
        MMKV.defaultMMKV()?.encode(mkInviteCode, inviteCode)
    }
    var inviteCode: String?
        @JvmName("inviteCode") get() = getInviteCode()
        @JvmName("inviteCode") set(value) = setInviteCode(value)

    private const val mkStorePhone = "mk_storePhone"
    //用户商店手机号
    fun getStorePhone(): String? =
        MMKV.defaultMMKV()?.decodeString(mkStorePhone, "")

    fun setStorePhone(phone: String?) {
        MMKV.defaultMMKV()?.encode(mkStorePhone, phone)
    }
    var storePhone: String?
        @JvmName("storePhone") get() = getStorePhone()
        @JvmName("storePhone") set(value) = setStorePhone(value)

    private const val mkUserPhone = "mk_userPhone"
    // 用户手机号
    fun getUserPhone(): String? =
        MMKV.defaultMMKV()?.decodeString(mkUserPhone, "")

    fun setUserPhone(phone: String?) {
        MMKV.defaultMMKV()?.encode(mkUserPhone, phone)
    }
    var userPhone: String?
        @JvmName("userPhone") get() = getUserPhone()
        @JvmName("userPhone") set(value) = setUserPhone(value)

    /**
     * isLogin is null rather than false when the default store cannot be opened, so callers must
     * handle three states.
     */
    private const val mkIsLogin = "mk_isLogin"
    //登录状态
    val isLogin: Boolean? get() =
        MMKV.defaultMMKV()?.decodeBool(mkIsLogin, false)

    fun setLoginStatus(isLogin: Boolean) {
        MMKV.defaultMMKV()?.encode(mkIsLogin, isLogin)
    }


    private const val mkUser_info = "mk_user_info"
    //用户信息
    fun saveUserInfo(userInfo: UserBean?) {
        // A null userInfo is ignored and the previously saved JSON stays; otherwise the bean is
        // stored as JSON through GsonUtils.
        userInfo?.let {
            MMKV.defaultMMKV()?.encode(mkUser_info, GsonUtils.toJson(userInfo))
        }
    }

    //获取用户信息
    fun getUserInfo(): UserBean? {
        // Any exception while parsing the stored JSON is caught and reported as null.
        return try {
            GsonUtils.fromJson(
                MMKV.defaultMMKV()?.decodeString(mkUser_info),
                UserBean::class.java
            )
        } catch (e: Exception) {
            null
        }
    }
    val userInfo: UserBean? @JvmName("userInfo") get() = getUserInfo()

    /**
     * Clears only the default instance: tokens, account, user info and red-packet records go,
     * while the privacy, first-launch, first-login, same-device, store red-dot and dance instances
     * keep their values.
     */
    fun clearAll() {
        MMKV.defaultMMKV()?.clearAll()
    }


    /**
     * isNewVersion is null only when the default store cannot be opened; removeNewVersion deletes
     * the key so it reads false again.
     */
    private const val mkIsNewVersion = "mk_isNewVersion"

    /**
     *是否是新版本
     */
    fun isNewVersion(): Boolean? = MMKV.defaultMMKV()?.decodeBool(mkIsNewVersion, false)
    fun setNewVersion(isNewVersion: Boolean) {
        MMKV.defaultMMKV()?.encode(mkIsNewVersion, isNewVersion)
    }

    fun removeNewVersion() {
        MMKV.defaultMMKV()?.removeValueForKey(mkIsNewVersion)
    }

    private const val mkUserTaskTime = "mk_userTaskTime"
    /**
     * 每日任务时间
     */
    fun getDayTaskTime(): String? = MMKV.defaultMMKV()?.decodeString(mkUserTaskTime, "")
    fun setDayTaskTime(formatTime: String?) {
        MMKV.defaultMMKV()?.encode(mkUserTaskTime, formatTime)
    }

    // 游戏权限
    private const val mkPlay = "mk_play"
    /**
     * Returns a non-null Boolean by asserting the default store is present, defaulting to false
     * when the key is absent.
     */
    fun  showPlay(): Boolean =
        MMKV.defaultMMKV()?.decodeBool(mkPlay, false)!!

    fun setPlayStatus(needShow: Boolean) {
        MMKV.defaultMMKV()?.encode(mkPlay, needShow)
    }


    private const val mkIsNewUser = "mk_isNewUser"

    fun isNewUserCode(): Boolean? = MMKV.defaultMMKV()?.decodeBool(mkIsNewUser, false)
    /**
     * Stores isNew == 1 as a Boolean: 1 gives true, while 0, any other number or null gives false.
     */
    fun setNewUserCode(isNew: Int?) {
        MMKV.defaultMMKV()?.encode(mkIsNewUser, isNew == 1)
    }

    fun removeNewUserCode() {
        MMKV.defaultMMKV()?.removeValueForKey(mkIsNewUser)
    }

    private const val mkApplyNoVerifyNum = "mk_apply_no_verify_num"
    //待审核好友数量
    fun getApplyNoVerifyNum(): Int? = MMKV.defaultMMKV()?.decodeInt(mkApplyNoVerifyNum, 0)
    /**
     * Reads 0 when nothing is stored and null only if the default store cannot be opened.
     */
    val applyNoVerifyNum: Int? @JvmName("applyNoVerifyNum") get() = getApplyNoVerifyNum()
    fun setApplyNoVerifyNum(num: Int) {
        MMKV.defaultMMKV()?.encode(mkApplyNoVerifyNum, num)
    }

    fun removeApplyNoVerifyNum() {
        MMKV.defaultMMKV()?.removeValueForKey(mkApplyNoVerifyNum)
    }

    /***
     * 同一账号同一设备记录
     */
    private const val mmapID_sameAccountSameDevice = "mmapID_sameAccountSameDevice"

    //游戏界面游戏警告日期
    private const val mkGameWarningDate = "mk_gameWarningDate"

    //存放游戏警告日期
    var gameWarningDate: String? get() = MMKV.mmkvWithID(
        mmapID_sameAccountSameDevice
    )?.decodeString(mkGameWarningDate)

        set(date) {
        MMKV.mmkvWithID(
            mmapID_sameAccountSameDevice
        )?.encode(mkGameWarningDate, date)
    }

    fun removeGameWarningDate() {
        MMKV.mmkvWithID(
            mmapID_sameAccountSameDevice
        )?.removeValueForKey(mkGameWarningDate)
    }


    /**
     * The timestamp has its own instance named by the key; it reads as 0 until set, like the dance
     * country-match timestamp.
     */
    private const val mkStoreRedDotTimestamp = "mk_storeRedDotTimestamp"

    //存放商店红点时间戳
    fun getStoreRedDotTimestamp(): Long? = MMKV.mmkvWithID(
        mkStoreRedDotTimestamp
    )?.decodeLong(mkStoreRedDotTimestamp, 0)

    fun setStoreRedDotTimestamp(time: Long) {
        MMKV.mmkvWithID(
            mkStoreRedDotTimestamp
        )?.encode(mkStoreRedDotTimestamp, time)
    }

/**------------------------------跳舞--------------------------------------------------*/
/**
 * 存放 国赛时间戳
 */
    private const val mkDanceCountryMatch = "mk_danceCountryMatch"

    fun getDanceCountryMatch(): Long? = MMKV.mmkvWithID(mkDanceCountryMatch)?.decodeLong(mkDanceCountryMatch, 0)

    fun setDanceCountryMatch(time: Long) {
        MMKV.mmkvWithID(mkDanceCountryMatch)?.encode(mkDanceCountryMatch, time)
    }

/**
 * 飙舞退出页面  选择战队 最快圈时间
 */
    private const val mkHotLapTimeExitPageTime = "mk_hotLapTimeExitPageTime"

    /**
     * Stored as one string in its own instance; reads as an empty string when nothing was saved.
     */
    var hotLapTimeExitPageTime: String? get() = MMKV.mmkvWithID(
        mkHotLapTimeExitPageTime
    )?.decodeString(mkHotLapTimeExitPageTime, "")

        set(teamIdArray) {
        MMKV.mmkvWithID(
            mkHotLapTimeExitPageTime
        )?.encode(mkHotLapTimeExitPageTime, teamIdArray)
    }

    private const val mkDancingTeamId = "mk_dancingTeamId"

    /**
     * No default is given, so the value is null when unset or after removeDancingTeamId; being in
     * the default store, clearAll also removes it.
     */
    var dancingTeamId: String? get() = MMKV.defaultMMKV()?.decodeString(mkDancingTeamId)

        set(danceTeamId) {
        MMKV.defaultMMKV()?.encode(mkDancingTeamId, danceTeamId)
    }

    fun removeDancingTeamId() {
        MMKV.defaultMMKV()?.removeValueForKey(mkDancingTeamId)
    }
}
