/*
 * Wraps one socket.io client as a process-wide singleton that turns server events into typed
 * callbacks. The constructor binds each incoming event to a dispatch method. That method parses
 * the event's first argument with Gson into the class chosen for that event and passes the result
 * to the listeners stored under the event name in eventMap. System events also set the shared
 * SOCKET_IS_CERTIFIED flag, which this class sets true only on authSuccess. Callers register
 * listeners, connect, then send; a send while the socket is inactive drops the message and starts
 * connecting instead.
 */
package com.lorlara.chat.socket

import android.util.Log
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorlara.chat.data.bean.application.ServiceOrderNoticeData
import io.socket.client.IO
import io.socket.client.Socket

/**
 * 基于 socket.io 扩展
 */
class SocketClient {
    //事件列表,监听 socket 连接状态
    private val eventMap: MutableMap<String, MutableList<ISocketEventListener<Any?>>>

    /**
     * The two fixed strings never match, so url is always the second host.
     */
    private var url = if ("prod" == "dev") "https://t-socket-service.example" else "https://socket-service.example"
    /**
     * Building the socket here does not open a connection; that waits for connect().
     */
    private val socket: Socket = IO.socket(url)


    /**
     * Handlers are bound once, before any connect, so no event arriving after connecting is
     * missed.
     */
    init {
        eventMap = mutableMapOf()

        //注册 系统事件 监听
        val listSystemEvent = listOf(
                EVENT_CONNECT,
                EVENT_CONNECT_ERROR,
                EVENT_DISCONNECT,
                EVENT_AUTH_SUCCESS,
                EVENT_FORCE_DISCONNECT
        )
        for (event in listSystemEvent) {
            socket.on(event) {
                dispatch(event)
            }
        }
        //注册 组队队列 监听
        val listTeamBoardEvent = listOf(
                EVENT_NEW_TEAM_BOARD,
                EVENT_UPDATE_TEAM_BOARD,
                EVENT_REMOVE_TEAM_BOARD
        )
        for (event in listTeamBoardEvent) {
            socket.on(event) {
                // Each of these events must carry its JSON as the first argument; toString turns
                // it into text for Gson.
                dispatch(event, it[0].toString(), CustomEventData::class.java)
            }
        }
        //注册 新添加组队队列 监听
        val listTeamBoardList = listOf(EVENT_TEAM_BOARD_LIST)
        for (event in listTeamBoardList) {
            socket.on(event) {
                // The payload here is a JSON array, so it goes to dispatchList rather than the
                // single-object dispatch.
                dispatchList(event, it[0].toString())
            }
        }
        //注册 服务通知 监听
        val listServiceOrderNotice = listOf(EVENT_SERVICE_ORDER_NOTICE)
        for (event in listServiceOrderNotice) {
            socket.on(event) {
                dispatch(event, it[0].toString(),ServiceOrderNoticeData::class.java)

            }
        }
        //注册 新添加游戏队列 监听
        val listHallRoom = listOf(
                GAME_HALL_ROOM,
                GAME_START_HALL_PLAY
              )
        for (event in listHallRoom) {
            socket.on(event) {

                dispatch(event, it[0].toString(),CustomGameHallEventData::class.java)
            }
        }
        //注册 新添加游戏队列 错误监听
        val listHallRoomFail = listOf(
                GAME_HALL_QUEUE_FAILED
        )
        for (event in listHallRoomFail) {
            socket.on(event) {
                // hallQueueFailed reaches the else branch, so the certification flag stays as it
                // was and listeners get an empty SocketEventData.
                dispatch(event)
            }
        }

    }

    /**
     * 通知 组队队列列表
     */
    private fun dispatchList(eventName: String, json: String) {
        // A TypeToken keeps the element type that erasure would lose, so Gson builds
        // CustomEventData items instead of maps.
        val data: MutableList<CustomEventData> =Gson().fromJson(json,object : TypeToken<List<CustomEventData>>(){}.type)
        val listData=CustomEventListData(data)
        // toList() snapshots the listeners so a callback that adds or removes listeners does not
        // disturb this loop.
        eventMap[eventName]?.toList()?.forEach { it.callBack(listData) }
    }

    /**
     * 通知 系统事件
     */
    private fun dispatch(eventName: String) {
        // Connecting, disconnecting and errors all clear the flag, so it stays false from connect
        // until the server emits authSuccess.
        when (eventName) {
            EVENT_CONNECT -> {
               SOCKET_IS_CERTIFIED=false
            }
            EVENT_DISCONNECT -> {
               SOCKET_IS_CERTIFIED=false
            }
            EVENT_CONNECT_ERROR -> {
               SOCKET_IS_CERTIFIED=false
            }
            EVENT_FORCE_DISCONNECT ->{
              SOCKET_IS_CERTIFIED=false
            }
            EVENT_AUTH_SUCCESS -> {
              SOCKET_IS_CERTIFIED=true
            }
            else -> {
            }
        }
        // Listeners of system events get a new empty SocketEventData, since these events carry no
        // payload here.
        eventMap[eventName]?.toList()?.forEach { it.callBack(SocketEventData()) }
    }

