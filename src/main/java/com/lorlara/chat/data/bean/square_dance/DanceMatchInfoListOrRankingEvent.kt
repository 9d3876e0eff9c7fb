/*
 * Declares an empty class with no fields or methods, so every instance carries no data.
 */
package com.lorlara.chat.data.bean.square_dance

class DanceMatchInfoListOrRankingEvent
