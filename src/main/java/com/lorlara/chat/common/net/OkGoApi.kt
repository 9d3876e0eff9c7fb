/*
 * Defines the client's server endpoints as top-level compile-time string constants, each built by
 * appending a path to the private HOST value. There are no types, methods or shared state, so no
 * call order applies; callers pass one of these strings wherever a request URL is needed. Entries
 * are loosely grouped by feature through their path prefixes. Some names resolve to the very same
 * URL, such as ALBUM_COMMENT_LIST and COMMENT_LIST. Such pairs are separate constants, so editing
 * one never updates its twin.
 */
package com.lorlara.chat.common.net

/**
 * Every constant below interpolates this value, so changing it repoints all of them at once.
 * Because the constants are const val, the full strings are inlined into calling code at compile
 * time, and callers pick up a new host only after they are recompiled. Being private, HOST cannot
 * be read from outside this file; only the finished URLs are visible to other code.
 */
private const val HOST = "https://api.chat-service.example"

/** 结束活动 */
const val ACTIVITY_FINISH = "$HOST/app/activity/finish"

/** 活动参与-发货 */
const val ACTIVITY_PARTAKE_DELIVER = "$HOST/app/activity/partake/deliver"

/** 比赛参赛列表 */
const val ACTIVITY_PARTAKE_LIST = "$HOST/app/activity/partake/list"

/** 参赛退款 */
const val ACTIVITY_PARTAKE_REFUND = "$HOST/app/activity/partake/refund"

/** 参赛统计 */
const val ACTIVITY_PARTAKE_STATISTIC = "$HOST/app/activity/partake/statistic"

/** 参加比赛项目 */
const val ACTIVITY_PARTICIPATE = "$HOST/app/activity/join"

/** 全部区域列表 */
const val AREA_LIST = "$HOST/app/area/list/all"

/** 余额流水 */
const val BALANCE_BILL = "$HOST/app/account/flow/list"

/** 充值金额 */
const val BALANCE_RECHARGE = "$HOST/app/recharge/pay"

/** 余额充值 */
const val BALANCE_RECHARGE_WX = "$HOST/app/recharge/pay/currency"

/** 提现金额 */
const val BALANCE_WITHDRAWAL = "$HOST/app/recharge/withdrawal"

/** 绑定码 */
const val BIND_CODE = "$HOST/app/user/bind/code"

/** 申请审核列表 */
const val TEAM_EXAMINE = "$HOST/app/team/examine/list"

/** 电台列表 */
const val RADIO_LIST = "$HOST/app/radio/list"

/** 广场详情 */
const val APP_SQUARE_DETAIL = "$HOST/app/square/detail"

/** 广场-已读统计 */
const val APP_SQUARE_READ_COUNT = "$HOST/app/square/read/count"
/** 广场-关注统计 */
const val APP_SQUARE_FOLLOW_COUNT = "$HOST/app/square/follow/count"


/** 启动数据 */
const val APP_START_DATA = "$HOST/app/start/data"

/** 退出登录 */
const val APP_USER_LOGOUT = "$HOST/app/user/logout"

/** 专辑发布评论 */
const val ALBUM_COMMENT_ADD = "$HOST/app/album/comment/add"

/** 专辑评论管理-查询列表 */
const val ALBUM_COMMENT_LIST = "$HOST/app/album/comment/list"

/** 专辑评论列表 */
const val COMMENT_LIST = "$HOST/app/album/comment/list"

/** 专辑评论管理-保存更新 */
const val ALBUM_COMMENT_SAVE = "$HOST/app/album/comment/save"

/** 点金列表 */
const val ALBUM_CURRENCY_LIST = "$HOST/app/album/currency/list"

/** 专辑点赞 */
const val ALBUM_LIKE = "$HOST/app/album/like"

/** 专辑-团队管理列表 */
const val LBUM_TEAM_LIST = "$HOST/app/album/team/list"

/** 团队专辑列表 */
const val TEAM_ALBUM_LIST = "$HOST/app/album/team/list"

