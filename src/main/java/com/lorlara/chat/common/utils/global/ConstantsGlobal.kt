/*
 * Holds app-wide compile-time constants with no behaviour of their own: Intent and Bundle extra
 * keys, integer status and type codes, error codes, time limits, flags and display sizes. Each
 * const val is inlined where it is read, so a changed value only takes effect in code that is
 * recompiled. Many groups reuse the same numbers, mostly 10, 20, 30 and so on, with unrelated
 * meanings, so a code only has meaning next to the field it is compared with. Some string keys
 * also share one value, which makes them the same key inside a Bundle.
 */
package com.lorlara.chat.common.utils.global

const val UM_CLICK_EVENT = "click_event"   //自定义统计key
const val UM_PAGER_EVENT = "pager_event"   //自定义统计key
const val UM_DIY_PAGER_COUNT = "pager_statistics" //用户自定义页面时长统计

/****************************************************常量****************************************************/
const val QI_DANCE_COMPETITION_PROVINCE_ID_KEY = "provinceId" //啟舞競賽、比賽省份id
const val QI_DANCE_COMPETITION_CITY_ID_KEY = "cityId" //啟舞競賽、比賽市級id
const val QI_DANCE_COMPETITION_DANCERACE_ID_KEY = "danceRaceId" // 获取活动每个阶段的视频列表的danceRaceId

const val IMAGE_JPEG = "image/jpeg"
const val INTERNAL_TAG = "INTERNAL" //没有插币充值权限（内测）

/**
 * The L suffix makes this a Long, matching delay APIs such as Handler.postDelayed that take
 * milliseconds as a long.
 */
const val CALL_AND_NO_ONE_ANSWERED = 20000L //20秒之后视为无人接听
const val TEN_SECONDS_CALL_BEGINS_TO_HIDE_VIDEO_LAYOUT = 10000L //接通音视频呼叫10秒后，如果没有输入事件，隐藏音视频界面下方的交互视图，提高用户体验效果
/**
 * Review codes 10, 20, 30 share their numbers with the stage codes below (10 not started, 20 in
 * progress, 30 over), so a bare 20 means approved or in progress depending on which field it came
 * from.
 */
const val QI_DANCE_COMPETITION_VIDEO_PENDING_REVIEW = 10 //待审核
const val QI_DANCE_COMPETITION_VIDEO_APPROVED = 20 //已通过
const val QI_DANCE_COMPETITION_VIDEO_REVIEW_FAILED = 30 //未通过
const val QI_DANCE_COMPETITION_HAS_NOT_STARTED = 10 //未开始
const val QI_DANCE_MOON_COMPETITION_IS_IN_PROGRESS = 20 //进行中
const val QI_DANCE_MOON_COMPETITION_IS_OVER = 30 //已结束

const val RECHARGE_GIVE = 4
const val RECHARGE_PAY_WX = 3
const val RECHARGE_PAY = 1
const val FRIEND_SPECIAL = "#"
const val FRIEND_LIKE = "☆"
const val FAVORITE_FRIENDS_LIMIT = 6
const val INTENT_CUR_AMOUNT = "intent_cur_amount"
const val INTENT_HANDLING_FEE = "intent_handling_fee"
const val WITHDRAWAL_BANKCARD = 10//银行卡提现
const val WITHDRAWAL_WX = 20//微信提现
const val BANK_CARD_TO_WITHDRAW_CASH = "bank_card_to_withdraw_cash" //银行卡提现
const val INTENT_UPLOAD_FLAG = "intent_uploadFlag"
const val INTENT_BEAN = "intent_bean"
const val INTENT_PWD_SET_SMS_CODE = "intent_pwd_set_sms_code"
const val INTENT_PWD_SET_TYPE = "intent_pwd_set_type"
const val FIRST_SET_PWD = 0//第一次设置
const val UPDATE_PSW = 2//更新

const val VIDEO_VOTED_USE_CODE = 1 // [视频]点赞：是否点赞（0：否，1：是）

const val VIDEO_VOTED_UNUSE_CODE = 0 // [视频]点赞：是否点赞（0：否，1：是）

