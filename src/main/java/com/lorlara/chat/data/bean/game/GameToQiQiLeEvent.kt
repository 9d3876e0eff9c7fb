package com.lorlara.chat.data.bean.game

class GameToQiQiLeEvent {

}
