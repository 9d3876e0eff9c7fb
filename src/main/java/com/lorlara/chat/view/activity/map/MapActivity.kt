/*
 * Shows a Tencent map centred on the device's location and lets the user pick an address from
 * search suggestions. initView sets up the map fragment, camera, location source, POI click
 * listener and list adapter, in that order, and initDate attaches the reset and confirm clicks.
 * onLocationChanged receives each location fix, passes it to the map, moves centerLatLng and runs
 * one suggestion search. Tapping a POI places a marker and searches the POI's name. Search results
 * go from the SDK callback through the handler, which fills mapAdapter and resizes flContainer,
 * and confirming posts the adapter's selected item on eventBus and closes the screen.
 */
package com.lorlara.chat.view.activity.map

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ScreenUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.getColor
import com.lorlara.chat.common.utils.expand.reSetHeight
import com.lorlara.chat.common.utils.expand.setHeight
import com.lorlara.chat.view.activity.map.adapter.MapAdapter
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.httpresponse.HttpResponseListener
import com.tencent.lbssearch.`object`.param.SuggestionParam
import com.tencent.lbssearch.`object`.result.SuggestionResultObject
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.LocationSource
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.UiSettings
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle
import kotlinx.android.synthetic.main.map_activity.*

class MapActivity : BaseHttpActivity(), LocationSource, TencentLocationListener,
    TencentMap.OnMapPoiClickListener {
    private var tencentMap : TencentMap?= null
    private var mapUiSettings : UiSettings?= null
    private var supportMapFragment : SupportMapFragment?= null
    private var locationChangedListener: LocationSource.OnLocationChangedListener?= null
    private var locationManager : TencentLocationManager?= null
    private var locationRequest : TencentLocationRequest ?= null
    private var locationStyle : MyLocationStyle?= null
    private var marker : Marker?=null
    // Camera target for initCamera. It starts at a fixed point, and each successful location fix
    // overwrites it in place, so the reset button recentres on the latest fix.
    private var centerLatLng  = LatLng(39.984066, 116.307548)
    private val mapAdapter = MapAdapter()
    // Set to false on the first good location fix, so only that fix starts a search from its
    // location name.
    private var firstInter = true
    companion object{
        /**
         * Message code the handler matches to recognise suggestion results.
         */
        private const val MSG_SUGGESTION = 10000
    }
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_SUGGESTION -> {
                    // obj is the BaseObject from searchAddress's onSuccess, cast here to the
                    // suggestion result type.
                    val res = msg.obj as SuggestionResultObject
                    val list = res.data
                    mapAdapter.addData(list)
                    // An empty result hides the list and restores the container height. Otherwise
                    // the container takes half the app screen height, for example 1080 px on a
                    // 2160 px screen.
                    if(list.isEmpty()){
                        addressRv.visibility = View.GONE
                        flContainer.reSetHeight()
                    }else{
                        addressRv.visibility = View.VISIBLE
                        val realH = ScreenUtils.getAppScreenHeight()
                        flContainer.setHeight(realH/2)
                    }
                }
            }
        }
    }
    override fun getLayoutId(): Int = R.layout.map_activity
    override fun setTitle(): String = getString(R.string.map_title)
    override fun initView() {
        tvRight.text = getString(R.string.map_sub_title)
        tvRight.setTextColor(getColor(this, R.color.F15A24))
        // The fragment must be found before initMap, because every later init step reads
        // tencentMap, which is taken from it.
        supportMapFragment = supportFragmentManager.findFragmentById(R.id.map_frag) as SupportMapFragment
        initMap()
        // No fix has arrived yet at this point, so this first move targets the initial fixed
        // centerLatLng.
        initCamera()
        initLocation()
        initPoiClick()
        initAdapter()
    }
    private fun initAdapter(){
        addressRv.layoutManager = LinearLayoutManager(this)
        addressRv.adapter = mapAdapter
    }
    override fun initDate() {
        ivReset.setOnClickListener {
            // Animates back to centerLatLng, which may by now hold the latest location fix.
            initCamera(true)
        }
        tvRight.setOnClickListener {
            // Confirming needs an item selected in the adapter; if there is none, a toast is shown
            // and the screen stays open.
            val item = mapAdapter.getSelectData()
            if(item!=null){
                eventBus.post(item)
                finish()
            }else{
                ToastUtils.showToast("所选地址不能为空！")
            }
        }
    }


    override fun statusBarColor(): Int = R.color.main_bg

    private fun initCamera(isAnima : Boolean = false){
        // Uses zoom level 17 with zero tilt and zero bearing.
        val cameraPosition = CameraPosition(centerLatLng, 17f,0f,0f)
        val cu = CameraUpdateFactory.newCameraPosition(cameraPosition)
        // The reset button animates the camera, while the initial setup jumps without animation.
        if(isAnima){
            tencentMap?.animateCamera(cu)
        }else{
            tencentMap?.moveCamera(cu)
        }
    }
    private fun initMap(){
        tencentMap = supportMapFragment?.map
        tencentMap?.isMyLocationEnabled = true
        mapUiSettings = tencentMap?.uiSettings
        mapUiSettings?.setLogoPosition(2)
        // Tapping the map hides the progress bar and the suggestion list and gives the container
        // back its height.
        tencentMap?.setOnMapClickListener {
            progressBar?.visibility = View.GONE
            addressRv?.visibility = View.GONE
            flContainer.reSetHeight()
        }
    }
    private fun initLocation() {
        locationManager = TencentLocationManager.getInstance(this)
        locationManager?.coordinateType = 1
        locationRequest = TencentLocationRequest.create()
        // Asks for a location update every 3000 ms.
        locationRequest?.interval = 3000
        // The map calls activate and deactivate on this activity, and activate reads
        // locationManager and locationRequest, so both are set up above.
        tencentMap?.setLocationSource(this)
        tencentMap?.isMyLocationEnabled = true
        setLocMarkerStyle()
        tencentMap?.setMyLocationStyle(locationStyle)
    }
    // Builds the location marker style from a drawable icon, a stroke width of 3 and a fill
    // colour; initLocation applies it to the map right after this call.
    private fun setLocMarkerStyle(){
        locationStyle = MyLocationStyle()
        val bitmapDescriptor= BitmapDescriptorFactory.fromResource(R.drawable.ic_map_location)
        locationStyle?.icon(bitmapDescriptor)
        locationStyle?.strokeWidth(3)
        locationStyle?.fillColor(getColor(this, R.color.style))
    }
    private fun getBitMap(resId : Int) : Bitmap {
        val orBitmap = BitmapFactory.decodeResource(resources, resId)
        val w = orBitmap.width
        val h = orBitmap.height
        val newW = 55f
        //宽高缩放比例
        val scaleW: Float = newW / w
        val scaleH: Float = newW / h
        val matrix = Matrix()
        matrix.postScale(scaleW, scaleH)
        val bitmap = Bitmap.createBitmap(orBitmap, 0, 0, w, h, matrix, true)
        return bitmap
    }

    // Status updates from the location service are ignored.
    override fun onStatusUpdate(name: String?, status: Int, msg: String?) {

    }
    private fun initPoiClick() {
        tencentMap?.setOnMapPoiClickListener(this)
    }

    // Keeps the map's listener so onLocationChanged can hand fixes back to it, then starts updates
    // on the calling thread's looper. Result codes 1, 2 and 3 each show their own toast, and any
    // other code shows nothing.
    override fun activate(p0: LocationSource.OnLocationChangedListener?) {
        locationChangedListener = p0
        val err = locationManager?.requestLocationUpdates(locationRequest, this, Looper.myLooper())

        if (err != null && err == 1) {
            Toast.makeText(this, "设备缺少使用腾讯定位服务需要的基本条件", Toast.LENGTH_SHORT).show()
        } else if (err != null && err == 2) {
            Toast.makeText(this, "manifest 中配置的 key 不正确", Toast.LENGTH_SHORT).show()
        } else if (err != null && err == 3) {
            Toast.makeText(this, "自动加载libtencentloc.so失败", Toast.LENGTH_SHORT).show()
        }
    }

    // Stops updates and clears the manager, request and listener. With the listener null,
    // onLocationChanged then ignores any fix that still arrives.
    override fun deactivate() {
        if (locationManager != null) {
            locationManager?.removeUpdates(this)
        }
        locationManager = null
        locationRequest = null
        locationChangedListener = null
    }


    override fun onLocationChanged(tencentLocation: TencentLocation?, error: Int, errorMsg: String?) {
        // A fix is used only if it succeeded and a map listener is registered.
        if (error == TencentLocation.ERROR_OK && locationChangedListener != null) {
            tencentLocation?.let {
                // Copies the Tencent fix into a platform Location so the map's listener can draw
                // it.
                val location = Location(tencentLocation.provider)
                //设置经纬度以及精度
                location.latitude = tencentLocation.latitude
                location.longitude = tencentLocation.longitude
                location.accuracy = tencentLocation.accuracy
                locationChangedListener?.onLocationChanged(location)
                // Updates the shared centerLatLng, so the reset button later targets this fix.
                centerLatLng.latitude = tencentLocation.latitude
                centerLatLng.longitude = tencentLocation.longitude
                // Sets the location type to 2 and reapplies the style only when the current type
                // differs, so the style is not pushed to the map on every fix.
                if(locationStyle?.getMyLocationType()!= 2){
                    locationStyle = locationStyle?.myLocationType(2)
                    tencentMap?.setMyLocationStyle(locationStyle)
                }
                if(firstInter){
                    firstInter = false
                    searchAddress(tencentLocation.name)
                }
            }
        }
    }


    override fun needBackIcon(): Boolean  = true
    override fun needRightTv(): Boolean = true


    // A POI tap drops a marker on the POI, shows the progress bar until the search answers, and
    // searches by the POI's name.
    override fun onClicked(mapPoi: MapPoi?) {
        setMarker(mapPoi?.position,mapPoi?.name)
        progressBar.visibility = View.VISIBLE
        searchAddress(mapPoi?.name)
    }
    // Removes the previous marker first, so this method leaves at most one marker on the map. The
    // new marker's info window shows the name as its snippet.
    private fun setMarker(ll : LatLng?,name : String?){
        if(marker != null){
            marker?.remove()
        }

        val markerOption = MarkerOptions().position(ll)
        markerOption.title("地址：")
        markerOption.snippet(name)
        marker = tencentMap?.addMarker(markerOption)
        marker?.showInfoWindow() // 设置默认显示的信息窗
    }
    private fun searchAddress(address: String?){
        // A null or empty address returns before any request is made.
        if(address.isNullOrEmpty()) return
        val tencentSearch = TencentSearch(this)
        // The region is a fixed string, not derived from the current location.
        val suggestParam = SuggestionParam(address,"上海")
        tencentSearch.suggestion(suggestParam, object : HttpResponseListener<BaseObject> {
            override fun onSuccess(p0: Int, p1: BaseObject?) {
                p1?:return
                // After 350 ms the progress bar is hidden and the result is sent to the handler as
                // MSG_SUGGESTION, where the list is filled.
                handler.postDelayed({
                    progressBar.visibility = View.GONE
                    val msg = Message()
                    msg.what = MSG_SUGGESTION
                    msg.obj = p1
                    handler.sendMessage(msg)
                },350)
            }
            // On failure only the progress bar is hidden, and the list is left unchanged.
            override fun onFailure(p0: Int, p1: String?, p2: Throwable?){
                progressBar.visibility = View.GONE
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending delayed posts and messages, so no search result reaches the views after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }
}
