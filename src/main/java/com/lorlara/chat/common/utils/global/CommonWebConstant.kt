/*
 * Gathers the addresses of the app's web pages, along with the key strings and numeric codes used
 * to pass data to and from them. Addresses declared const always point at the production host.
 * Those declared as plain val are chosen once from BuildConfig.DEBUG, giving the test host in
 * debug builds. The payment address also differs in scheme between builds, using http for debug
 * and https for release.
 */
package com.lorlara.chat.common.utils.global

const val qiqileApi = "qiqileApi"

/**
 * Each of these seven addresses is a compile-time constant, so debug builds open the same
 * production pages.
 */
const val ACTIVITY_URL = "http://h5.app.example/#/activity"
const val COOPERATION_NUMBER_URL = "http://h5.app.example/#/cooperation"
const val COOPERATION_ADMIN_URL = "http://h5.app.example/#/cooperationAdmin"
const val COOPERATION_PLATFORM_URL ="http://h5.app.example/#/cooperationPlatform"
const val COOPERATION_SELECTIDE_ADMIN_URL ="http://h5.app.example/#/selectAdmin"
const val COOPERATION_SELECTIDE_PLATFORM_URL ="http://h5.app.example/#/selectPlatform"
const val COOPERATION_SPREAD_URL="http://h5.app.example/#/cooperationSpread"

/**
 * This is a plain val because its value depends on BuildConfig.DEBUG, which a const cannot use.
 */
val COOPERATION_OVER_URL = if(com.lorlara.chat.BuildConfig.DEBUG){
    "http://test-h5.app.example/#/cooperationOver"
}else{
    "http://h5.app.example/#/cooperationOver"
}

val START_ACTIVE_URL = if(com.lorlara.chat.BuildConfig.DEBUG){
    "http://test-h5.app.example/#/startActivity/index"
}else{
    "http://h5.app.example/#/startActivity/index"
}

/*** 开启活动最多选择活动个数*/
const val ACTIVE_COUNT = 20

/*** 开启活动选择头像图片间隔12天*/
const val ACTIVE_PHOTO_INTERVAL = 12f

const val WEB_PARAMETER = "web_parameter"
/** WEB_VIEW_ADD_USER_AGENT : 追加到 WebView UserAgent 的标识符 */
const val WEB_VIEW_ADD_USER_AGENT = " qiqile"
/**
 * Despite the name, this holds the key string web_domain rather than an address.
 */
const val WEB_URL = "web_domain"

/*** 开启活动类型**/
const val ACTIVE_MEET = 1
const val ACTIVE_GROUP_BUY = 2

/** 订单状态 */
//活动未发货
const val ACTIVE_NOT_SHIPPED = 10
//活动已发货
const val ACTIVE_SHIPPED = 20
//活动退款
const val ACTIVE_REFUNDED = 30

val PROMOTION_URL = if(com.lorlara.chat.BuildConfig.DEBUG){
    "http://test-h5.app.example/#/promotion"
}else{
    "http://h5.app.example/#/promotion"
}

val PRIVACY_POLICY_URL = if(com.lorlara.chat.BuildConfig.DEBUG){
    "http://test-h5.app.example/#/privacy-policy"
}else{
    "http://h5.app.example/#/privacy-policy"
}

/**
 * The privacy policy and user agreement pages follow the same debug switch, so test builds show
 * the test-host texts.
 */
val USER_AGREEMENT_URL = if(com.lorlara.chat.BuildConfig.DEBUG){
    "http://test-h5.app.example/#/user-agreement"
}else{
    "http://h5.app.example/#/user-agreement"
}

//订单支付
val PAYMENT_URL = if(com.lorlara.chat.BuildConfig.DEBUG){
    "http://test-h5.app.example/#/payment"
}else{
    "https://h5.app.example/#/payment"
}
/***web 中获取前端显示金额字段**/
const val ACTIVE_PAY_AMOUNT = "active_pay_amount"
/***参加活动type字段**/
const val ACTIVE_TYPE = "active_type"
/*** web 传入activity对象json字段**/
const val ACTIVE_DATA = "active_data"
/*** 主动使用传入存储key**/
const val ACTIVE_PAY_OR_ADDRESS_KEY = "active_pay_or_address_key"

/*** 主动使用传入存储pickupMethod(提货方式)**/
const val ACTIVE_PICKUP_METHOD = "active_pickup_method"
/*** 地址池地址选择返回信息**/
const val ACTIVE_PAY_OR_ADDRESS_CODE = 101
/**更多跳转页面传入_params的key**/
const val WEB_KEY_PARAMS = "_params"
/**商品详情页面活动id**/
const val ACTIVITY_ID = "activityId"
/**商品详情页面商品id**/
const val GOODS_ID = "goodsId"
/**商品详情页面商品data**/
const val GOODS_DATA = "goodsData"
/**活动h5页面点击跳转传入数据**/
const val ACTIVITY_PARTAKE_ID = "activityPartakeId"
/**订单筛选h5页面跳转传入订单号**/
const val ORDER_ID = "orderId"

val ORDER_LIST_URL = if(com.lorlara.chat.BuildConfig.DEBUG){
    "http://test-h5.app.example/#/order/orderList"
}else{
    "http://h5.app.example/#/order/orderList"
}

/**
 * Unlike the order list and detail pages, order search stays on the production host in debug
 * builds too.
 */
const val ORDER_SEARCH_URL = "http://h5.app.example/#/order/orderSearch"

val ORDER_INFO_URL = if(com.lorlara.chat.BuildConfig.DEBUG){
    "http://test-h5.app.example/#/order/orderDetail"
}else{
    "http://h5.app.example/#/order/orderDetail"
}

const val IS_CHAT_PAGE = "is_chat_page"

/**
 * This address is fixed to the production host in both builds, like the other const addresses.
 */
const val WALK_EVERY_DAY = "http://h5.app.example/#/walkEveryDay"
