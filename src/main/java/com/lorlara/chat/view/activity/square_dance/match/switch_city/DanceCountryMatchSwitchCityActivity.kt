/*
 * Shows a two-level picker of areas for the dance country match: a vertical list of provinces,
 * each holding a non-scrolling three-column grid of its cities. initDate starts location lookup,
 * sizes the grid cells and requests the area list with this activity as the callback. onSuccess or
 * onFail then fills the province adapter and toggles the no-data view. Binding a province row
 * builds a fresh city adapter for that row's grid and stores it in a shared field before filling
 * it. Tapping a city opens DanceCountryMatchThemeTypeActivity with the province and city ids and
 * closes this screen.
 */
package com.lorlara.chat.view.activity.square_dance.match.switch_city

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.service.CountryLocationService
import com.lorlara.chat.common.utils.SpannableStringUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.setBackGroundFilletByUri
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.location.LocationEvent
import com.lorlara.chat.data.task.Children
import com.lorlara.chat.data.task.DanceCountryMatchAreaListBean
import com.lorlara.chat.data.task.DanceCountryMatchAreaListBeanItem
import com.lorlara.chat.data.task.DanceCountryMatchTask
import com.lorlara.chat.view.activity.square_dance.match.theme_type.DanceCountryMatchThemeTypeActivity

import kotlinx.android.synthetic.main.activity_dance_country_match_switch_city.*

class DanceCountryMatchSwitchCityActivity : BaseHttpActivity(), BaseCallBack<DanceCountryMatchAreaListBean,String>
{
    // DanceCountryMatchTask is referenced as an object, so task points at that one shared
    // instance.
    private val task = DanceCountryMatchTask

    private var danceMatchSwitchProvinceAdapter: DanceMatchSwitchProvinceAdapter? = null

    private var danceMatchSwitchCityAdapter: DanceMatchSwitchCityAdapter? = null

    // Side length in pixels of each square city cover, shared by every city grid.
    private var itemWidth = 0

    override fun getLayoutId() = R.layout.activity_dance_country_match_switch_city

    override fun setTitle(): String = getString(R.string.switch_city_title)

    override fun initView()
    {
        initRV()
    }

    override fun initDate()
    {
        CountryLocationService.startLocation(this)
        // Screen width minus 60dp of padding, split across three columns; e.g. 1080px wide at
        // density 3 gives (1080 - 180) / 3 = 300px.
        itemWidth = (ScreenUtils.getAppScreenWidth() - ConvertUtils.dp2px(60f)) / 3
        task.getDanceCountryMatchAreaList(this)
    }

    private fun initRV()
    {
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        rvProvinceList.layoutManager = manager
        danceMatchSwitchProvinceAdapter = DanceMatchSwitchProvinceAdapter()
        rvProvinceList.adapter = danceMatchSwitchProvinceAdapter
    }

    private fun initItemRV(rvCityList: RecyclerView)
    {
        // Scrolling is disabled in both directions so the grid lays out all its cells and only the
        // outer province list scrolls.
        rvCityList.layoutManager = object : GridLayoutManager(this, 3)
        {
            override fun canScrollHorizontally(): Boolean
            {
                return false
            }

            override fun canScrollVertically(): Boolean
            {
                return false
            }
        }
        // The field is replaced on each call, so it refers to the grid of the row bound most
        // recently.
        danceMatchSwitchCityAdapter = DanceMatchSwitchCityAdapter()
        rvCityList.adapter = danceMatchSwitchCityAdapter
    }

    override fun onSuccess(data: DanceCountryMatchAreaListBean?)
    {
        // A null body is treated as an empty list, so needShowEmpty then shows the no-data view.
        danceMatchSwitchProvinceAdapter?.data = data ?: emptyList()
        needShowEmpty()
    }

    override fun onFail(error: String?)
    {
        ToastUtils.showToast(error)
        // On failure the province list keeps whatever it last held, so the empty view shows only
        // if nothing was loaded before.
        needShowEmpty()
    }

    private fun needShowEmpty()
    {
        if (danceMatchSwitchProvinceAdapter?.data.isNullOrEmpty())
            llNoData.show()
        else
            llNoData.goneHide()
    }

    override fun onMessageEvent(event: Any?)
    {
        super.onMessageEvent(event)
        if(event is LocationEvent)
        {
            val location = event.location
            // Status 0 with a location present is the only case taken as success; anything else
            // shows a toast and leaves tvName unchanged.
            if(event.status==0&&location!=null)
            {
                // When province and city are equal the province is dropped to avoid repeating it,
                // giving city + district; otherwise all three are joined with no separator.
                val province = if(location.province == location.city) location.city + location.district
                else location.province + location.city + location.district

                // Size 15 and the grey colour apply to characters 0 to 6, the six-character label
                // before the space and place name.
                tvName.text = SpannableStringUtils.setSpanSizeOrColor(
                    this,
                    "当前定位城市 $province", 15f, R.color._646464, 0, 6
                )
            }else ToastUtils.showToast("定位出错了")
        }
    }