    /**
     * 通知 所有观察者
     */
    private fun <T> dispatch(eventName: String, json: String, clazz: Class<T>) {
        val data = GsonUtils.fromJson(json, clazz)
        eventMap[eventName]?.toList()?.forEach { it.callBack(data) }
    }

    /**
     * isActive reflects whether the socket is connected or trying to connect, not whether it is
     * authenticated.
     */
    val isConnect get() = socket.isActive

    /**
     * 连接
     */
    fun connect(): SocketClient {
        // Clearing the flag first means a reconnect must be authenticated again.
        SOCKET_IS_CERTIFIED=false
        socket.connect()
        return this
    }

    /**
     * 断开
     */
    fun disconnect(){
        SOCKET_IS_CERTIFIED=false
        socket.disconnect()
    }
    /**
     * 监听 socket 事件
     */
    fun addEventListener(eventName: String, listener: ISocketEventListener<*>): SocketClient {
        if (!eventMap.containsKey(eventName))
            eventMap[eventName] = mutableListOf()

        // The unchecked cast means the listener's T must match what this event dispatches, or
        // callbacks fail at run time. Adding the same listener twice makes it run twice.
        eventMap[eventName]?.add(listener as ISocketEventListener<Any?>)
        return this
    }

    /**
     * 取消监听 socket 事件
     */
    fun removeEventListener(eventName: String, listener: ISocketEventListener<*>): SocketClient {
        // Only one occurrence is removed, so a listener added twice needs two removals.
        eventMap[eventName]?.remove(listener as ISocketEventListener<Any?>)
        return this
    }

    /**
     * 发送消息
     */
    fun send(eventName: String): SocketClient {
        if (isConnect)
            // When connected, this sends an empty string, serialized by Gson, as the event's data.
            send(eventName, "")
        else
            connect()
        return this
    }

    /**
     * 发送消息,包含参数
     */
    fun send(eventName: String, data: Any): SocketClient {
        if (isConnect) {
            val jsonText = GsonUtils.toJson(data)
            // Logs each event name that is sent, at error level.
            Log.e("SocketErr",eventName)
            socket.emit(eventName, jsonText)
        } else
            connect()
        return this
    }

    /**
     * 获取当前连接 id
     */
    val id: String
        get() = socket.id() ?: "socketIdNull"
    /**
     * Java callers get id() alongside the property's generated getId().
     */
    @JvmName("id") fun getId() = id
    /**
     * Event names here must match the server's strings exactly; the receive names double as keys
     * in eventMap.
     */
    companion object {
        /**
         * SOCKET 是否已经认证
         */
        var SOCKET_IS_CERTIFIED: Boolean=false
        //连接状态定义
        const val EVENT_CONNECT = "connect"
        const val EVENT_CONNECT_ERROR = "connect_error"
        const val EVENT_DISCONNECT = "disconnect"
        const val EVENT_AUTH_SUCCESS = "authSuccess"
        const val EVENT_FORCE_DISCONNECT = "forceDisconnect"

        //通讯定义

        /**
         * 发送认证消息
         */
        const val EVENT_SEND_AUTH = "auth"

        /**
         * 发送 进入大厅
         */
        const val EVENT_SEND_ENTER_HALL = "enterHall"

        /**
         * 发送 离开大厅
         */
        const val EVENT_SEND_LEAVE_HALL = "leaveHall"

        /**
         * 发送 进入团
         */
        const val EVENT_SEND_ENTER_TEAM = "enterTeam"

        /**
         * 发送 离开团
         */
        const val EVENT_SEND_LEAVE_TEAM = "leaveTeam"

        /**
         * 发送 加入房间
         */
        const val EVENT_SEND_JOIN_ROOM = "joinRoom"

        /**
         * 发送 加入大厅房间
         */
        const val EVENT_SEND_JOIN_HALL_ROOM = "joinHallRoom"

        /**
         * 发送 退出房间
         */
        const val EVENT_SEND_EXIT_ROOM = "exitRoom"

        /**
         * 接收 创建团公共 互动
         */
        const val EVENT_NEW_TEAM_BOARD="newTeamBoard"
        /**
         * 接收 新增团公共 互动
         */
        const val EVENT_TEAM_BOARD_LIST="teamBoardList"

        /**
         * 接收 削除团公共
         */
        const val EVENT_REMOVE_TEAM_BOARD="removeTeamBoard"

        /**
        接受服务方呼叫服务通知
         */
        const val EVENT_SERVICE_ORDER_NOTICE="serviceOrderNotice"
        /**
         * 接收 创建游戏互动
         */
        const val GAME_HALL_ROOM="hallRoom"
        /**
         * 游戏队列 失败
         */
        const val GAME_HALL_QUEUE_FAILED="hallQueueFailed"

        /**
         *广播团游戏开始
         */
        const val GAME_START_HALL_PLAY="startHallPlay"
        /**
         * 获取单例
         */
        val jInstance: SocketClient get() {

            return instance
        }

        /**
         * The first access builds the client and binds its handlers, under a lock so only one
         * instance is built; it still needs connect().
         */
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SocketClient()
        }

        /**
         * 接收 更新团公共互动
         */
        const val EVENT_UPDATE_TEAM_BOARD ="updateTeamBoard"
    }
}