/** 专辑-删除团队 */
const val ALBUM_TEAM_DELETE = "$HOST/app/album/team/delete"

/** 专辑-团队详情 */
const val ALBUM_TEAM_DETAIL = "$HOST/app/album/team/detail"

/** 专辑-保存团队 */
const val ALBUM_TEAM_SAVE = "$HOST/app/album/team/save"

/** 专辑打赏 */
const val ALBUM_REWARD = "$HOST/app/album/reward"

/** ==================================U G C S T A R T=========================================================*/

/** ugc-删除评论 */
const val APP_ALBUM_COMMENT_DELETE = "$HOST/app/album/comment/delete"

/** ugc-下架专辑 */
const val APP_ALBUM_DELETE = "$HOST/app/album/delete"


/** ugc-发布专辑 */
const val APP_ALBUM_SAVE = "$HOST/app/album/save"

/** ugc-专辑详情 */
const val APP_ALBUM_DETAIL = "$HOST/app/album/detail"

/** ==================================U G C E N D===============================================*/


/** 我的专辑列表 */
const val ALBUM_LIST = "$HOST/app/album/list"
/** 专辑发布、编辑 */
const val ALBUM_ADD = "$HOST/app/album/add"
/** 专辑删除 */
const val ALBUM_DEL = "$HOST/app/album/del"

/**
 * The three bank card endpoints share the /app/bank/card prefix and differ only in the last
 * segment, so moving that prefix on the server means editing all three lines.
 */
const val BANK_ADD = "$HOST/app/bank/card/add"

/**
 * The last segment here is del, while other deletions in this file use delete (for example
 * APP_ALBUM_DELETE). The final segment therefore cannot be assumed from a common pattern.
 */
const val BANK_DEL = "$HOST/app/bank/card/del"

/**
 * Lists bank cards under the same prefix as the add and del endpoints above.
 */
const val BANK_LIST = "$HOST/app/bank/card/list"

/**
 * Complaint submission lives under /app/user rather than under a prefix of its own.
 */
const val COMPLAINT_SUBMIT = "$HOST/app/user/complaint/submit"

/** ==================================B O U T I Q U E S T A R T=========================================================*/
/** 精品--击败周榜  */
const val APP_GAME_CHALLENGE_RANKING = "$HOST/app/game/arena/list"
/** 精品--召唤陪练  */
const val APP_GAME_INVITE_USER = "$HOST/app/game/invite/user"
/** 精品--游戏大厅列表  */
const val APP_GAME_HALL_LIST = "$HOST/app/game/hall/list"
/** 精品--游戏大厅详情  */
const val APP_GAME_HALL_DETAIL = "$HOST/app/game/hall/detail"
/** 精品--游戏大厅消息  */
const val APP_GAME_HALL_MESSAGE = "$HOST/app/game/hall/message"

/** ==================================B O U T I Q U E E N D===============================================*/


/** 商品详情 */
const val GOODS_DETAIL = "$HOST/app/goods/detail"
/** 视频金币 */
const val VIDEO_CURRENCY = "$HOST/app/video/currency"
/** 保存步行数据 */
const val WALK_SAVE = "$HOST/app/walk/save"
/** 视频助力 */
const val VIDEO_ASSIST = "$HOST/app/video/assist"
/** 商品购买 */
const val GOODS_PURCHASE = "$HOST/app/goods/purchase"
/** 视频点赞列表 */
const val VIDEO_LIKE_LIST = "$HOST/app/video/like/list"
/** 短信验证码校验 */
const val SEND_CHECK = "$HOST/app/sms/check"

/** 云信token */
const val USER_NERTC_TOKEN = "$HOST/app/user/nertc/token"

/** 视频地址 */
const val VIDEO_URL = "$HOST/app/video/url"

/** 视频点赞 */
const val VIDEO_LIKE = "$HOST/app/video/like"

/** 视频列表 */
const val VIDEO_LIST = "$HOST/app/video/list"

/** 视频举报 */
const val VIDEO_REPORT = "$HOST/app/video/report"