/**
 * -1 lies outside the 0/1 range of the two codes above, so it can mark the not-yet-liked state
 * without being mistaken for either answer.
 */
const val VIDEO_UNVOTE_CODE = -1 // [视频]还未点赞
const val HUNDRED = 100
const val EXTENSION_CONTACT_FAV_FIELD = "isLike"

const val UPLOAD_TYPE_NEW = "creat_time"
const val UPLOAD_TYPE_CLICK_MAX = "like_number"
const val UPLOAD_NEW = 2

const val REQUEST_ERROR = "error"
const val REQUEST_FINISH = "finish"
const val TEAM_SINGLE = "team_single"
const val VERIFY_BANK = 4//银行卡验证
const val CODE_VERIFY = 1
const val SESSION_ID = "session" //会话id 单聊是用户id 群聊是群聊id
const val SESSION_TYPE = "session_type"
const val SESSION_NAME = "session_name"
const val USER_NAME = "user_name"
const val USER_HEADER = "user_header"
const val SESSION_TYPE_P2P = "session_type_p2p"
const val SESSION_TYPE_TEAMS = "session_type_teams"
const val REVOKE_TIP_MSG = "revokeTipMsg" //消息撤回提示字段 添加在了消息体 字段中
const val REVOKE_TIP_MSG_KEY = "revokeTipMsgKey" //消息撤回提示 KEY
const val INTENT_CAN_CHAT = "intent_can_chat"
const val TEAM_STATUS_NOT_APPLY = 10 // 未申请
const val TEAM_STATUS_APPLYING = 20 // 申请中
const val TEAM_STATUS_UN_PASS = 30 // 已拒绝
const val TEAM_STATUS_PASS = 40 // 已通过
const val TEAM_VERIFY_UN_PASS = 1 // 需要验证
const val TEAM_VERIFY_PASS = 2 // 不需任何验证，允许任何人加入

const val TEAM_TIME_LIST = 10
const val TEAM_TIME_MINE_LISt = 20

const val TEAM_TIME_FRIENDS_LIST = 30

const val TEAM_TIME_SQUARE_LIST = 40
const val TEAM_TIME_SEARCH_LIST = 50

const val TEAM_INVITE_MEMBER = 17 // 邀请群人员
const val TEAM_REMOVE_MEMBER = 18 // 删除群成员
/**
 * Pay is 20 and confirm is 10, the reverse of their order here, so compare by name, not by
 * position.
 */
const val PROCESSING_TYPE_PAY = 20 // 待付款
const val PROCESSING_TYPE_CONFIRM = 10 // 待确认

//订单相关
const val ORDER_STATUS_WAIT = 100 // 待接单
/**
 * Order codes grow with progress from 100 to 400, but cancelled is 1000, so a range test such as
 * status >= ORDER_STATUS_OVER is also true for a cancelled order.
 */
const val ORDER_STATUS_WAIT_PAY = 200 // 待付款
const val ORDER_STATUS_WAIT_WORK = 300 // 待完工
const val ORDER_STATUS_OVER = 400 // 已完工
const val ORDER_STATUS_CANCEL = 1000 // 已取消
const val BUY_TIME = 10
const val BUY_RECOMMEND = 20 //购买详情 商品推荐列表
const val BUY_RUSH = 30

const val ON = 1
const val OFF = 0

//退出登录原因
const val SIGN_OUT_REASON_TOKEN = 10001 //token失效
/**
 * Reasons run consecutively from SIGN_OUT_REASON_TOKEN (10001) to 10008, one code per cause; a
 * Kotlin when over these values used as an expression needs an else branch for any other Int.
 */
const val SIGN_OUT_REASON_SERVER_PROHIBITED = 10002 //被服务器禁止了
const val SIGN_OUT_REASON_KICKED_OFF = 10003 //其他手机登录
const val SIGN_OUT_REASON_KICK_THE_OTHER_END = 10004 //踢掉对方
const val SIGN_OUT_REASON_TOKEN_INCORRECT_ACCOUNT_PASSWORD = 10005 //token有误、账号密码有误
const val SIGN_OUT_REASON_LOGOUT = 10006 //注销账号
const val SIGN_OUT_REASON_SIGN_OUT = 10007 //退出用户
const val SIGN_OUT_REASON_SOCKET_FORCED_DISCONNECT = 10008 //socket强制断开

