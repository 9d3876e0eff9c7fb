/*
 * Holds game-related constants: string keys for Intents, URLs and request parameters, room and
 * button action codes, floating window sizes and weights, and time and encoding helpers. All are
 * compile-time values inlined at their use sites, and GAME_POLLING_TIME (1000) is an Int rather
 * than a Long.
 */
package com.lorlara.chat.common.utils.global

/**
 *Description:游戏相关常量
 */

//游戏状态
const val GAME_PLAYING = "playing"
//游戏轮询时间
const val GAME_POLLING_TIME = 1000

const val NIM_TOKEN = "nim_token"
const val CREATE_ROOM = "CREATE_ROOM"
const val JOIN_GAME = "JOIN_GAME"
const val LAUNCH_GAME = "LAUNCH_GAME"
const val WATCH_GAME = "WATCH_GAME"
const val RETURN_TEAM = "RETURN_TEAM"
const val SPEAKER_STATE = "speaker_state"
const val MICROPHONE_STATE = "microphone_state" // 麦位
const val GAME_LIST_ARRAY = "game_list_array"
const val AMUSEMENT_TYPE = "amusement_type"

const val GAME_HALL_VOLKSWAGEN_MATCH_TYPE = 20
const val GAME_HALL_RING_MATCH_TYPE = 30

/**
 * Button tags 101 to 104 are consecutive and above the 10-step codes used elsewhere, so a tag
 * check cannot match a match-type code such as 20 or 30.
 */
const val ADD_ROOM_BTN_TAG = 101      //添加按钮标记（动作）
const val QUIT_ROOM_BTN_TAG = 102     //退出按钮标记（动作）
const val START_GAME_BTN_TAG = 103    //开始游戏按钮标记（动作）
const val LOOK_GAME_BTN_TAG = 104     //查看游戏按钮标记（动作）

const val KEY_USER_CODE = "code"
const val KEY_USER_ID = "userId"
const val KEY_TEAM_ID = "teamId"
const val KEY_ROOM_ID = "roomId"
const val KEY_ENV = "env"

const val KEY_GAME_NAME = "gameName"
const val KEY_GAME_ID = "gameId"
const val KEY_ROOM_MODEL_GAME_CREATE = "game"
const val KEY_ROOM_MODEL_PLATFORM_CREATE = "platform"

//游戏界面
const val FIVE_PEOPLE_AVATARS = 18f//5人头像
const val FOUR_PEOPLE_AVATARS = 8f//4人头像
const val FLOAT_VIEW_TOP_BOTTOM_PADDING = 50f//悬浮窗通上下padding
const val FLOAT_VIEW_LEFT_RIGHT_PADDING = 30f//悬浮窗通左右padding
/**
 * As LinearLayout weights, a back item (2) beside one other item (3) takes 2/5 of the free space
 * and the other takes 3/5.
 */
const val FLOAT_VIEW_BACK_WEIGHT = 2f//悬浮窗返回，关闭权重
const val FLOAT_VIEW_OTHER_WEIGHT = 3f//悬浮窗其他控件权重
const val FLOAT_VIEW_SIZE = 16f
const val FLOAT_VIEW_HEIGHT = 44f//悬浮窗item高度
const val FLOAT_VIEW_MARGIN = 10f
const val FLOAT_VIEW_PADDING = 10f
const val FLOAT_VIEW_WIDTH = 132f//悬浮窗宽度
const val GAME_BACK_TYPE = "game_back_type"
const val EASY_FLOAT_COORDINATE_X = "easy_float_coordinate_x"
const val EASY_FLOAT_COORDINATE_Y = "easy_float_coordinate_y"
const val QUAN_API = "quanApi"
const val CHAT_TYPE = "chat_type"

const val KEY_URL = "url"
const val KEY_URL_PARAMETER = "url_parameter"
const val KEY_CLIENT_TYPE_H5 = "H5"
const val KEY_CLIENT_TYPE_NATIVE = "native"
const val KEY_ROOM_ID_OR_CODE = "roomId_code"
const val KEY_ACTION = "action"
const val KEY_GAME_ICON = "key_game_icon"
const val KEY_ACTION_PARAMS = "actionParams"
const val CURRENCY_ZERO = "0" // 啟币数量 0
const val CURRENCY_MINUS = "-"
/**
 * 3600 = 60 × 60: 3725 seconds divided by 3600 gives 1 hour with 125 left, and 125 / 60 gives 2
 * minutes with 5 seconds.
 */
const val TIME_SIXTY = 60
const val TIME_THREE_THOUSAND_SIX_HUNDRED = 3600
/**
 * A charset name accepted by Charset.forName and URLEncoder.encode.
 */
const val UTF_8 = "UTF-8"