/** 发送短信验证码 */
const val SEND_CODE = "$HOST/app/sms/send"

/** 设置手机号 */
const val APP_SET_MOBILE = "$HOST/app/user/set/mobile"


/** 验证码登录 */
const val APP_LOGIN = "$HOST/app/user/login/sms"

/** 微信登陆 */
const val APP_LOGIN_WECHAT = "$HOST/app/user/login/wx"

/** 刷新token */
const val REFRESH_TOKEN = "$HOST/app/user/token/refresh"

/** 获取七牛token */
const val UPLOAD_QI_NIU_TOKEN = "$HOST/app/user/qiniu/token"

/** 获取声网token */
const val AGORA_TOKEN_ROOM = "$HOST/app/user/agora/token"

/** 获取地址列表 */
const val ADDRESS_LIST = "$HOST/app/address/list"

/** 增加地址列表 */
const val ADDRESS_ADD = "$HOST/app/address/add"

/** 删除地址列表 */
const val ADDRESS_DEL = "$HOST/app/address/del"

/** 用户更新信息 */
const val USER_UPDATE = "$HOST/app/user/update"

/** 用户搜索 */
const val USER_SEARCH = "$HOST/app/user/search"

/** 用户信息 */
const val USER_INFO = "$HOST/app/user/info"

/** 添加好友 */
const val FRIEND_ADD = "$HOST/app/user/friend/add"

/** 团队邀请 */
const val TEAM_INVITE = "$HOST/app/team/invite"

/** 拒绝与同意 */
const val TEAM_AGREE = "$HOST/app/team/agree"

/** 门店热销商品接口 */
const val APP_STORE_HOT = "$HOST/app/store/hot"

/** 类型列表 */
const val STORE_TYPE_LIST = "$HOST/app/store/type/list"

/** 门店列表 */
const val STORE_LIST = "$HOST/app/store/list"

/**
 * The general game list sits at /app/game/list, while the room endpoints that follow sit one level
 * deeper under /app/game/room.
 */
const val GAME_LIST_INFORMATION = "$HOST/app/game/list"

/** 视频详情 */
const val VIDEO_DETAIL = "$HOST/app/video/detail"

/** 游戏房间列表 */
const val GAME_ROOM_LIST = "$HOST/app/game/room/list"

/** 游戏房间详情 */
const val GAME_ROOM_INFORMATION = "$HOST/app/game/room/info"

/** 创建游戏房间 */
const val CREATE_GAME_ROOM = "$HOST/app/game/room/create"

/**加入游戏房间 */
const val JOIN_THE_GAME_ROOM = "$HOST/app/game/room/into"

/**退出游戏房间 */
const val EXIT_THE_GAME_ROOM = "$HOST/app/game/room/out"

/**
 * This sits beside FRIEND_ADD under /app/user/friend, and NEW_FRIENDS extends that same base with
 * /list/new.
 */
const val FRIEND_AGREE = "$HOST/app/user/friend/agree"

/** 用户游戏码 */
const val USER_GAME_CODE = "$HOST/app/game/user/code"

/** 新的朋友列表 */
const val NEW_FRIENDS = "$HOST/app/user/friend/list/new"

/**
 * This yields the same string as APP_DANCE_ACTIVITY_DETAIL further down. Both constants work, but
 * changing one leaves the other as it was.
 */
const val DANCE_ACTIVITY_DETAIL = "$HOST/app/dance/activity/detail"
/**
 * This yields the same string as APP_DANCE_ACTIVITY_LIST further down, and the two are maintained
 * separately.
 */
const val DANCE_ACTIVITY_LIST = "$HOST/app/dance/activity/list"
/**
 * The path ends in video/update and sits under the older /app/dance/race prefix, not under the
 * /app/dance/race/video/upload path used by APP_NEW_DANCE_RACE_VIDEO_UPLOAD.
 */
const val DANCE_RACE_VIDEO_UPLOAD = "$HOST/app/dance/race/video/update"
/**
 * Also uses the older /app/dance/race prefix, with the segments top/list.
 */
