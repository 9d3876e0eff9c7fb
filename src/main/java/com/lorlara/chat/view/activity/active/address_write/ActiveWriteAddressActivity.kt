/*
 * Sign-up screen for an event that collects a delivery address. initDate creates the presenter,
 * reads the event id and JSON event details from the intent, and asks for the user's first saved
 * address, which setAddressData shows and stores in addressData. The user can switch addresses
 * through AddressListActivity; the choice comes back as an AddressParams bus event or an activity
 * result, and a ServiceAddressEvent clears it. The apply button sends the id, details, account and
 * addressData to the presenter. On success the screen shows a toast, closes and posts
 * ChangedActiveInfoEvent.
 */
package com.lorlara.chat.view.activity.active.address_write

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.active.ActiveInfoBean
import com.lorlara.chat.data.bean.active.ChangedActiveInfoEvent
import com.lorlara.chat.data.bean.active.ReceiptAddressBean
import com.lorlara.chat.data.bean.address.AddressParams
import com.lorlara.chat.data.bean.address.ServiceAddressEvent
import com.lorlara.chat.data.mvp.active.address_write.contact.ActiveWriteAddressContract
import com.lorlara.chat.data.mvp.active.address_write.present.ActiveWriteAddressPresenterImpl
import com.lorlara.chat.view.activity.address.AddressListActivity

/*
 * 活动报名时 收货地址填写界面
 */
