/*
 * Requests the list of square types and builds one tab page per type that has a non-empty
 * albumTypeName. The result arrives in onSuccess and is ignored once isFragmentEnable is false.
 * The same filtered types back the picker opened by ivMoreType, and the picked index selects the
 * tab. Until a result arrives, typeList is null and the button only shows a toast.
 */
package com.lorlara.chat.view.activity.main.square.fragment

import android.view.View

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpFragment
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseResult
import com.lorlara.chat.common.utils.PickerCommonUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.team.team_square.SquareTypeBean
import com.lorlara.chat.view.activity.main.square.task.squareTypeList
import kotlinx.android.synthetic.main.fragment_square_recommend_container.*

import java.util.ArrayList

class SquareRecommendContainer : BaseHttpFragment(), BaseCallBack<Any, String>, View.OnClickListener {
    /**
     * Holds the named types in the same order as the tabs, so a picker index is also a tab index.
     */
    private var typeList: MutableList<SquareTypeBean>?=null
    override fun getLayoutId(): Int {
        return R.layout.fragment_square_recommend_container
    }

    override fun initDate() {
        squareTypeList(this,this)
    }

    override fun viewCreated(view: View) {
        ivMoreType.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when(view){
            ivMoreType->{
                if (typeList.isNullOrEmpty()){
                    ToastUtils.showToast("暂无推荐类型！")
                    return
                }
                // Example: the types [A, unnamed, B] give typeList [A, B] and the tabs A and B.
                // Picking B returns 1, which selects tab 1, B.
                PickerCommonUtils.showPicker(context!!, "时光类型", typeList!! as MutableList<Any>,
                    object : BaseResult<Any> {
                        override fun onResult(index: Any) {
                            if(index is Int)
                                tabLayout.currentTab=index
                    }
                }).show()
            }
        }
    }

    override fun setTitle(): String {
        return ""
    }

    override fun setLabel(): String {
        return "时光广场-》推荐界面"
    }

    override fun onSuccess(data: Any?) {
        if (!isFragmentEnable)
            return
        if (data is List<*>) {
            val list = data as List<SquareTypeBean>
            // The named types are kept for the picker, in tab order, and the original list builds the tabs.
            typeList=list.filter { !it.albumTypeName.isNullOrEmpty() }.toMutableList()
            initTabLayout(list)
        }

    }
    override fun onFail(error: String) {
         ToastUtils.showToast(error)
    }


    private fun initTabLayout(data: List<SquareTypeBean>) {
        val size = data.size
        val strings = ArrayList<String>()
        val mFragments: ArrayList<Fragment> = ArrayList()
        data.forEachIndexed {index: Int, it: SquareTypeBean ->
        if (!it.albumTypeName.isNullOrEmpty()){
            strings.add(it.albumTypeName!!)
            // Each page receives its index in the full list, not its tab index. In the example
            // above, B gets 2 while it sits at tab 1.
            mFragments.add(SquareRecommendFragment(it,index))
        }
        }
        // No tabs are set up when the list is empty or no type has a name.
        if (size == 0||mFragments.isEmpty()) return
        tabLayout.setViewPager(viewPager, strings.toTypedArray(), activity, mFragments)
        initTabTextStyle()
    }

    /**
     * This runs after setViewPager, so a title view exists for every tab. Each title gets the bold
     * font and a text size of 18.
     */
    private fun initTabTextStyle() {
        val tabCount: Int = tabLayout.tabCount
        if (tabCount > 0) {
            var i = 0
            while (i < tabCount) {
                val tabTextView = tabLayout.getTitleView(i)
                tabTextView.setTypeface(ResourcesCompat.getFont(tabTextView.context, R.font.oppo_san_b))
                tabTextView.setTextSize(18F)
                i++
            }
        }
    }
}
