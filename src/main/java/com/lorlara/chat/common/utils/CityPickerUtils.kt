/*
 * Keeps a process-wide cache of the province/city/county tree, fetched once through AddressTask
 * and flattened into three parallel lists indexed [province][city][county] for an
 * OptionsPickerView. initAddress must have succeeded before getPickerView is called, otherwise the
 * picker gets empty lists; hasCityData reports whether the cache is filled. The selection listener
 * maps the chosen indices back to beans and returns them in a map keyed by the KEY_ constants.
 */
package com.lorlara.chat.common.utils

import android.content.Context
import android.graphics.Color

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseResult
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.data.bean.address.AddressJson
import com.lorlara.chat.data.bean.address.CityBean
import com.lorlara.chat.data.bean.address.CountyBean
import com.lorlara.chat.data.bean.address.ProvinceBean
import com.lorlara.chat.view.activity.address.task.AddressTask

import org.json.JSONArray
import org.json.JSONException

object CityPickerUtils {

    //省份
    const val KEY_PROVINCE = "province"

    //城市
    const val KEY_CITY = "city"

    //县/区
    const val KEY_COUNTY = "county"

    /**
     * All three lists must stay index-aligned: entry i of options2ItemsNew and options3ItemsNew
     * belongs to province i.
     */
    private val options1ItemsNew = mutableListOf<ProvinceBean>()
    private val options2ItemsNew = mutableListOf<MutableList<CityBean>>()
    private val options3ItemsNew = mutableListOf<MutableList<MutableList<CountyBean>>>()
    /**
     * A plain flag, cleared in both success and failure, that keeps overlapping initAddress calls
     * from starting a second request.
     */
    private var requesting = false

    fun hasCityData(): Boolean {
        return options1ItemsNew.isNotEmpty()
    }

    /**
     * Appends rather than rebuilds, so it runs only once, right after options1ItemsNew has been
     * filled from empty.
     */
    fun initOptionsList() {
        options1ItemsNew.forEach {
            val options2Items = mutableListOf<CityBean>()
            val options3Items = mutableListOf<MutableList<CountyBean>>()

            it.children.forEach { city ->
                options2Items.add(city)
                val areaList: MutableList<CountyBean> = mutableListOf()
                val counties: List<CountyBean>? = city.children
                // A city with null or no children still gets an empty county list, so a province
                // with 3 cities always yields 3 county lists.
                if (!counties.isNullOrEmpty()) {
                    areaList.addAll(city.children!!)
                }
                options3Items.add(areaList)
            }

            options2ItemsNew.add(options2Items)
            options3ItemsNew.add(options3Items)
        }
    }

    @Throws(JSONException::class)
    private fun parseData(result: String): MutableList<AddressJson> {
        val list = mutableListOf<AddressJson>()
        val array = JSONArray(result)
        val gson = Gson()
        for (i in 0 until array.length()) {
            val entity: AddressJson = gson.fromJson(array.optJSONObject(i).toString(), AddressJson::class.java)
            list.add(entity)
        }
        return list
    }

    fun initAddress() {
        if (requesting) return
        requesting = true
        AddressTask().addressInfo(object : SimpleCallBack<Any, String>() {
            override fun onSuccess(data: Any?) {
                if (data is List<*>) {
                    // Filled only while empty, so a repeated success does not duplicate entries.
                    if (options1ItemsNew.isEmpty()) {
                        // The list arrives as Gson maps (AddressTask reads List<Any>): parsed again into ProvinceBeans.
                        options1ItemsNew.addAll(parseData(Gson().toJson(data)))
                        initOptionsList()
                    }
                }
                requesting = false
            }

            override fun onFail(error: String?) {
                super.onFail(error)
                requesting = false
            }
        })
    }

    fun getPickerView(context: Context, callBack: BaseResult<Any>?): OptionsPickerView<Any> {
        // Snapshot copies are given to the picker; the selection listener below reads the live
        // lists.
        val options1Items: List<ProvinceBean> = options1ItemsNew.toList()
        val options2Items: List<MutableList<CityBean>> = options2ItemsNew.toList()
        val options3Items: List<MutableList<MutableList<CountyBean>>> = options3ItemsNew.toList()

        //条件选择器
        val optionsPickerBuilder =
            OptionsPickerBuilder(context, OnOptionsSelectListener { options1, option2, options3, v ->
                if (callBack != null) {
                    // Province and city are indexed directly, while the county uses getOrNull, so
                    // a city with an empty county list returns a null county.
                    val addressResult = mapOf(
                        KEY_PROVINCE to options1ItemsNew[options1],
                        KEY_CITY to options2ItemsNew[options1][option2],
                        KEY_COUNTY to options3ItemsNew[options1][option2].getOrNull(options3)
                    )
                    callBack.onResult(addressResult)
                }
            })
        optionsPickerBuilder.setTitleText("")
        optionsPickerBuilder.setDividerColor(context.resources.getColor(R.color.gray_400))
        optionsPickerBuilder.setTextColorCenter(Color.BLACK)
        //选中项的字体颜色
        optionsPickerBuilder.setContentTextSize(18)//设置内容字体大小
        optionsPickerBuilder.setLineSpacingMultiplier(2.0f) //设置两横线之间的间隔倍数
        optionsPickerBuilder.setCancelColor(context.resources.getColor(R.color.gray_700))
        optionsPickerBuilder.setSubmitColor(context.resources.getColor(R.color.F15A24))
        val build = optionsPickerBuilder.build<Any>()
        // Unchecked casts pass the typed bean lists to a picker built for Any.
        build.setPicker(
            options1Items.toList() as MutableList<Any>?,
            options2Items.toList() as MutableList<MutableList<Any>>,
            options3Items.toList() as MutableList<MutableList<MutableList<Any>>>
        )
        return build
    }

}