/**
 * An exact length check against 11 rejects numbers written with a country prefix or spaces, since
 * those are longer.
 */
const val MOBILE_PHONE_NUMBER_DIGITS = 11
const val SYSTEM_USER_QIXIAOLE = "aaaaaaaaaaaaaaaaaaaaaaaaaaaa" // 啟小樂用户id
const val SPECIAL_ACCOUNT_XIAOYOU = "qixiaoyou" // 閒聊
const val SPECIAL_ACCOUNT_XIAOGONG = "qixiaogong" // 可問
const val SPECIAL_ACCOUNT_XIAOLE = "qixiaole" // 啟小樂
const val SPECIAL_ACCOUNT_XIAOGOU = "qixiaogou" // 啟小狗
const val SPECIAL_ACCOUNT_NOTICE = "notice"
const val SYSTEM_USER_ID_LENGTH = 28 // 系统用户id长度

/**
 * 跳转界面代码
 */
const val CAMERA_TYPE = "CAMERA_TYPE"
const val CAMERA_PHOTO = "photo"
/**
 * MESSAGE_COUNT and PAGE_SIZE are both 20 but independent; TEAM_CONTAINS_OWNER_MAX (19) has to
 * stay below this page size, and changing one constant does not move the others.
 */
const val MESSAGE_COUNT = 20//消息条数
const val SESSION_HEAD_SIZE = 46

const val EMPTY_STRING = ""
/**
 * SimpleDateFormat-style pattern: yyyy is the four-digit year, MM the two-digit month and dd the
 * day; lowercase mm would mean minutes instead.
 */
const val YEAR_MONTH_DAY = "yyyy/MM/dd"
const val AMOUNT_OF_WITHDRAWAL = "amount_of_withdrawal"
const val BEAN_RED_PACKET_ID = "bean_red_packet_id"
/**
 * Holds the same string as BEAN_RED_PACKET_ID, so putting both into one Intent stores a single
 * extra and the later put wins.
 */
const val BEAN_INTENT_ENTITY = "bean_red_packet_id"
const val INTENT_ENTITY = "intent_entity"
const val INTENT_CONTENT = "intent_content"
const val INTENT_TYPE_INT = "intent_type_int"
const val INTENT_ACTIVITY_ID = "intent_activity_Id"
const val INTENT_ID = "intent_id"
const val INTENT_INT = "intent_int"
const val INTENT_STR = "intent_string"
const val INTENT_TITLE = "title"
/**
 * Same string as INTENT_ACTIVITY_ID, so the two names read and write one Intent extra.
 */
const val INTENT_ALBUM_OWN = "intent_activity_Id"
const val INTENT_PICTURE_UPLOAD_TYPE = "intent_picture_upload_type"
const val INTENT_WX_PAY = "wx_pay"
const val RED_PACKET_ID = "red_packet_id"
const val PAYMENT_PASSWORD = "payment_password"
const val INPUT_PWD = "input_pwd"
const val UNSET_PWD = "unset_pwd"
const val VIDEO_URI = "video_uri"
const val ACCOUNT_ID = "account"
const val DELEGATION_CODE = "delegationCode"
const val DISPLAY_NAME = "displayName"
const val LAUNCHER_OR_LOGIN = "launcher_or_login"
const val INTENT_TEAM_ID = "intent_team_id"
const val INTENT_FORGET_PWD_TYPE = "intent_forget_pwd_type"
const val RACE_STATUS_INTENT = "race_status_intent"
/**
 * These labels are fixed Chinese text in code rather than string resources, so they show the same
 * whatever the device language.
 */
const val TAKE_PHOTO = "拍摄"
const val OPEN_ALBUM = "照片"
const val CALLER_USERID = "caller_userId"
const val CALLED_PARTY_USERID = "called_party_userId"
const val GPS_CHANNEL_ID = "qql_gps_id"
const val GPS_CHANNEL_NAME = "qql_gps"
/**
 * 视频播放
 */