const val DANCE_RACE_VIDEO_TOP_LIST = "$HOST/app/dance/race/top/list"
/**
 * This name carries no NEW, yet the path is under /app/new/dance/race, as are the next two. The
 * prefix therefore cannot be read off the constant name.
 */
const val DANCE_RACE_VIDEO_ASSIST = "$HOST/app/new/dance/race/video/assist"
/**
 * The name ends in INFO, but the path segment is detail.
 */
const val DANCE_RACE_VIDEO_INFO = "$HOST/app/new/dance/race/video/detail"
/**
 * Like on a race video, under the same /app/new/dance/race/video base as the two lines above.
 */
const val DANCE_RACE_VIDEO_LIKE = "$HOST/app/new/dance/race/video/like"

/**
 * The POINT constants all point at /app/currency/flow, the same base that
 * APP_CURRENCY_FLOW_STATISTICS uses later.
 */
const val POINT_CONFIG = "$HOST/app/currency/flow/config"
/**
 * The path ends in flow/list, so this differs from BALANCE_BILL's /app/account/flow/list only in
 * the account versus currency segment.
 */
const val POINT_BILL = "$HOST/app/currency/flow/list"
/**
 * Exchange is the third endpoint under /app/currency/flow, next to config and list.
 */
const val POINT_EXCHANGE = "$HOST/app/currency/flow/exchange"

// 团队邀请码
const val TEAM_INVITE_CODE = "$HOST/app/team/invite/code"
/**
 * This appends /info to the TEAM_INVITE_CODE path, and JOIN_TEAM_BY_INVITE_CODE appends /team to
 * the same base.
 */
const val TEAM_INVITE_CODE_INFO = "$HOST/app/team/invite/code/info"

// 团队附加信息
const val TEAM_EXTRA_SAVE = "$HOST/app/team/extra/save"
/**
 * The team extra endpoints all share /app/team/extra and differ only in the last segment: save,
 * detail, change, approve and relieve.
 */
const val TEAM_EXTRA_DETAIL = "$HOST/app/team/extra/detail"
/**
 * Change is under the same /app/team/extra base as save and detail.
 */
const val TEAM_EXTRA_CHANGE = "$HOST/app/team/extra/change"
/**
 * Approve is under the same /app/team/extra base.
 */
const val TEAM_EXTRA_APPROVE = "$HOST/app/team/extra/approve"
/**
 * Relieve is the last of the five /app/team/extra endpoints.
 */
const val TEAM_EXTRA_RELIEVE = "$HOST/app/team/extra/relieve"

/**
 * Currency packets and red packets have parallel info and take endpoints under
 * /app/currency/packet and /app/red/packet.
 */
const val CURRENCY_PACKET_INFO = "$HOST/app/currency/packet/info"
/**
 * Take for currency packets, mirroring RED_PACKET_TAKE.
 */
const val CURRENCY_PACKET_TAKE = "$HOST/app/currency/packet/take"
/**
 * Take for red packets, under /app/red/packet.
 */
const val RED_PACKET_TAKE = "$HOST/app/red/packet/take"
/**
 * Info for red packets, mirroring CURRENCY_PACKET_INFO.
 */
const val RED_PACKET_INFO = "$HOST/app/red/packet/info"
/**
 * Only the red packet group has a create endpoint.
 */
const val RED_PACKET_CREATE = "$HOST/app/red/packet/create"

/**
 * The guide list has its own /app/guide prefix.
 */
const val APP_GUIDE_LIST = "$HOST/app/guide/list"


/**
 * The square endpoints all share /app/square; this one lists types.
 */
const val APP_SQUARE_TYPE_LIST = "$HOST/app/square/type/list"
/**
 * The path is square/read/list.
 */
const val APP_SQUARE_EAD_LIST = "$HOST/app/square/read/list"
/**
 * The follow action posts to the bare /app/square/follow path, while APP_SQUARE_FOLLOW_COUNT
 * extends it with /count.
 */
const val APP_SQUARE_FOLLOW ="$HOST/app/square/follow"
/**
 * The path is square/team/add.
 */
