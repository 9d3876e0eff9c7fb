/*
 * Shows the upload grid in three columns and disables scrolling in both directions.
 */
package com.lorlara.chat.view.activity.team_time.upload

import androidx.recyclerview.widget.GridLayoutManager

class TeamTimeCreateLayoutManager(act: TeamTimeCreateActivity):GridLayoutManager(act,3) {
    override fun canScrollVertically() = false

    override fun canScrollHorizontally() = false
}
