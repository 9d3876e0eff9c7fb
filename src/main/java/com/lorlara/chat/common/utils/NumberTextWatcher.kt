package com.lorlara.chat.common.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * 只保留数字（如银行卡号）：输入或粘贴的空格、横线等非数字字符被移除，光标保持在末尾。
 */
class NumberTextWatcher(private val editText: EditText) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (s == null) return
        val digits = s.filter { it.isDigit() }
        if (digits.length == s.length) return
        // Setting the text calls this watcher again; the second pass finds digits only and stops.
        editText.setText(digits)
        editText.setSelection(digits.length)
    }
}
