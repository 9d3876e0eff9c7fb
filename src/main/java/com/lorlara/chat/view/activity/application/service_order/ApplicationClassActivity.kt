/*
 * Shows the subcategories of one domestic service type in a three-column grid, lets the user pick
 * one, and submits that choice for a service order. The flow starts when a sticky
 * DomesticServicesData event arrives: it is stored in fromData and the full service list is
 * requested. onSuccess then passes the list to setCurrentData, which finds the matching parent
 * type, preselects its first child, builds the views through init() and fills the adapter. The
 * confirm button posts the chosen serviceTypeId with the order id, and a SetServiceOrderClassBean
 * reply closes the screen.
 */
package com.lorlara.chat.view.activity.application.service_order

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.application.ChildType
import com.lorlara.chat.data.bean.application.DomesticServicesData
import com.lorlara.chat.data.bean.application.DomesticServicesListBean
import com.lorlara.chat.data.bean.application.SetServiceOrderClassBean
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.view.fragment.application.DomesticServicesTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ApplicationClassActivity : BaseHttpActivity(), View.OnClickListener, BaseCallBack<Any, String>{
    /**
     * Both requests pass this activity as the callback, so their replies arrive in onSuccess or
     * onFail.
     */
    val task = DomesticServicesTask
    /**
     * This is set only by the sticky event. While it is null, setCurrentData does nothing and the
     * confirm button refuses to submit.
     */
    private var fromData: DomesticServicesData? = null
    /**
     * After setData this is the same list object the adapter draws. Flipping isSelect here changes
     * what the adapter shows on the next notify.
     */
    private var list: MutableList<ChildType?> = mutableListOf()
    private var selectData: ChildType? = null
    /**
     * This is assigned only in init(), which runs from setCurrentData, so clickListListener must
     * not run before that.
     */
    private lateinit var applicationClassListAdapter: ApplicationClassListAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_application_class
    }

    override fun initView() {

    }

    /**
     * Moves the single selection to the tapped item. The loop finds the item that is currently
     * selected; if it is the tapped one, nothing changes. If no item is selected, the tap is
     * ignored. That case does not arise while the first child stays preselected.
     */
    private fun clickListListener(){
        applicationClassListAdapter.setItemClickListener(object : ApplicationClassListAdapter.OnItemClickListener{
            override fun itemClick(data: ChildType?, position: Int) {
                list.forEachIndexed{ index, mData ->
                    if (mData != null && mData.isSelect){
                        if (index == position){
                            return
                        }
                        mData.isSelect = false
                        data?.isSelect = true
                        // This writes the same object back into the shared backing list; the
                        // following notify redraws every cell.
                        applicationClassListAdapter.getData()[position] = data
                        applicationClassListAdapter.notifyDataSetChanged()
                        selectData = data
                        return
                    }
                }
            }
        })
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    private fun init(){
        // The title is only replaced when the local user has a non-blank name; it is the parent
        // type's name followed by a fixed suffix.
        if (!getLocalUser(GlobalUser.getAccount())?.name.isNullOrBlank()) {
            findViewById<TextView>(R.id.tvTitle).text = "${fromData?.serviceTypeFname}分类"
        }
        findViewById<ImageView>(R.id.imgLeft).setOnClickListener(this)
        findViewById<Button>(R.id.btnSelect).setOnClickListener(this)
        val layoutManager = GridLayoutManager(this, 3)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rvService).layoutManager = layoutManager
        applicationClassListAdapter = ApplicationClassListAdapter(this)
        findViewById<RecyclerView>(R.id.rvService).adapter = applicationClassListAdapter

        clickListListener()
    }


    override fun onClick(v: View?) {
        when(v){
            // The when branches compare the clicked view with the view looked up by id.
            findViewById<Button>(R.id.btnSelect) -> {
                selectData?: run {
                    ToastUtils.showToast("请点击确认选择")
                    return
                }
                fromData?: run {
                    ToastUtils.showToast("网络请求错误")
                    return
                }
                   // Both null checks above have passed, so selectData!! cannot throw here.
                   val para = mapOf(
                       "serviceOrderId" to fromData?.serviceOrderId,
                       "serviceTypeId" to selectData!!.serviceTypeId
                   )
                 task.setServiceOrderClass(para, this)
            }

            findViewById<ImageView>(R.id.imgLeft) -> {
                // Clears isSelect on every non-null child before closing; null entries are
                // skipped.
                list.forEach {
                    it?: return@forEach
                    it.isSelect = false
                }
                this.finish()
            }
        }
    }

    override fun setTitle(): String {
        return ""
    }

    /**
     * A List reply comes from getServicesList and a SetServiceOrderClassBean from
     * setServiceOrderClass. Null and other types are ignored.
     */
    override fun onSuccess(data: Any?) {
        data?: return
        when(data){
            is List<*> -> {
                setCurrentData(data as List<DomesticServicesListBean?>)
            }
            is SetServiceOrderClassBean -> {
                ToastUtils.showToast("服务品类设置成功！")
                finish()
            }
        }
    }

    override fun onFail(error: String?) {
        ToastUtils.showToast(error)
    }

    /**
     * Uses the first entry whose serviceTypeId equals fromData.serviceTypeFid and that has
     * children, then stops. For example, with fromData.serviceTypeFid 3 and entries with ids 1 and
     * 3, the children of id 3 are shown and the first is selected. If nothing matches, the views
     * are never set up.
     */
    private fun setCurrentData(domesticServicesList: List<DomesticServicesListBean?>){
        fromData?: return
        domesticServicesList.forEach {
            it?: return@forEach
            if (fromData!!.serviceTypeFid == it.serviceTypeId){
                if (!it.childTypes.isNullOrEmpty()){
                    list = it.childTypes!!.toMutableList()
                    list[0]?.isSelect = true
                    init()
                    applicationClassListAdapter.setData(list)
                    selectData = list[0]
                    return
                }
            }
        }
    }

    /**
     * Because the subscription is sticky, an event posted before this activity registered is still
     * delivered here on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
         if (event is String || event is List<*>){

         }else if (event is DomesticServicesData){
             // Removing the sticky event keeps it from being delivered again to later subscribers.
             EventBus.getDefault().removeStickyEvent(event)
             fromData = event
             task.getServicesList(this)
         }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }


    override fun initDate() {

    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }
}