const val VIDEO_LIST_POS_INTENT = "video_list_pos_intent"
/**
 * Multipliers applied to a base size: a base of 40 gives 18 in chat (0.45) and 12 in messages
 * (0.3).
 */
const val CHAT_EMOJI_SIZE_MULTIPLE = 0.45f

const val MESSAGE_EMOJI_SIZE_MULTIPLE = 0.3f
const val AUDIO_ICON = "audio_icon"
const val KEYBOARD_ICON = "keyboard_icon"
/**
 * Member roles count up from owner (10) through admin (20) to ordinary member (30), so a smaller
 * value means a higher role.
 */
const val USER_TYPE_LEADER = 10 // 群主
const val USER_TYPE_CHAIR_MAIN = 20 // 管理员
const val USER_TYPE_NORMAL_USER = 30 // 普通成员
const val INTENT_ITEM_POSITION = "intent_item_position"
const val INTENT_ITEM_TAB_POSITION = "INTENT_ITEM_TAB_POSITION"

const val ZERO = 0
const val ONE = 1
const val TWO = 2
const val THREE = 3
const val FOUR = 4
const val FIVE = 5
const val SIX = 6
const val SEVEN = 7
const val EIGHT = 8
const val NINE = 9
const val TEN = 10
const val ELEVEN = 11
const val NO = 0
const val YES = 1
const val LIKE_MAX = 1 // 点赞最大数量
/**
 * Red packet kinds 1, 2, 3 are declared twice: these and RED_PACKET_SINGLE/TEAM/LUCK further down
 * carry the same numbers, and BEAN_RED_PACKET_TYPE is also 1.
 */
const val BEAN_RED_PACKET_TYPE = 1 // 春卷红包
const val P2P_RED_PACKET = 1 // 啟币单聊红包
const val TEAM_NORMAL_RED_PACKET = 2 // 啟币群聊静态红包
const val TEAM_LUCK_RED_PACKET = 3 // 啟币群聊随机红包
/**
 * VERIFY_PWD and PWD_VERIFY both equal 1, as does CODE_VERIFY, so these verification modes cannot
 * be told apart by value alone.
 */
const val SMS_VERIFY = 2
const val VERIFY_PWD = 1
const val PWD_VERIFY = 1
const val FORGET_PSW = 3
const val CONVERSATION_LIST_DELETE_BOX_HEIGHT = 45 // 会话列表删除框高度
const val CONVERSATION_LIST_DELETE_BOX_WIDTH = 115 // 会话列表删除框宽度
const val RED_PACKET_MAX_NUM = 100//红包最大个数
/**
 * Both are -1, an index no list position can have, so it can be passed where a position is
 * expected to mean bottom or all rows.
 */
const val SCROLL_BOTTOM = -1
const val REFRESH_ALL = -1 // 刷新全部

const val FORTY = 40

const val THIRTY = 30

const val TWENTY = 20
/**
 * 5 × 60 × 1000 = 300000; it is an Int, unlike the Long call timeouts, so arithmetic with a Long
 * timestamp widens the result to Long.
 */
const val FIVE_MIN_UNIT_MILL = 300000 // 5分钟的单位是毫秒
const val MINUS_ONE = -1

/**
 * 60000 is three times CALL_AND_NO_ONE_ANSWERED (20000), and both are Long.
 */
const val AUDIO_VIDEO_CALL_TIMEOUT = 60000L
const val AUDIO_VIDEO_WINDOW_TAG = "audio_video_window_tag"
const val AUDIO_VIDEO_BG_FLOATING_WINDOW_TAG = "audio_video_bg_floating_window_tag"

const val IS_OPEN_INVITE_TEAM = 1 // 开启群邀请
const val UNOPEN_INVITE_TEAM = 0 // 不开启群邀请

const val TASK_WAITING_VERIFY = 10 // 待审核
const val TASK_UN_DO = 20 // 待执行
const val TASK_OVER = 30 // 已结束
const val TASK_UN_VERIFY = 40 // 审核未通过