const val APP_SQUARE_TEAM_ADD = "$HOST/app/square/team/add"
/**
 * This extends the APP_SQUARE_READ_COUNT path with /all.
 */
const val SQUARE_READ_COUNT_ALL = "$HOST/app/square/read/count/all"

// 舞蹈赛事列表
const val APP_DANCE_RACE_LIST = "$HOST/app/dance/race/list"
/**
 * Starting here, every constant through APP_DANCE_RACE_UPDATE_INFO uses the /app/dance/race prefix
 * without the new segment.
 */
const val APP_DANCE_RACE_VIDEO_LIST = "$HOST/app/dance/race/video/list"
/**
 * Update list under the older race prefix.
 */
const val APP_DANCE_RACE_UPDATE_LIST = "$HOST/app/dance/race/update/list"
/**
 * Rank list under the older race prefix; its new-prefix counterpart uses ranking/list instead.
 */
const val APP_DANCE_RACE_RANK_LIST = "$HOST/app/dance/race/rank/list"
/**
 * Resume has three sibling endpoints (zone, person and team) that differ only in the final
 * segment.
 */
const val APP_DANCE_RACE_RESUME_ZONE = "$HOST/app/dance/race/resume/zone"
/**
 * Resume by person, a sibling of the zone and team endpoints.
 */
const val APP_DANCE_RACE_RESUME_PERSON = "$HOST/app/dance/race/resume/person"
/**
 * Resume by team, the last of the three resume siblings.
 */
const val APP_DANCE_RACE_RESUME_TEAM= "$HOST/app/dance/race/resume/team"
/**
 * History list under the older race prefix.
 */
const val APP_DANCE_RACE_HISTORY_LIST = "$HOST/app/dance/race/history/list"
/**
 * APP_NEW_DANCE_RACE_UPDATE_INFO has the same last two segments but the new prefix.
 */
const val APP_DANCE_RACE_UPDATE_INFO = "$HOST/app/dance/race/update/info"
// 新版舞蹈赛事列表
const val APP_NEW_DANCE_RACE_LIST = "$HOST/app/new/dance/race/list"
/**
 * Starting here, every constant through APP_NEW_DANCE_RACE_NAVIGATION is under
 * /app/new/dance/race.
 */
const val APP_NEW_DANCE_RACE_AREA_LIST = "$HOST/app/new/dance/race/area/list"
/**
 * The video list under the new prefix.
 */
const val APP_NEW_DANCE_RACE_VIDEO_LIST = "$HOST/app/new/dance/race/video/list"
/**
 * Update list under the new prefix.
 */
const val APP_NEW_DANCE_RACE_UPDATE_LIST = "$HOST/app/new/dance/race/update/list"
/**
 * The path uses ranking/list, whereas the older APP_DANCE_RACE_RANK_LIST uses rank/list.
 */
const val APP_NEW_DANCE_RACE_RANKING_LIST = "$HOST/app/new/dance/race/ranking/list"
/**
 * The path is ticket/rank.
 */
const val APP_NEW_DANCE_RACE_TICKET_RANK = "$HOST/app/new/dance/race/ticket/rank"
/**
 * The path is team/list.
 */
const val APP_NEW_DANCE_RACE_TEAM_LIST = "$HOST/app/new/dance/race/team/list"
/**
 * Update info under the new prefix.
 */
const val APP_NEW_DANCE_RACE_UPDATE_INFO = "$HOST/app/new/dance/race/update/info"
/**
 * Comments are listed here, saved through APP_NEW_DANCE_RACE_COMMENT_SAVE and removed through
 * APP_NEW_DANCE_RACE_COMMENT_DELETE.
 */
const val APP_NEW_DANCE_RACE_COMMENT_LIST = "$HOST/app/new/dance/race/comment/list"
/**
 * The name says GRADE, but the path is score/detail. Three endpoints share the score segment:
 * detail, submit and info.
 */
const val APP_NEW_DANCE_RACE_GRADE_INFO = "$HOST/app/new/dance/race/score/detail"
/**
 * Race detail under the new prefix.
 */
