/*
 * Builds a styled single-column OptionsPickerView over the given list and reports the chosen
 * position through BaseResult.
 */
package com.lorlara.chat.common.utils

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseResult

/**
 * 单列选择器（样式同 CityPickerUtils）
 */
object PickerCommonUtils {
    /**
     * 确定时 callBack 收到选中项在 list 中的下标（Int）。返回的选择器需调用 show()。
     */
    fun showPicker(context: Context, title: String, list: MutableList<Any>, callBack: BaseResult<Any>?): OptionsPickerView<Any> {
        // Only options1 is used because the picker has one column. The index arrives as Any, so
        // the caller casts it to Int. A null callBack drops the choice.
        val builder = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, _, _, _ ->
            callBack?.onResult(options1)
        })
        builder.setTitleText(title)
        builder.setDividerColor(ContextCompat.getColor(context, R.color.gray_400))
        builder.setTextColorCenter(Color.BLACK)
        builder.setContentTextSize(18)
        builder.setLineSpacingMultiplier(2.0f)
        builder.setCancelColor(ContextCompat.getColor(context, R.color.gray_700))
        builder.setSubmitColor(ContextCompat.getColor(context, R.color.F15A24))
        val picker = builder.build<Any>()
        // Null second and third lists leave the picker with a single column.
        picker.setPicker(list, null, null)
        return picker
    }
}
