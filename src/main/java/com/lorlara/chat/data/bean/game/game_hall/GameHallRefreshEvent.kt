/*
 * Declares an empty class, so instances carry no data and only their type tells them apart.
 */
package com.lorlara.chat.data.bean.game.game_hall

class GameHallRefreshEvent