const val RACE_STATUS_EVENT_PREPARATION = 10 //赛事筹备中
const val RACE_STATUS_VIDEO_VERIFY = 20 //视频审核中
const val RACE_STATUS_DURING_GUESS = 30 //竞猜中
const val RACE_STATUS_PUBLIC_VOTE = 40 //公众投票中
const val RACE_STATUS_LIST_UNPUBLISHED = 50 //未发布
const val RACE_STATUS_LIST_PUBLISHED = 60 //进行中（已发布）
const val RACE_STATUS_LIST_CLOSE = 70 //已截止

/**
 * 19 is one below PAGE_SIZE (20) and equals TEAM_CONTAINS_OWNER_MAX, yet the two are separate
 * constants.
 */
const val TEAM_MAX = 19
/**
 * Seven-digit error codes grouped by prefix: 5316xxx balance, 5317xxx goods, 5319xxx likes and
 * assists.
 */
const val LIKE_ERROR = 5319002

const val COMMODITY_OFF_SHELF_CODE = 5317001 //商品已下架
const val COMMODITY_THE_SPIKE_IS_OVER = 5317002 //商品已秒杀完毕
const val BEAN_BALANCE_ERROR = 5316002 //春卷余额不足
const val ASSISTS_NUM = 5319001 //不能给自己助力视频

// 视频最大录制时长
const val VIDEO_DURATION_MAX = 600000
const val PERMISSION_IGNORE_BATTERY = 17

/**
 * As a prefix test, "http" also matches strings starting with "https".
 */
const val HYPERTEXT_TRANSFER_PROTOCOL_HTTP = "http"

/**
 * Activity request codes 998 and 999 differ from each other and from
 * DANCE_COUNTRY_MATCH_SELECT_CITY_REQUEST_CODE, so onActivityResult can branch on them.
 */
const val REQUEST_CODE_SCAN = 998
const val REQUEST_CODE_SETTING = 999

const val PAGE_SIZE = 20

const val SHARD_VIDEO_TYPE = 10 //视频分享
const val SHARD_DANCE_VIDEO_TYPE = 20 //啟小舞、啟舞视频分享

const val STORE_TIME_LIMITED = 10//限时精选

const val STORE_TIME_RECOMMEND = 20 //今日推荐

const val STORE_TIME_BY = 30 //查看更多

const val STORE_FUNNY_CHOISE_TYPE = 10
const val STORE_TRAVEL_TYPE = 20
const val STORE_VIP_TYPE = 30

const val MONTH_CARD_FREE = 10
const val MONTH_CARD_BEAN = 20
const val MONTH_CARD_MONEY = 30

const val SELF_UPLOAD = 3 // 个人上传

const val DANCE_VIDEO_ID_INTENT = "dance_video_id_intent" // 啟舞视频 videoId

const val CHAT_REFRESH_DELAY_INTENT = "chat_refresh_delay_intent"

const val TestGameId = "MAHJONG"

const val NOT_GAME_TAG = "NO_GAME"

const val NO_CURRENCY_RECHARGE_TAG = "NO_CURRENCY_RECHARGE"
const val LEVEL_NORMAL = 10//普通
const val LEVEL_HIGH = 20//高

/**
 * User levels use 1 to 3, while LEVEL_NORMAL and LEVEL_HIGH above use 10 and 20, so the two scales
 * are not interchangeable.
 */
const val USER_LEVEL_NORMAL = 1 //普通用户
const val USER_LEVEL_REWARD = 2 //领赏用户
const val USER_LEVEL_SUPER_REWARD = 3 //超级领赏用户

const val POOR = "poor"
const val HUA_WEI = "HUAWEI"
const val INTENT_GAME_ID = "intent_game_id"

const val ORGANIZE_ACTIVITY = "活动"
const val APPOINTMENT_GAME = "约局"
const val REA_PACKET = "红包"
const val VOICE_MESSAGE = "语音通话"

const val JUDGES_ID_INTENT = "judges_id_intent" // 评委 id
const val JUDGES_PAGER_INTENT = "judges_pager_intent" // view pager 的 position

/**
 * Int 60000, while AUDIO_VIDEO_CALL_TIMEOUT holds the same number as a Long; pick the one whose
 * type the receiving API takes.
 */
const val IS_THERE_A_NEW_RED_ENVELOPE = 60000 // 轮询