    inner class DanceMatchSwitchProvinceAdapter:RecyclerView.Adapter<DanceMatchSwitchProvinceAdapter.ViewHolder>()
    {
        private var list: List<DanceCountryMatchAreaListBeanItem> = emptyList()

        /**
         * Assigning data redraws the whole list; the getter hands back the held list itself.
         */
        var data: List<DanceCountryMatchAreaListBeanItem>
        get() { return list }
        set(value) {
            list = value
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
        {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.dance_match_switch_province_item, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount() = list.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int)
        {
            val item = list[position]?:return
            holder.tvName.text = item.areaName
            // This must run before setData below, because it installs a new city adapter into the
            // shared field that setData then fills for this row.
            initItemRV(holder.rvCityList)
            val listCity = item.children
            if(listCity==null)
            {
                danceMatchSwitchCityAdapter?.setData(emptyList(),item.areaId,item.areaName?:"")
                holder.tvMore.goneHide()
            }
            else
            {
                val temp = ArrayList<Children>()
                // More than six cities (two grid rows) gets a toggle: collapsed shows the first
                // six, expanded shows all; e.g. 10 cities shows 6 collapsed and 10 expanded, with
                // the label and arrow icon switched to match.
                if(listCity.size>6)
                {
                    if(item.clickMore)
                    {
                        temp.addAll(listCity)
                        holder.tvMore.text = getString(R.string.keep_it)
                        holder.tvMore.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(this@DanceCountryMatchSwitchCityActivity,R.drawable.ic_gray_top_arrow),
                            null
                        )
                    }
                    else
                    {
                        temp.addAll(listCity.subList(0,6))
                        holder.tvMore.text = getString(R.string.expand_more)
                        holder.tvMore.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(this@DanceCountryMatchSwitchCityActivity,R.drawable.ic_gray_bottom_arrow),
                            null
                        )
                    }
                    holder.tvMore.show()
                }
                else
                {
                    temp.addAll(listCity)
                    holder.tvMore.goneHide()
                }
                danceMatchSwitchCityAdapter?.setData(temp,item.areaId,item.areaName?:"")
            }
            holder.tvMore.setOnClickListener{
                // The expanded state lives on the data item, so it survives view recycling, and
                // only this row is rebound.
                item.clickMore = !item.clickMore
                notifyItemChanged(position)
            }
        }

        inner class ViewHolder(view: View):RecyclerView.ViewHolder(view)
        {
            val tvName = view.findViewById<TextView>(R.id.tvName)
            val rvCityList = view.findViewById<RecyclerView>(R.id.rvCityList)
            val tvMore = view.findViewById<TextView>(R.id.tvMore)
        }
    }

    inner class DanceMatchSwitchCityAdapter: RecyclerView.Adapter<DanceMatchSwitchCityAdapter.ViewHolder>()
    {
        //城市数据列表
        private var list: List<Children> = emptyList()

        //当前省份id
        private var provinceId: Int? = null

        //当前省份名称
        private var areaName: String = ""

        /**
         * Replaces the cities and their province context together; provinceId is what the click
         * handler passes on.
         */
        fun setData(list: List<Children>, provinceId: Int?, areaName: String)
        {
            this.list = list
            this.provinceId = provinceId
            this.areaName = areaName
            notifyDataSetChanged()
        }

        val data: List<Children>
        get() { return list }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
        {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.dance_match_switch_city_item, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount() = list.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int)
        {
            val item = list[position]?:return
            // The cover is forced square at itemWidth so three fit across the row.
            holder.ivCover.layoutParams.width = itemWidth
            holder.ivCover.layoutParams.height = itemWidth
            // Only a non-empty imageUrl is loaded, with ic_qi_wuyue_contest_bg passed as the
            // fallback drawable.
            if(!item.imageUrl.isNullOrEmpty())
                holder.ivCover.setBackGroundFilletByUri(item.imageUrl, R.drawable.ic_qi_wuyue_contest_bg, 5f)
            holder.tvName.text = item.areaName
            holder.itemView.setOnClickListener{
                startActivity(
                    Intent(
                        this@DanceCountryMatchSwitchCityActivity,
                        DanceCountryMatchThemeTypeActivity::class.java
                    )
                        .putExtra("provinceId",provinceId)
                        .putExtra("cityId",item.areaId)
                        .putExtra("city_name",item.areaName)
                )
                // Finishing after the launch means going back from the theme screen does not
                // return to this picker.
                this@DanceCountryMatchSwitchCityActivity.finish()
            }
        }

        inner class ViewHolder(view:View):RecyclerView.ViewHolder(view)
        {
            val ivCover = view.findViewById<ShapedImageView>(R.id.ivCover)
            val tvName = view.findViewById<TextView>(R.id.tvName)
        }
    }

    override fun needBackIcon() = true

    override fun statusBarColor() = R.color.main_bg
}
