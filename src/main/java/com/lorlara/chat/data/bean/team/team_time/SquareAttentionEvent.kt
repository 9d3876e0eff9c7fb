/*
 * Declares a class with no members, so its instances carry no data beyond their type.
 */
package com.lorlara.chat.data.bean.team.team_time

class SquareAttentionEvent
