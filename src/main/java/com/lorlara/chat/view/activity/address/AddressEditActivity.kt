/*
 * Add or edit a shipping address. The screen fills its fields from a JSON "intent_bean" extra and
 * keeps the save button enabled only while the form is complete. It picks a province, city and
 * county through a region picker and sends an add or delete request through AddressTask. The
 * activity itself receives the picker result in onResult and the request outcome in onSuccess and
 * onFail. params holds the address being edited. On save, the region beans chosen in the picker
 * are written into params before the request is sent.
 */
package com.lorlara.chat.view.activity.address

import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.blankj.utilcode.util.KeyboardUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseResult
import com.lorlara.chat.common.utils.CityPickerUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.toJsonObject
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.address.AddressParams
import com.lorlara.chat.data.bean.address.CityBean
import com.lorlara.chat.data.bean.address.CountyBean
import com.lorlara.chat.data.bean.address.ProvinceBean
import com.lorlara.chat.view.activity.address.task.AddressTask
import com.lorlara.chat.view.dialog.CommonDialogTD

/**
 * 地址编辑 添加页面
 * true 编辑
 * false 添加
 */
class AddressEditActivity : BaseHttpActivity(), View.OnClickListener, TextWatcher,
    BaseCallBack<Any, String>, BaseResult<Any> {

    companion object {
        /**
         * Boolean intent extra. True selects the edit title and the "保存" button label; false or
         * absent selects the add title and "添加".
         */
        const val INTENT_IS_EDIT = "INTENT_IS_EDIT"
    }

    /**
     * Address loaded from the intent; it supplies userAddressId for delete. It stays null when the
     * extra is missing or fails to parse, and then save builds a new object.
     */
    private var params: AddressParams? = null
    /**
     * Set only by onResult; null until the user picks a region. On save their areaId values are
     * converted with toInt and copied into params along with their names.
     */
    private var provinceBean: ProvinceBean? = null
    private var cityBean: CityBean? = null
    private var countyBean: CountyBean? = null

    override fun getLayoutId() = R.layout.activity_edit_address

    /**
     * 初始化tv_title字体样式
     */
    override fun setTitleFontStyle(): Typeface? {
        return ResourcesCompat.getFont(this, R.font.oppo_san_b)
    }

    override fun initView() {
        // Any exception from parsing or filling the fields is swallowed. If parsing itself throws,
        // params stays null and save builds a new address.
        intent.getStringExtra("intent_bean")?.let {
            try {
                params = it.toJsonObject(AddressParams::class.java)
                findViewById<EditText>(R.id.edtName).setText(params!!.cnee)
                findViewById<TextView>(R.id.tvAddress).setText("${params!!.provinceName.toString()} ${params!!.cityName.toString()} ${params!!.areaName}")
                findViewById<EditText>(R.id.edtAddressInfo).setText(params!!.address)
            } catch (e: Exception) {
            }
        }
        if (intent.getBooleanExtra(INTENT_IS_EDIT, false)) {
            findViewById<TextView>(R.id.tvTitle).text = getString(R.string.address_edt_title)
            findViewById<Button>(R.id.btnSave).text = "保存"
        } else {
            findViewById<TextView>(R.id.tvTitle).text = getString(R.string.address_edt_add_title)
            findViewById<Button>(R.id.btnSave).text = "添加"
        }
        // Prefers the phone of the address being edited and falls back to the logged-in user's
        // phone.
        findViewById<EditText>(R.id.edtPhone).setText(params?.phone ?: GlobalUser.userPhone)
        // This right-hand title view is the delete trigger handled in onClick.
        findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE
    }

    override fun initDate() {
        findViewById<Button>(R.id.btnSave).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRight).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAddress).setOnClickListener(this)
        findViewById<EditText>(R.id.edtName).addTextChangedListener(this)
        findViewById<EditText>(R.id.edtPhone).addTextChangedListener(this)
        findViewById<EditText>(R.id.edtAddressInfo).addTextChangedListener(this)
        // Starts loading region data early so the picker has it by the time the address label is
        // tapped.
        CityPickerUtils.initAddress()
    }

    override fun setTitle() = ""

    override fun statusBarColor() = R.color.main_bg

    override fun needRightTv() = true

    override fun needBackIcon() = true

    override fun onClick(v: View?) {
        when (v) {
            findViewById<TextView>(R.id.tvAddress) -> {
                KeyboardUtils.hideSoftInput(this)
                // With no region data yet, loading is restarted and a toast asks the user to
                // retry; no picker opens on this tap.
                if (!CityPickerUtils.hasCityData()) {
                    CityPickerUtils.initAddress()
                    ToastUtils.showToast(getString(R.string.address_edt_no_address_data))
                    return
                }
                // The activity is passed as both arguments; the chosen region reaches onResult,
                // which updates the label before dismissal.
                val pickerView = CityPickerUtils.getPickerView(this, this)
                pickerView.setOnDismissListener {
                    // A label that no longer equals the hint means a region was chosen, so the
                    // text takes the darker color. The button state is then rechecked because the
                    // region is one of its conditions.
                    if (findViewById<TextView>(R.id.tvAddress).text.toString() !=
                        getString(R.string.edit_address_area_hint)
                    ) {
                        findViewById<TextView>(R.id.tvAddress).setTextColor(
                            resources.getColor(
                                R.color._666666
                            )
                        )
                    }
                    reSetSaveBtnStatus()
                }
                pickerView.show()
            }

            findViewById<TextView>(R.id.tvRight) -> {
                // Delete runs only after the user confirms in the dialog. When no address was
                // loaded, params is null and so is the id sent.
                CommonDialogTD(this).also {
                    it.setTitle(getString(R.string.address_edt_dialog_title))
                    it.setContent(getString(R.string.address_edt_content))
                    it.addOnConfirmListener {
                        val addressTask = AddressTask()
                        addressTask.addressDel(this, -1, params?.userAddressId, this)
                    }
                }.show()
            }

            findViewById<Button>(R.id.btnSave) -> {
                // An empty field ends the click with no message and no request.
                if (findViewById<EditText>(R.id.edtName).text.toString().isEmpty()) return
                if (findViewById<EditText>(R.id.edtPhone).text.toString().isEmpty()) return
                if (findViewById<TextView>(R.id.tvAddress).text.toString().isEmpty()) return
                if (findViewById<EditText>(R.id.edtAddressInfo).text.toString().isEmpty()) return
                if (params == null) {
                    // New address from trimmed field text, the picked region ids and names, and
                    // the current account; the two remaining slots are null.
                    params = AddressParams(
                        findViewById<EditText>(R.id.edtName).text.toString().trim(),
                        findViewById<EditText>(R.id.edtPhone).text.toString().trim(),
                        findViewById<EditText>(R.id.edtAddressInfo).text.toString().trim(),
                        provinceBean?.areaId?.toInt(),
                        provinceBean?.areaName,
                        cityBean?.areaId?.toInt(),
                        cityBean?.areaName,
                        countyBean?.areaId?.toInt(),
                        countyBean?.areaName,
                        null,
                        GlobalUser.account,
                        null
                    )
                } else {
                    // Editing reuses the parsed object, so fields not assigned here, such as
                    // userAddressId, are sent back unchanged.
                    params?.apply {
                        this.cnee = findViewById<EditText>(R.id.edtName).text.toString().trim()
                        this.phone = findViewById<EditText>(R.id.edtPhone).text.toString().trim()
                        this.address =
                            findViewById<EditText>(R.id.edtAddressInfo).text.toString().trim()
                        this.provinceId = provinceBean?.areaId?.toInt()
                        this.provinceName = provinceBean?.areaName
                        this.cityId = cityBean?.areaId?.toInt()
                        this.cityName = cityBean?.areaName
                        this.areaId = countyBean?.areaId?.toInt()
                        this.areaName = countyBean?.areaName
                    }
                }
                val addressTask = AddressTask()
                // addressAdd is called for both new and edited addresses; the result comes back to
                // onSuccess or onFail.
                addressTask.addressAdd(this, params!!, this)
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Every edit in any of the three watched fields rechecks the save button.
        reSetSaveBtnStatus()
    }

    /**
     * The button is enabled at full opacity only when name, phone and detail are non-empty and the
     * region label differs from the hint. Otherwise it is disabled at half opacity. Example: name
     * and phone filled with the detail empty gives disabled at 0.5. Text is not trimmed here, so a
     * field holding only spaces counts as filled.
     */
    private fun reSetSaveBtnStatus() {
        if (findViewById<EditText>(R.id.edtName).text.toString().isNotEmpty()
            && findViewById<EditText>(R.id.edtPhone).text.toString().isNotEmpty()
            && findViewById<EditText>(R.id.edtAddressInfo).text.toString().isNotEmpty()
            && findViewById<TextView>(R.id.tvAddress).text.toString() !=
            getString(R.string.edit_address_area_hint)
        ) {
            findViewById<Button>(R.id.btnSave).isEnabled = true
            findViewById<Button>(R.id.btnSave).alpha = 1f
        } else {
            findViewById<Button>(R.id.btnSave).isEnabled = false
            findViewById<Button>(R.id.btnSave).alpha = 0.5f
        }
    }

    override fun onSuccess(t: Any?) {
        // Success of either add or delete closes the screen.
        finish()
    }

    override fun onFail(error: String?) {
        // Shows the server or task error; the form stays open for another try.
        ToastUtils.showToast(error)
    }

    /**
     * The picker returns a map with the keys province, city and county; county may be null. A missing
     * or differently typed province or city makes the cast throw. The label joins the names with spaces.
     */
    override fun onResult(t: Any?) {
        // Results that are not maps are ignored and leave the label and beans as they were.
        if (t is Map<*, *>) {
            provinceBean = t["province"] as ProvinceBean
            cityBean = t["city"] as CityBean
            countyBean = t["county"] as CountyBean?
            findViewById<TextView>(R.id.tvAddress).text =
                "${provinceBean?.areaName} ${cityBean?.areaName} ${countyBean?.areaName ?: ""}"
        }
    }
}
