/* Part of the backend stand-in (test code): the one place where each area's paths are registered. A new area
 * adds its own XxxApi(s) class beside these and lists it here. */
package com.lorlara.chat.server

internal fun installApis(s: BackendServer): List<Any> = listOf(
    AppApi(s),
    AccountApi(s),
    ContactApi(s),
    TeamApi(s),
    UploadApi(s),
    TimeApi(s),
    SquareApi(s),
    TaskApi(s),
    SocketApi(s),
    GameApi(s),
    ServiceApi(s),
    VideoApi(s),
    PayPasswordApi(s),
    ActivityApi(s),
    DanceApi(s),
    RaceApi(s),
    RedPacketApi(s),
    StoreApi(s),
    AddressApi(s),
    MoneyApi(s),
)