/**
 * Float radii (f suffix) from 8 down to 2; no unit conversion happens here.
 */
const val HEAD_ROUNDED_CORNERS_EIGHT = 8f

const val HEAD_ROUNDED_CORNERS_SIX = 6f

const val HEAD_ROUNDED_CORNERS_FIVE = 5f

const val HEAD_ROUNDED_CORNERS_FOUR = 4f

const val HEAD_ROUNDED_CORNERS_THREE = 3f

const val HEAD_ROUNDED_CORNERS_TWO = 2f

/*300毫秒以下为连续点击*/
const val VIDEO_CLICK_DELAY_MILL = 300L // 视频页面连续点击触发的时间
/**
 * Two taps closer than 450 ms count as consecutive on the dance video page, against 300 ms on the
 * other video page, so a 400 ms gap is a repeat only on the dance page.
 */
const val DANCE_VIDEO_CLICK_DELAY_MILL = 450L // 啟舞视频页面连续点击触发的时间

const val TASK_TYPE_PARTY = 1

const val TASK_TYPE_GROUP_BUY = 2

const val TASK_TYPE_NOTIFY = 3

const val GAME_LEVE_STUPID_BIRD = 10 // 啟愚

const val GAME_LEVE_SUPER_MAN = 20 // 啟超人

const val GAME_LEVE_MONKEY = 30 // 啟猴

const val GAME_LEVE_PANDA = 40 // 啟猫

const val MSG_TYPE_CAN_FIGHT = 10
const val MSG_TYPE_FIGHT_SUC = 20
const val MSG_TYPE_FIGHT_FAIL = 30
const val MSG_TYPE_LEVEL_ADD = 40
const val MSG_TYPE_LEVEL_DROP = 50

const val GAME_USE = 2 // 游戏开关使用状态

const val RED_PACKET_LUCK = 3

const val RED_PACKET_TEAM = 2

const val RED_PACKET_SINGLE = 1

const val TASK_LABEL_PLAN = 1
const val TASK_LABEL_DINNER = 2 // 饭局
const val TASK_LABEL_K_VOICE = 3 // 啟歌
const val TASK_LABEL_DANCE = 4 // 啟舞
const val TASK_LABEL_PLAY = 5 // 啟玩
const val TASK_LABEL_FISHING = 6 // 趕海
const val TASK_LABEL_OTHER = 7 // 其他

const val TEAM_SQUARE_TYPE_RECOMMEND = 10 // 群广场 队伍推荐
const val TEAM_SQUARE_TYPE_ATTENTION = 20 // 群广场 队伍关注

const val TEAM_PUBLISH_MASTER_CODE = 10// 啟夥管理员聊群
const val TEAM_PUBLISH_USER_CODE = 20// 个人聊群
const val TEAM_PUBLISH_ALL_CODE = 30  // 所有聊群

const val MANAGER_LEVEL_UNDEFINED = 10   //未定级
const val MANAGER_LEVEL_MANAGER = 20     //啟夥巔峰賽管理員
const val MANAGER_LEVEL_PLATFORM = 30    //官方藍V管理員

const val DANCE_COUNTRY_MATCH_SELECT_CITY_INTENT_DATA = "dance_country_match_select_city_intent_data"
const val DANCE_COUNTRY_MATCH_QUALIFYING = 10
const val DANCE_COUNTRY_MATCH_RING_MATCH = 20
const val DANCE_COUNTRY_MATCH_SELECT_CITY_REQUEST_CODE = 1000001

const val HOT_TYPE_LOW_PRICE = 10//低价购
const val HOT_TYPE_RECOMMEND = 20//精品推荐加购

const val TEAM_VERIFY_STATUS = "team_verify_status"
const val TEAM_INVITE_STATUS = "team_invite_status"

/**
 *  创建群
 */
const val TEAM_CREATE = "team_create"

/**
 * 聊天页面 加载的聊天记录里面是否包含 当前群主的id
 */

const val TEAM_CONTAINS_OWNER_MAX = 19 // 要小于 最大现实的一页条数20条
/**
 * 聊天页面 当前群成员的account列表
 */
const val TEAM_ACCOUNT_LIST = "team_account_list"
