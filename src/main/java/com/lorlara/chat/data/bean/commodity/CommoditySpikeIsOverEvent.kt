/*
 * Carries one nullable error string; instances compare by identity, not content.
 */
package com.lorlara.chat.data.bean.commodity

class CommoditySpikeIsOverEvent(val error: String?)
