package com.lorlara.chat.data.bean.game

import android.content.Intent

/** The game page's message, its non-empty fields as extras under their own names. */
class GameToQiQiLeEvent(val intent: Intent)
