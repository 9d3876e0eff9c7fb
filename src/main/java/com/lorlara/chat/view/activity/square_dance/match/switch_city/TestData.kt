/*
 * Data holder wrapping a list of TestBean values.
 */
package com.lorlara.chat.view.activity.square_dance.match.switch_city

data class TestData(val list:List<TestBean>)