const val APP_NEW_DANCE_RACE_DETAIL = "$HOST/app/new/dance/race/detail"
/**
 * The path is video/vote.
 */
const val APP_NEW_DANCE_RACE_VIDEO_VOTE = "$HOST/app/new/dance/race/video/vote"
/**
 * The name says SAVE, but the path ends in score/submit.
 */
const val APP_NEW_DANCE_RACE_GRADE_SAVE = "$HOST/app/new/dance/race/score/submit"
/**
 * Saves a comment; pairs with the comment list and delete endpoints.
 */
const val APP_NEW_DANCE_RACE_COMMENT_SAVE = "$HOST/app/new/dance/race/comment/save"
/**
 * Deletes a comment; pairs with the comment list and save endpoints.
 */
const val APP_NEW_DANCE_RACE_COMMENT_DELETE = "$HOST/app/new/dance/race/comment/delete"
/**
 * Guess has info and save endpoints under /app/new/dance/race/guess.
 */
const val APP_NEW_DANCE_RACE_GUESS_INFO = "$HOST/app/new/dance/race/guess/info"
/**
 * Saves a guess; pairs with APP_NEW_DANCE_RACE_GUESS_INFO.
 */
const val APP_NEW_DANCE_RACE_GUESS_SAVE = "$HOST/app/new/dance/race/guess/save"
/**
 * The path is score/info, the third of the score endpoints.
 */
const val APP_NEW_DANCE_RACE_SCORE_INFO = "$HOST/app/new/dance/race/score/info"
/**
 * This is the next line's path with /exist appended, so the two share the base
 * /app/new/dance/race/video/upload.
 */
const val APP_NEW_DANCE_RACE_VIDEO_UPLOAD_EXIST = "$HOST/app/new/dance/race/video/upload/exist"
/**
 * The upload itself, at the base that the line above extends with /exist.
 */
const val APP_NEW_DANCE_RACE_VIDEO_UPLOAD = "$HOST/app/new/dance/race/video/upload"
/**
 * The path is race/navigation.
 */
const val APP_NEW_DANCE_RACE_NAVIGATION = "$HOST/app/new/dance/race/navigation"


// 上传七牛token
const val UPLOAD_QINIU_TOKEN = "$HOST/app/user/qiniu/token"

/** ============================新版任务系统开始===============================================*/
/** 微信绑定 */
const val APP_USER_WX_BIND = "$HOST/app/user/wx/bind"
/** 领取任务 */
const val APP_TASK_RECEIVE = "$HOST/app/task/receive"
/** 完成任务 */
const val APP_TASK_COMPLETE = "$HOST/app/task/complete"
/** 任务详情 */
const val APP_TASK_DETAIL = "$HOST/app/task/detail"
/** 任务列表 */
const val APP_TASK_LIST = "$HOST/app/task/list"

/** 获取委托码 */
const val APP_TEAM_DELEGATION_CODE = "$HOST/app/team/delegation/code"

/** 释放委托 */
const val APP_TEAM_DELEGATION_RELEASE = "$HOST/app/team/delegation/release"

/** 锁定委托 */
const val APP_TEAM_DELEGATION_LOCK = "$HOST/app/team/delegation/lock"
/** 提交委托 */
const val APP_TEAM_DELEGATION_SUBMIT = "$HOST/app/team/delegation/submit"
/** 通过邀请码加入团队 */
const val JOIN_TEAM_BY_INVITE_CODE = "$HOST/app/team/invite/code/team"

/** ============================新版任务系统结束===============================================*/

const val APP_SERVICE_ORDER_ORDER_DETAIL = "$HOST/app/service/order/order/detail"
/** 服务订单-创建订单 */
const val APP_SERVICE_ORDER_CREATE = "$HOST/app/service/order/create"
/** 服务订单-服务订单-类型修改 */
const val APP_SERVICE_ORDER_TYPE_CHANGE = "$HOST/app/service/order/type/change"

