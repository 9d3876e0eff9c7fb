package com.lorlara.chat.view.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.lorlara.chat.common.utils.glide.GlideHelper

/**
 * 群头像九宫格：按成员头像数（1-9，超过 9 个只取前 9 个）显示对应的一组格子，其余组隐藏。
 * 空字符串的头像显示默认头像。
 */
fun Context.setNineTeamHeadData(holder: BaseTeamHeaderViewHolder, avatars: List<String>) {
    holder.apply {
        val groups = listOf(
            oneTeamHead to listOf(oneTeamHead),
            twoTeamHead to listOf(twoTeamOne, twoTeamTwo),
            threeTeamHead to listOf(threeTeamOne, threeTeamTwo, threeTeamThree),
            fourTeamHead to listOf(fourTeamOne, fourTeamTwo, fourTeamThree, fourTeamFour),
            fiveTeamHead to listOf(fiveTeamOne, fiveTeamTwo, fiveTeamThree, fiveTeamFour, fiveTeamFive),
            sixTeamHead to listOf(sixTeamOne, sixTeamTwo, sixTeamThree, sixTeamFour, sixTeamFive, sixTeamSix),
            sevenTeamHead to listOf(sevenTeamOne, sevenTeamTwo, sevenTeamThree, sevenTeamFour, sevenTeamFive, sevenTeamSix, sevenTeamSeven),
            eightTeamHead to listOf(eightTeamOne, eightTeamTwo, eightTeamThree, eightTeamFour, eightTeamFive, eightTeamSix, eightTeamSeven, eightTeamEight),
            nineTeamHead to listOf(nineTeamOne, nineTeamTwo, nineTeamThree, nineTeamFour, nineTeamFive, nineTeamSix, nineTeamSeven, nineTeamEight, nineTeamNine)
        )
        val count = avatars.size.coerceIn(1, 9)
        groups.forEachIndexed { index, (group, slots) ->
            group.visibility = if (index == count - 1) View.VISIBLE else View.GONE
            if (index == count - 1) {
                slots.forEachIndexed { i, slot: ImageView ->
                    GlideHelper.loadUserPortraitView(avatars.getOrNull(i), slot)
                }
            }
        }
    }
}

/** 同上，Context 作为第一个参数 */
@JvmName("setNineTeamHeadDataWith")
fun setNineTeamHeadData(context: Context, holder: BaseTeamHeaderViewHolder, avatars: List<String>) =
    context.setNineTeamHeadData(holder, avatars)
