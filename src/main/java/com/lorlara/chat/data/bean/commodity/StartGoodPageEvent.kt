/*
 * Carries one non-null goods id, which can be reassigned after construction.
 */
package com.lorlara.chat.data.bean.commodity

class StartGoodPageEvent(var goodsId: String)
