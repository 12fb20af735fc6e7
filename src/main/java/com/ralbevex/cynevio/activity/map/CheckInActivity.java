/*
 * Map screen with two modes, chosen by whether the launch intent carries extras. With extras it
 * only displays the passed Feed.Location as a marker. Without extras it locates the device, marks
 * the fix, and fills the shared location, lp and district fields. Tapping the marker's info window
 * searches for POIs within 300 m of lp and opens AcAmapList with the results. The pick comes back
 * through onActivityResult and replaces the marker and location. The right button then returns
 * that location to the caller.
 */
package com.ralbevex.cynevio.activity.map;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.Feed;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;

import java.io.Serializable;
import java.util.List;

public class CheckInActivity extends BaseAc implements LocationSource, AMapLocationListener, AMap.OnInfoWindowClickListener, PoiSearch.OnPoiSearchListener {
    /**
     * Ties the list started in onPoiSearched to the matching case in onActivityResult.
     */
    private final static int REQUEST_MAP_LIST = 2; // 跳转至选址

    private MapView mapView;
    private AMap aMap;

    /**
     * Pre-created so that in pick mode the right button returns an object even if no fix or pick
     * has filled it yet.
     */
    private Feed.Location location = new Feed.Location();
    private LocationSource.OnLocationChangedListener mListener;
    private LocationManagerProxy mAMapLocationManager;
    /**
     * Centre for the POI search; replaced by the shown point, each fix, or each picked item.
     */
    private LatLonPoint lp = new LatLonPoint(12.7, 21.9);
    private Marker locationMarker;
    private PoiResult poiResult; // poi返回的结果
    /**
     * Reset to 0 at each search; only the first page is ever requested.
     */
    private int currentPage = 0;// 当前页面，从0开始计数
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;
    private List<PoiItem> poiItems;// poi数据
    private boolean onlyShowMap = false; // 地图点击有两种情形：查看地图，设置详细地址
    /**
     * Province, city and district prefix from the last fix. It is prepended to a picked item's
     * short address and stays empty if no fix has arrived.
     */
    private String district = "";

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.amap);
        setTitle("地图");

        Bundle b = getIntent().getExtras();
        // Any extras bundle switches to view-only mode, and the location comes from its "location"
        // key.
        if (null != b) {
            setRightText("");
            onlyShowMap = true;
            location = (Feed.Location) b.getSerializable("location");
        } else {
            setRightText("确定");
            onlyShowMap = false;
        }

        mapView = (MapView) findViewById(R.id.amap);
        // Must run before init(), which reads the map from this view.
        mapView.onCreate(savedInstanceState);// 此方法必须重写

        init();
    }

    @Override
    public void onRightClick() {
        // In view-only mode the right button does nothing; in pick mode it returns the current
        // location and leaves the screen.
        if (!onlyShowMap) {
            super.onRightClick();
            Intent i = new Intent();
            Bundle b = new Bundle();
            b.putSerializable("location", location);
            i.putExtras(b);
            setResult(RESULT_OK, i);
            onBackPressed();
        }
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // Ensures the map is configured once, even if init() is called again.
        if (aMap == null) {
            aMap = mapView.getMap();
            if (onlyShowMap) {
                // 直接将地点显示出来
                if (null != location.getLatitude() && null != location.getLongitude()) {
                    lp = new LatLonPoint(Double.parseDouble(location.getLatitude()), Double.parseDouble(location.getLongitude()));
                    locationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_amap_marker)).position(new LatLng(lp.getLatitude(), lp.getLongitude())).title(location.getAddress()));
                    locationMarker.showInfoWindow();
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lp.getLatitude(), lp.getLongitude())));
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
                }
            } else {
                setUpMap();
            }
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        //设置定位图标参数
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_amap_marker ));
        myLocationStyle.strokeColor(Color.BLACK);
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
        // The zoom is applied before the location layer is enabled, so the first fix shows at
        // level 17.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        myLocationStyle.strokeWidth(1.0f);
        aMap.setMyLocationStyle(myLocationStyle);
        // Registering this activity makes the map call activate() and deactivate() to start and
        // stop location updates.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setOnInfoWindowClickListener(this);//设置点击事件监听器
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        // Enabling the layer is what triggers activate() and the first location request.
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Extras are read only on RESULT_OK, which AcAmapList sets together with a "location"
        // extra.
        if (resultCode == RESULT_OK) {
            Bundle b = data.getExtras();
            switch (requestCode) {
                case REQUEST_MAP_LIST:
                    if (null != b) {
                        // Removes the earlier markers, including the fix marker, so only the
                        // picked place is shown.
                        aMap.clear();
                        location = (Feed.Location) b.getSerializable("location");
                        // Rebuilds the address as the fix's district prefix plus the item's
                        // snippet and title. This replaces the address AcAmapList built; if no fix
                        // arrived, only the short address remains.
                        location.setAddress(district + location.getSimpleAddress());
                        lp = new LatLonPoint(Double.parseDouble(location.getLatitude()), Double.parseDouble(location.getLongitude()));
                        locationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_amap_marker)).position(new LatLng(lp.getLatitude(), lp.getLongitude())).title(location.getSimpleAddress()));
                        locationMarker.showInfoWindow();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // A tap on any marker's info window starts the nearby search.
        doSearchQuery();
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() {
        aMap.setOnMapClickListener(null);
        currentPage = 0;
        // With empty keyword, type and area, the search is limited only by the circular bound set
        // below.
        query = new PoiSearch.Query("", "", ""); // 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）

        // At most 12 items, on page 0 only.
        query.setPageSize(12);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页
        query.setLimitDiscount(false);
        query.setLimitGroupbuy(false);

        if (lp != null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // 设置搜索区域为以lp点为圆心，其周围300米范围
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 300, true));
            poiSearch.searchPOIAsyn();// 异步搜索

        }
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail item, int rCode) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Only code 0 can keep results; every other code shows the same toast.
        if (rcode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Results from an older query are ignored, so poiItems keeps whatever it held
                // before.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    poiResult.getSearchSuggestionCitys(); // 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                    if (poiItems == null || poiItems.size() == 0) {
                        UIUtils.showToast(this, "未搜索到信息");
                    }
                }
            } else {
                UIUtils.showToast(this, "未搜索到信息");
            }
        } else if (rcode == 27) {
            UIUtils.showToast(this, "未搜索到信息");
        } else if (rcode == 32) {
            UIUtils.showToast(this, "未搜索到信息");
        } else {
            UIUtils.showToast(this, "未搜索到信息");
        }
        // The list opens whatever the outcome. A null poiItems arrives as an absent value, and
        // AcAmapList then shows an empty list.
        Bundle b = new Bundle();
        b.putSerializable("poiItems", (Serializable) poiItems);
        GoPageUtil.goPage(this, AcAmapList.class, b, REQUEST_MAP_LIST);
        UIUtils.anim2Left(this);
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Fixes are handled only while activated; after deactivate() clears mListener they are
        // ignored.
        if (mListener != null && aLocation != null) {
            // Passes the fix to the map so its location layer draws it.
            mListener.onLocationChanged(aLocation);
            lp = new LatLonPoint(aLocation.getLatitude(), aLocation.getLongitude());
            locationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_amap_point)).position(new LatLng(lp.getLatitude(), lp.getLongitude())).title(aLocation.getDistrict() + aLocation.getRoad()));
            locationMarker.showInfoWindow();
            // Builds the address as province plus city, or the city alone when both names match,
            // followed by district and road.
            location.setAddress(new StringBuilder(aLocation.getProvince().equals(aLocation.getCity()) ? aLocation.getCity() : aLocation.getProvince() + aLocation.getCity()).append(aLocation.getDistrict()).append(aLocation.getRoad()).toString());
            location.setLatitude(""+(float) lp.getLatitude());
            location.setLongitude(""+(float) lp.getLongitude());
            location.setType("gcj02");
            // Same prefix as the address but without the road; onActivityResult prepends it to a
            // picked item's short address.
            district = new StringBuilder(aLocation.getProvince().equals(aLocation.getCity()) ? aLocation.getCity() : aLocation.getProvince() + aLocation.getCity()).append(aLocation.getDistrict()).toString();
            // Stops updates after the first fix, so each activation yields one fix.
            deactivate();

        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // A new manager is created only when none is running, so repeated activation does not
        // register twice.
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            /*
             * 第一个参数是定位provider，第二个参数是时间间隔，第三个参数距离间隔单位是米，第四个参数是定位监听者
             */
            mAMapLocationManager.requestLocationUpdates("lbs", -1, 10, this);
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clears the listener first so late fixes are dropped. Nulling the manager lets the next
        // activate() create a fresh one, and a second call only clears the fields.
        mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destory();
        }
        mAMapLocationManager = null;
    }

    /**
     * Left empty; fixes are handled by the AMapLocation overload above.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