/** 服务订单--订单列表 */
const val APP_SERVICE_ORDER_ORDER_LIST = "$HOST/app/service/order/order/list"

/** 服务订单--接单 */
const val APP_SERVICE_ORDER_ORDER_APPLY = "$HOST/app/service/order/order/apply"

/** 服务订单--完成 */
const val APP_SERVICE_ORDER_ORDER_CONFIRM = "$HOST/app/service/order/order/confirm"

/** 服务订单--服务订单-类型列表 */
const val APP_SERVICE_ORDER_TYPE_LIST = "$HOST/app/service/order/type/list"

/** 活动信息 */
const val ACTIVITY_INFO = "$HOST/app/activity/info"

/** 用户收货地址列表 */
const val ACTIVITY_ADDRESS = "$HOST/app/user/address/list"
/**
 * The path is /app/user/address/add. ADDRESS_ADD uses the separate base /app/address with the same
 * last segment, so the two are easy to mix up.
 */
const val ADDRESS_SAVE = "$HOST/app/user/address/add"
/**
 * The path is /app/user/address/del. Likewise, ADDRESS_DEL points at /app/address/del.
 */
const val ADDRESS_DELETE = "$HOST/app/user/address/del"

/** 充值配置列表 */
const val APP_RECHARGE_CONFIG_LIST = "$HOST/app/recharge/config/list"
/**
 * This extends the BALANCE_WITHDRAWAL path with /budget.
 */
const val APP_RECHARGE_WITHDRAWAL_BUDGET = "$HOST/app/recharge/withdrawal/budget"
/** 任务红包活动 */
const val APP_TASK_RED_PACKET_ACTIVITY = "$HOST/app/task/red/packet/activity"
/** 领取任务红包 */
const val TASK_RED_PACKET_RECEIVE = "$HOST/app/task/red/packet/receive"
/** 任务红包详情 */
const val TASK_RED_PACKET_DETAIL = "$HOST/app/task/red/packet/detail"
/** 我创建的活动列表 */
const val TASK_SELF = "$HOST/app/activity/owner/list"
/** 活动认证 */
const val APP_ACTIVITY_AUTH = "$HOST/app/activity/auth"
/** 金币流水统计 */
const val APP_CURRENCY_FLOW_STATISTICS= "$HOST/app/currency/flow/statistics"
/** 舞蹈区域列表 */
const val APP_DANCE_AREA_LIST = "$HOST/app/dance/area/list"

/**
 * The pay password endpoints share /app/user/pay/password and end in set, update or check.
 */
const val USER_PAY_PWD_SET = "$HOST/app/user/pay/password/set"

/**
 * Update under the same pay password base as set and check.
 */
const val USER_PAY_PWD_UPDATE = "$HOST/app/user/pay/password/update"
/**
 * Check under the same pay password base as set and update.
 */
const val USER_PAY_PWD_CHECK = "$HOST/app/user/pay/password/check"

/** 舞蹈活动列表 */
const val APP_DANCE_ACTIVITY_LIST = "$HOST/app/dance/activity/list"

/** 舞蹈活动详情 */
const val APP_DANCE_ACTIVITY_DETAIL = "$HOST/app/dance/activity/detail"

/** 舞蹈团队列表 */
const val APP_APP_DANCE_TEAM_LIST = "$HOST/app/dance/team/list"

/** 创建团队 */
const val APP_DANCE_CREATE_TEAM = "$HOST/app/dance/create/team"

/** 创建活动 */
const val APP_DANCE_CREATE_ACTIVITY = "$HOST/app/dance/create/activity"

/** 团队信息 */
const val APP_DANCE_TEAM_DETAIL = "$HOST/app/dance/team/detail"

/** 解散团队 */
const val APP_DANCE_TEAM_DISSOLVE = "$HOST/app/dance/team/dissolve"

/** 结束活动 */
const val APP_DANCE_FINISH_ACTIVITY = "$HOST/app/dance/finish/activity"

/** 签到 */
const val APP_DANCE_ACTIVITY_SIGN = "$HOST/app/dance/activity/sign"