class ActiveWriteAddressActivity : BaseHttpActivity(), View.OnClickListener,
    ActiveWriteAddressContract.IView {

    /**
     * Stays null until the presenter constructor calls setPresenter from initDate; every presenter
     * call below is skipped while it is null.
     */
    private var presenter: ActiveWriteAddressContract.IPresenter? = null
    override fun setPresenter(presenter: ActiveWriteAddressContract.IPresenter) {
        this.presenter = presenter
    }

    private var activityId: String? = null
    private var activeBean: ActiveInfoBean? = null
    /**
     * Address sent with the sign-up. It is null until an address is loaded or picked, and it is
     * set back to null by ServiceAddressEvent.
     */
    private var addressData: AddressParams? = null

    override fun getLayoutId(): Int? {
        return R.layout.activity_active_write_address
    }

    override fun setTitle(): String {

        return getString(R.string.event_registration)
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    override fun initView() {
        findViewById<Button>(R.id.btnApply).setOnClickListener(this)

        findViewById<LinearLayout>(R.id.llSelectAddress).setOnClickListener(this)
    }

    override fun initDate() {
        // 构造时会通过 setPresenter 回设 presenter
        ActiveWriteAddressPresenterImpl(this)
        // The lifecycle is bound only if the constructor set the presenter; getLifeObserver must
        // return non-null, or the !! throws.
        presenter?.let {
            lifecycle.addObserver(this.presenter?.getLifeObserver()!!)
            it.bindLifeCycle(lifecycle)
        }
        // The intent is read before the address request; page 1 with page_size 1 asks for at most
        // one address, which is shown as the default.
        getIntentData()

        // 获取收货地址
        this.presenter?.getAddressData(page = 1, page_size = 1)

    }


    /**
     * activityId may stay null. active_data is parsed only when it is present and non-empty,
     * otherwise activeBean stays null, and either null makes the apply button do nothing.
     */
    private fun getIntentData() {
        // 活动id
        activityId = intent.getStringExtra("activityId")

        // 活动详情
        intent.getStringExtra("active_data")?.let {
            if (it.isNotEmpty()) {
                activeBean = GsonUtils.fromJson(it, ActiveInfoBean::class.java)
            }
        }
    }


    /**
     * Each click is matched by comparing the view with findViewById results. Apply returns
     * silently if the event id is empty, activeBean is null or no account is stored, and it passes
     * addressData even when that is null. The address row opens AddressListActivity with
     * need_click true under request code 101, which onActivityResult handles.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<Button>(R.id.btnApply)) {
            // 立即报名
            val account = GlobalUser.getAccount()
            if (activityId.isNullOrEmpty() || activeBean == null) return

            if (account.isNullOrEmpty()) return
            presenter?.let {
                it.getJoinActiveData(activityId!!, activeBean!!, account, addressData)
            }

        } else if (v == findViewById<LinearLayout>(R.id.llSelectAddress)) {
            // 收货地址模块被点击
            // 跳转到地址管理页面
            startActivityForResult(
                Intent(this, AddressListActivity::class.java)
                    .putExtra("need_click", true), 101
            )
        }
    }


    /**
     * finish does not end this method, so ChangedActiveInfoEvent is still posted after the screen
     * starts closing.
     */
    override fun setJoinActiveData() {
        // 成功报名活动
        ToastUtils.showToast(getString(R.string.success_sign_up_active))

        finish()
        eventBus.post(ChangedActiveInfoEvent())
    }

    /**
     * The address row is always made visible. With null data or an empty list, the hint is shown
     * and addressData is left as it was. Otherwise the first entry is copied into addressData,
     * with its last three fields set to empty strings.
     */
    override fun setAddressData(data: ReceiptAddressBean?) {
        // 获取并设置 默认收货地址
        findViewById<LinearLayout>(R.id.llSelectAddress)
            .visibility = View.VISIBLE

        if (data?.list == null || data.list.isEmpty()) {
            // 没有收货地址
            findViewById<TextView>(R.id.tvAddressHint)
                .visibility = View.VISIBLE
            return
        }

        findViewById<TextView>(R.id.tvAddressHint)
            .visibility = View.GONE

        data?.list?.get(0)?.run {
            // 设置收货地址
            addressData = AddressParams(cnee, phone, address, provinceId, provinceName,
                cityId, cityName, areaId, areaName ?: null, "", "", "")

        }

        // 设置收货地址
        data!!.list[0].let {
            // The text is only drawn when provinceId > 0, so an entry with provinceId 0 still
            // becomes addressData but leaves tvAddress unchanged. The first line is name and
            // phone; the second joins province, city, area and street with no separators.
            if (it.provinceId > 0) {
                findViewById<TextView>(R.id.tvAddress).text = String.format(
                    "%s %s\n%s%s%s%s",
                    it.cnee, it.phone,
                    it.provinceName, it.cityName, it.areaName, it.address
                )

            }
        }
    }

    /**
     * An AddressParams event is applied only when its click flag is true; it hides the hint,
     * replaces addressData and redraws the address in the same two-line format. A
     * ServiceAddressEvent drops the address and shows the placeholder string instead.
     */
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)

        when (event) {
            is AddressParams -> {
                if (event.click) {
                    // 地址列表页面点击了地址
                    // 即重新收货地址
                    findViewById<TextView>(R.id.tvAddressHint)
                        .visibility = View.GONE

                    // 重新保存了 收货地址
                    addressData = event

                    // 重绘 收货地址
                    findViewById<TextView>(R.id.tvAddress).text = String.format(
                        "%s %s\n%s%s%s%s",
                        event.cnee, event.phone,
                        event.provinceName, event.cityName, event.areaName, event.address
                    )
                }
            }
            is ServiceAddressEvent -> {
                // 收货地址清空后，派发该事件
                addressData = null
                findViewById<TextView>(R.id.tvAddress).text =
                    getString(R.string.service_fills_address_for_me)
            }
        }
    }

    /**
     * Only request 101 with RESULT_OK is handled. The AddressParams under
     * active_pay_or_address_key is applied only while tvAddress is empty; if an address is already
     * shown, the returned one is ignored here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                // 地址列表中选择了收货地址
                // 取出选中的收货地址
                data?.let {
                    if (it.getSerializableExtra("active_pay_or_address_key") != null) {
                        var address = it.getSerializableExtra("active_pay_or_address_key")!! as AddressParams

                        if (findViewById<TextView>(R.id.tvAddress)
                                .text.isNullOrEmpty()
                        ) {
                            // 没有选中收货地址
                            // 重新收货地址
                            findViewById<TextView>(R.id.tvAddressHint)
                                .visibility = View.GONE

                            // 重新保存了 收货地址
                            addressData = address

                            // 重绘 收货地址
                            findViewById<TextView>(R.id.tvAddress).text = String.format(
                                "%s %s\n%s%s%s%s",
                                address.cnee, address.phone,
                                address.provinceName, address.cityName,
                                address.areaName, address.address
                            )
                        }
                    }
                }

            }
        }
    }

}
