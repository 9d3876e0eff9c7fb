/*
 * Holds the strings agreed with the socket server: data types, room actions, the field names of
 * the payload sent to it, and the action names passed on to the game WebView. Most are
 * compile-time constants. The OS version and brand values are read from the device once, when this
 * file's class is first loaded.
 */
package com.lorlara.chat.common.utils.global

import com.blankj.utilcode.util.DeviceUtils

/** socket log日志 */
const val SOCKET_LOG_NAME = "SocketErr"

/** 根据数据类型 */
const val SOCKET_DATA_TYPE_ROOM = "ROOM"
const val SOCKET_DATA_TYPE_ACTIVITY = "ACTIVITY"

/** 单聊用户操作*/
const val SOCKET_ROOM_ACTION_CREATE = "CREATE"  //创建
const val SOCKET_ROOM_ACTION_JOIN = "JOIN" //加入/成员变化
const val SOCKET_ROOM_ACTION_LEAVE = "LEAVE" //离开
const val SOCKET_ROOM_ACTION_NONE = "NONE" //无操作
/**
 * WATCH and START_UP share their literal values with APP_GAME_WATCH and APP_GAME_START_UP below,
 * so the same string matches in both sets.
 */
const val SOCKET_ROOM_ACTION_WATCH = "WATCH" //围观
const val SOCKET_ROOM_ACTION_START_UP = "START_UP" //启动


/** 和服务器协定的发送关键字**/
//房间id
const val SOCKET_SEND_KEY_ROOM_ID = "roomId"
//平台，自定义
const val SOCKET_SEND_KEY_OS = "os"
//平台值
const val SOCKET_SEND_KEY_OS_VALUE = "android"
//平台版本号,自定义
const val SOCKET_SEND_KEY_OS_VERSION = "osVersion"
/**
 * Unlike its neighbours this is a var, so any code can overwrite the reported OS version after
 * load.
 */
var SOCKET_SEND_KEY_OS_VERSION_VALUE: String = DeviceUtils.getSDKVersionName()
//app版本号
const val SOCKET_SEND_KEY_APPVERSION = "appVersion"
//设备编号
const val SOCKET_SEND_KEY_DEVICE = "device"
//厂家
const val SOCKET_SEND_KEY_BRAND = "brand"
val SOCKET_SEND_KEY_BRAND_VALUE: String = DeviceUtils.getManufacturer()
/**
 * JvmName renames this function on the JVM so it does not clash with the property's own generated
 * getter. Java code calls it as SOCKET_SEND_KEY_BRAND_VALUE().
 */
@JvmName("SOCKET_SEND_KEY_BRAND_VALUE") fun getSOCKET_SEND_KEY_BRAND_VALUE() = SOCKET_SEND_KEY_BRAND_VALUE
//型号
const val SOCKET_SEND_KEY_MODEL = "model"
//用户id
const val SOCKET_SEND_KEY_USER_ID = "userId"
//token
const val SOCKET_SEND_KEY_TOKEN = "token"
//游戏id,活动id
const val SOCKET_SEND_KEY_GAME_ID = "gameId"

//teamId
const val SOCKET_SEND_KEY_TEAM_ID = "teamId"
//房间类型
const val SOCKET_SEND_KEY_HALL_ROOM_TYPE = "roomType"



/** 游戏WebView监听Socket发送给前端的action*/
//游戏里启动游戏
const val APP_GAME_START_UP = "START_UP"

//游戏里围观游戏
const val APP_GAME_WATCH = "WATCH"

//房间里创建房间
const val APP_GAME_CREATE_ROOM = "CREATE_ROOM"
