/*
 * Caches, once per holder, references to the image and container views of a RecyclerView item, so
 * later binding code can reach them without repeated lookups. By name prefix, the fields fall into
 * nine groups: one lone ImageView, then eight LinearLayouts, each paired with two up to nine
 * ImageViews. Nothing here shows, hides or fills these views; that is left to whatever code holds
 * or extends this holder. Every lookup runs during construction, in declaration order, before any
 * subclass initializer.
 */
package com.lorlara.chat.view.widget

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R

/**
 * Open so subclasses can add binding on top of the cached views. itemView must come from a layout
 * containing every id used below, because each field is declared non-null and a missing id makes
 * Kotlin's null check throw while the holder is being built.
 */
open class BaseTeamHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The only image with no LinearLayout field beside it, unlike every group that follows.
     */
    val oneTeamHead: ImageView = itemView.findViewById(R.id.oneTeamHead)
    /**
     * Each LinearLayout field is followed by ImageViews named for its group size, so this group
     * has two images and the group at nineTeamHead has nine.
     */
    val twoTeamHead: LinearLayout = itemView.findViewById(R.id.twoTeamHead)
    val twoTeamOne: ImageView = itemView.findViewById(R.id.twoTeamOne)
    val twoTeamTwo: ImageView = itemView.findViewById(R.id.twoTeamTwo)
    val threeTeamHead: LinearLayout = itemView.findViewById(R.id.threeTeamHead)
    val threeTeamOne: ImageView = itemView.findViewById(R.id.threeTeamOne)
    val threeTeamTwo: ImageView = itemView.findViewById(R.id.threeTeamTwo)
    val threeTeamThree: ImageView = itemView.findViewById(R.id.threeTeamThree)
    /**
     * Counted over all groups, 1 + (2 + 3 + ... + 9) = 45 ImageViews plus 8 LinearLayouts gives 53
     * findViewById calls for each holder created.
     */
    val fourTeamHead: LinearLayout = itemView.findViewById(R.id.fourTeamHead)
    val fourTeamOne: ImageView = itemView.findViewById(R.id.fourTeamOne)
    val fourTeamTwo: ImageView = itemView.findViewById(R.id.fourTeamTwo)
    val fourTeamThree: ImageView = itemView.findViewById(R.id.fourTeamThree)
    val fourTeamFour: ImageView = itemView.findViewById(R.id.fourTeamFour)
    val fiveTeamHead: LinearLayout = itemView.findViewById(R.id.fiveTeamHead)
    val fiveTeamOne: ImageView = itemView.findViewById(R.id.fiveTeamOne)
    val fiveTeamTwo: ImageView = itemView.findViewById(R.id.fiveTeamTwo)
    val fiveTeamThree: ImageView = itemView.findViewById(R.id.fiveTeamThree)
    val fiveTeamFour: ImageView = itemView.findViewById(R.id.fiveTeamFour)
    val fiveTeamFive: ImageView = itemView.findViewById(R.id.fiveTeamFive)
    val sixTeamHead: LinearLayout = itemView.findViewById(R.id.sixTeamHead)
    val sixTeamOne: ImageView = itemView.findViewById(R.id.sixTeamOne)
    val sixTeamTwo: ImageView = itemView.findViewById(R.id.sixTeamTwo)
    val sixTeamThree: ImageView = itemView.findViewById(R.id.sixTeamThree)
    val sixTeamFour: ImageView = itemView.findViewById(R.id.sixTeamFour)
    val sixTeamFive: ImageView = itemView.findViewById(R.id.sixTeamFive)
    val sixTeamSix: ImageView = itemView.findViewById(R.id.sixTeamSix)
    val sevenTeamHead: LinearLayout = itemView.findViewById(R.id.sevenTeamHead)
    val sevenTeamOne: ImageView = itemView.findViewById(R.id.sevenTeamOne)
    val sevenTeamTwo: ImageView = itemView.findViewById(R.id.sevenTeamTwo)
    val sevenTeamThree: ImageView = itemView.findViewById(R.id.sevenTeamThree)
    val sevenTeamFour: ImageView = itemView.findViewById(R.id.sevenTeamFour)
    val sevenTeamFive: ImageView = itemView.findViewById(R.id.sevenTeamFive)
    val sevenTeamSix: ImageView = itemView.findViewById(R.id.sevenTeamSix)
    val sevenTeamSeven: ImageView = itemView.findViewById(R.id.sevenTeamSeven)
    val eightTeamHead: LinearLayout = itemView.findViewById(R.id.eightTeamHead)
    val eightTeamOne: ImageView = itemView.findViewById(R.id.eightTeamOne)
    val eightTeamTwo: ImageView = itemView.findViewById(R.id.eightTeamTwo)
    val eightTeamThree: ImageView = itemView.findViewById(R.id.eightTeamThree)
    val eightTeamFour: ImageView = itemView.findViewById(R.id.eightTeamFour)
    val eightTeamFive: ImageView = itemView.findViewById(R.id.eightTeamFive)
    val eightTeamSix: ImageView = itemView.findViewById(R.id.eightTeamSix)
    val eightTeamSeven: ImageView = itemView.findViewById(R.id.eightTeamSeven)
    val eightTeamEight: ImageView = itemView.findViewById(R.id.eightTeamEight)
    val nineTeamHead: LinearLayout = itemView.findViewById(R.id.nineTeamHead)
    val nineTeamOne: ImageView = itemView.findViewById(R.id.nineTeamOne)
    val nineTeamTwo: ImageView = itemView.findViewById(R.id.nineTeamTwo)
    val nineTeamThree: ImageView = itemView.findViewById(R.id.nineTeamThree)
    val nineTeamFour: ImageView = itemView.findViewById(R.id.nineTeamFour)
    val nineTeamFive: ImageView = itemView.findViewById(R.id.nineTeamFive)
    val nineTeamSix: ImageView = itemView.findViewById(R.id.nineTeamSix)
    val nineTeamSeven: ImageView = itemView.findViewById(R.id.nineTeamSeven)
    val nineTeamEight: ImageView = itemView.findViewById(R.id.nineTeamEight)
    /**
     * Last lookup. A further group would need matching ids in the layout as well as fields here,
     * or construction would fail.
     */
    val nineTeamNine: ImageView = itemView.findViewById(R.id.nineTeamNine)
}
