/*
 * Names the area-list payload as a plain mutable list of area items.
 */
package com.lorlara.chat.data.task

class DanceCountryMatchAreaListBean : ArrayList<DanceCountryMatchAreaListBeanItem>()
