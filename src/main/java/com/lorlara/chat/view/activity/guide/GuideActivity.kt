/*
 * Lists user guides fetched through a presenter and opens GuideVideoActivity for the tapped guide.
 * setGuideList fills the adapter and also collects video URLs into list, while urlPositions
 * records where each row's URL sits in that list. The click handler passes the tapped URL, the
 * whole URL list and that recorded index, so the video screen can start at the matching entry.
 */
package com.lorlara.chat.view.activity.guide

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.data.bean.guide.GuideBean
import com.lorlara.chat.data.mvp.guide.contact.GuideContract
import com.lorlara.chat.data.mvp.guide.present.GuidePresenterImpl
import kotlinx.android.synthetic.main.activity_guide.*
import java.io.Serializable

/**
 * 用户指南
 */
class GuideActivity : BaseHttpActivity(), GuideContract.IView {
    private var presenter: GuideContract.IPresenter? = null
    private var guideAdapter: GuideAdapter? = null
    private val list : MutableList<String> = mutableListOf()
    /**
     * For each adapter position, the index in list of that guide's video URL.
     */
    private val urlPositions : MutableList<Int> = mutableListOf()

    override fun setPresenter(presenter: GuideContract.IPresenter) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun setTitle(): String {
        return getString(R.string.user_s_guidance)
    }

    override fun initView() {
        initRV()
    }

    override fun initDate() {
        // presenter is set only through setPresenter, so the calls below depend on this
        // constructor calling it back; if it does not, presenter stays null and no data loads.
        GuidePresenterImpl(this)

        presenter?.also { presenter ->
            lifecycle.addObserver(presenter.lifeObserver!!)
            presenter.bindLifeCycle(lifecycle)
        }
        presenter?.getGuideListData()
    }

    private fun initRV() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rvGuide.layoutManager = linearLayoutManager
        guideAdapter = GuideAdapter(this)
        rvGuide.adapter = guideAdapter
        setAdapterClickListener()
    }

    private fun setAdapterClickListener() {
        guideAdapter?.also { adapter ->
            adapter.setItemClickListener(object : GuideAdapter.OnItemClickListener{
                override fun itemClick(item: GuideBean?, position: Int) {
                    startActivity(Intent(this@GuideActivity,GuideVideoActivity::class.java)
                        .putExtra("video_url",item?.videoUrl)
                        .putExtra("video_list_url",list as Serializable)
                        .putExtra("video_list_click_position", urlPositions.getOrElse(position) { position })
                    )
                }
            })
        }
    }

    override fun setGuideList(data: List<GuideBean>?) {
        if (data.isNullOrEmpty()) {
            llNoData.visibility = View.VISIBLE
        } else {
            if (llNoData.visibility == View.VISIBLE) {
                llNoData.visibility = View.GONE
            }
            guideAdapter?.setData(data)
            urlPositions.clear()
            // Each row records the index its URL would take before that URL is added, so URLs [a,
            // null, b] added to an empty list give urlPositions [0, 1, 1] and list [a, b]; list is
            // not cleared here, so a second call appends after the earlier URLs.
            data.forEach { bean ->
                urlPositions.add(list.size)
                bean?.videoUrl?.let { list.add(it) }
            }
        }
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }
}
