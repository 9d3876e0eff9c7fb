/*
 * Data holder pairing a name with a list of string items.
 */
package com.lorlara.chat.view.activity.square_dance.match.switch_city

data class TestBean(val name:String,val itemList:List<String>)
