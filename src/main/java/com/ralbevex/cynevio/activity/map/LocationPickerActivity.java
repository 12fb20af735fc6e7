/*
 * Lets the user pick a place on an AMap map and returns it to the caller as a serialized Location
 * under the key "location". If a passed-in Location has both coordinates, it is drawn as a marker.
 * Otherwise the my-location layer is turned on, and the first fix fills the Location and then
 * stops locating. Tapping the map reverse-geocodes that point into the Location. Tapping an info
 * window runs a POI search around lp and opens LocationPickerListActivity, whose choice comes back
 * through onActivityResult. The shared fields location, lp and latLng hold whatever the last of
 * these callbacks wrote, and the right-hand title text returns location as it stands.
 */
package com.ralbevex.cynevio.activity.map;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.Location;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 地图页面
 */
public class LocationPickerActivity extends BaseAc implements LocationSource, AMapLocationListener, AMap.OnInfoWindowClickListener,
		PoiSearch.OnPoiSearchListener, AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener {

	/**
	 * Request code for LocationPickerListActivity; onActivityResult reads only results that carry
	 * it.
	 */
	private static final int REQUEST_MAP_LIST = 2;

	private AMap aMap;
	private MapView mapView;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Centre of the POI search bound; each fix, map tap, passed-in Location or list choice
	 * replaces it, so the search runs around the most recently set point.
	 */
	private LatLonPoint lp = new LatLonPoint(12.70000, 21.90000);// 定义一个中心点坐标
	
	private PoiResult poiResult; // poi返回的结果
	/**
	 * Reset to 0 by each search, so only the first page is ever requested.
	 */
	private int currentPage = 0;// 当前页面，从0开始计数
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;
	private List<PoiItem> poiItems;// poi数据
	
	private Marker locationMarker; // 选择的点

	/**
	 * The value handed back to the caller; it starts as a fresh Location, so confirming before any
	 * fix, tap or pick returns it as its constructor built it.
	 */
	private Location location = new Location();
	private GeocodeSearch geocoderSearch;
	/**
	 * Point last tapped on the map; onRegeocodeSearched stores these coordinates and places its
	 * marker here, not at the geocoded address.
	 */
	LatLng latLng = new LatLng(12.70000, 21.90000);

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.amap);
		setTitle("地图");
		
		setRightText("确定");
		
		// 必须要写
		mapView = (MapView) findViewById(R.id.amap);
		// The MapView must receive the saved state before init calls getMap on it.
		mapView.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		// With no extras, a live location fix is started.
		if (bundle != null) {
			location = (Location) bundle.getSerializable("location");
			if (location == null) {
				location = new Location();
			}
			// init(false) parses both coordinates, so a Location lacking either one falls back to
			// locating the device.
			if (location == null || location.getLatitude() == null || location.getLongitude() == null) {
				init(true);
			} else {
				// Both strings must parse as decimal numbers, or Double.parseDouble throws
				// NumberFormatException; init(false) parses them again into lp.
				latLng = new LatLng(Double.parseDouble(location.getLatitude()), Double.parseDouble(location.getLongitude()));
				init(false);
			}
		} else {
			init(true);
		}
		// Registered after init because aMap is assigned only there; doSearchQuery removes this
		// listener and onPoiSearched restores it.
		aMap.setOnMapClickListener(this);
		
		//实例化地图查询对象
		geocoderSearch = new GeocodeSearch(this);
		//设置监听器
		geocoderSearch.setOnGeocodeSearchListener(this);
	}
	
	
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}
	
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// A code of 0 counts as success; any other code only shows a toast and leaves location and
		// the markers unchanged.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getBuilding() != null) {
				String simpleAddress = "";
				// With no building name, the name of the first road in the result, if any, is used instead.
				if (result.getRegeocodeAddress().getBuilding().isEmpty() && !result.getRegeocodeAddress().getRoads().isEmpty()) {
					simpleAddress = result.getRegeocodeAddress().getRoads().get(0).getName() + "附近";
				} else {
					simpleAddress = result.getRegeocodeAddress().getBuilding();
				}
				
				// The cast narrows each coordinate to float precision, about seven significant
				// digits, before it becomes text.
				location.setLatitude((float) latLng.latitude+"");
				location.setLongitude((float) latLng.longitude+"");
				location.setCityName(result.getRegeocodeAddress().getCity());
				location.setProvinceName(result.getRegeocodeAddress().getProvince());
				location.setCountyName(result.getRegeocodeAddress().getDistrict());
				location.setAddress(simpleAddress);
				
				// Clearing removes every marker, including one from a fix or a list pick, so only
				// the newly tapped point stays shown.
				aMap.clear(); //清除定点
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_amap_marker));
				markerOptions.title(simpleAddress); //infowindow中展示响应的title内容
				markerOptions.position(latLng);
				markerOptions.visible(true); //设置marker可见
				markerOptions.draggable(false); //是否可以拖动
				locationMarker = aMap.addMarker(markerOptions);
				locationMarker.showInfoWindow(); //显示infowindow
			}
		} else {
			UIUtils.showToast(this, "坐标定位错误");
		}
	}
	
	@Override
	public void onRightClick() {
		super.onRightClick();
		// Returns location under the same "location" key the caller may have supplied, then leaves
		// through onBackPressed.
		Intent intent=new Intent();
		Bundle bd = new Bundle();
		bd.putSerializable("location", location);
		intent.putExtras(bd);
		setResult(RESULT_OK, intent);
		onBackPressed();
	}

	/**
	 * Runs only while aMap is unassigned, so a second call does nothing. With true, the location
	 * layer produces the first marker; with false, the passed-in Location is drawn and centred at
	 * zoom 17.
	 */
	private void init(boolean isPositon) {
		if (aMap == null) {
			aMap = mapView.getMap();
			if (isPositon) {
				setUpMap();
			} else {
				lp = new LatLonPoint(Double.parseDouble(location.getLatitude()), Double.parseDouble(location.getLongitude()));
				// Anchor (0.5, 1.0) puts the bottom centre of the icon on the point.
				locationMarker = aMap.addMarker(new MarkerOptions()
						.anchor(0.5f, 1.0f)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_amap_marker))
						.position(new LatLng(lp.getLatitude(), lp.getLongitude()))
						.title(location.getAddress()));
				locationMarker.showInfoWindow();
				// Centring and zooming are two separate camera moves; the zoom keeps the new
				// centre.
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lp.getLatitude(), lp.getLongitude())));
				aMap.moveCamera(CameraUpdateFactory.zoomTo(17)); 
			}
		}
	}
	
	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon((BitmapDescriptorFactory.fromResource(R.drawable.icon_amap_marker)));
		// A zero alpha in both colours hides the accuracy circle drawn around the fix.
		myLocationStyle.strokeColor(Color.parseColor("#00000000")); //去除蓝色的小点
		myLocationStyle.radiusFillColor(Color.parseColor("#00000000"));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(17)); //设置地图缩放比例
		myLocationStyle.strokeWidth(1);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		// With this page as the LocationSource, enabling the location layer below makes the map
		// call activate, which starts the location request.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
		UiSettings mUiSettings = aMap.getUiSettings();
		mUiSettings.setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result is read, so backing out of the list keeps the current pick.
		if (resultCode == RESULT_OK) {
			Bundle bd = data.getExtras();
			switch (requestCode) {
			case REQUEST_MAP_LIST: // 地点列表
				if (bd != null) {
					aMap.clear();
					// The list page's Location replaces the current one whole, including
					// coordinates, address and region names; its simpleAddress becomes the marker
					// title.
					location = (Location) bd.getSerializable("location");
					lp = new LatLonPoint(Double.parseDouble(location.getLatitude()), Double.parseDouble(location.getLongitude()));
					locationMarker = aMap.addMarker(new MarkerOptions()
							.anchor(0.5f, 1.0f)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_amap_marker))
							.position(new LatLng(lp.getLatitude(), lp.getLongitude()))
							.title(location.getSimpleAddress()));
					locationMarker.showInfoWindow();
				}
				break;
			}
		}
	}
	
	/**
	 * 方法必须重写,当Activity声明周期变化时调用相关方法即可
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
		// Clears the listener and releases the location manager, so onLocationChanged ignores any
		// fix that arrives while paused.
		deactivate(); //停止定位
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
		// The clicked marker is not used; the search centres on lp.
		doSearchQuery();
	}

	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery() {
		// Map taps stay disabled until onPoiSearched registers the listener again, so a tap during
		// the search cannot start a reverse geocode.
		aMap.setOnMapClickListener(null);
		currentPage = 0;
		// The query has no keyword, type or city; the 300 m bound set below limits the results.
		query = new PoiSearch.Query("", "", "");// 第一个参数表示搜索关键字，第二个参数表示类型，第三个参数表示城市
		// With a page size of 12 and page 0, at most 12 POIs reach the list page.
		query.setPageSize(12);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页

		query.setLimitDiscount(false); //设置是否只查询有优惠活动的POI点
		query.setLimitGroupbuy(false); //设置是否只查询有团购信息的POI点
		if (lp != null) {
			poiSearch = new PoiSearch(LocationPickerActivity.this, query);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.setBound(new PoiSearch.SearchBound(lp, 300, true));// 设置搜索区域为以lp点为圆心，其周围300米范围
			poiSearch.searchPOIAsyn();// 异步搜索

		}
	}
	
	/**
	 * POI搜索结果回调
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Comparing against the current query drops a result from an older search;
				// poiItems then keeps its previous value.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
				}
			} else {
				UIUtils.showToast(this, "2"+"异常");
			}
		}else if (rCode == 27) {
			UIUtils.showToast(this, "3"+"异常");
		} else if (rCode == 32) {
			UIUtils.showToast(this, "4"+"异常");
		} else {
			UIUtils.showToast(this,5+"异常");
		}
		// Runs for every result code, ending the tap block that doSearchQuery set.
		aMap.setOnMapClickListener(this);

		// The list page opens after every callback, even a failed one. It carries poiItems from
		// the last matching result, or null if none arrived, and the list page treats null as
		// empty.
		Bundle bundle = new Bundle();
		bundle.putSerializable("poiItems", (Serializable) poiItems);
		GoPageUtil.goPage(LocationPickerActivity.this, LocationPickerListActivity.class, bundle, REQUEST_MAP_LIST);

		UIUtils.anim2Left(LocationPickerActivity.this);
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail item, int rCode) {
	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// A fix is used only while the listener from activate is set; deactivate at the end clears
		// it, so each activation yields one fix.
		if (mListener != null && aLocation != null) {
			aMap.clear();
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			lp = new LatLonPoint(aLocation.getLatitude(), aLocation.getLongitude());
			
			locationMarker = aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 1.0f)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_amap_point))
					.position(new LatLng(lp.getLatitude(), lp.getLongitude()))
					.title(aLocation.getDistrict() + aLocation.getRoad()));
			locationMarker.showInfoWindow();
			
			// The address joins district and road with no separator; a reverse-geocoded tap later
			// replaces it with a building or road name.
			location.setAddress(aLocation.getDistrict()+aLocation.getRoad());
			location.setLatitude((float) lp.getLatitude()+"");
			location.setLongitude((float) lp.getLongitude()+"");
			// The list page sets the same type tag, while a reverse-geocoded pick keeps whatever
			// type location already had.
			location.setType("gcj02");
			location.setProvinceName(aLocation.getProvince());
			location.setCityName(aLocation.getCity());
			location.setCountyName(aLocation.getDistrict());
			
			deactivate();
		}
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
	
	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// A manager is created only when none exists; deactivate sets it to null, so the next
		// activate requests updates afresh.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.requestLocationUpdates("lbs", -1, 10, this);
		}
	}
	
	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			// The manager is removed and destroyed before the field is cleared, so no stale
			// manager remains for the next activate.
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}
	
	@Override
	public void onLocationChanged(android.location.Location arg0) {
	}
	
	/**
	 * 点击地图中任一个点，获取该点地址信息
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		// lp and latLng move to the tapped point at once, before any geocode reply, so a later POI
		// search centres here even if the geocode fails.
		lp = new LatLonPoint(latLng.latitude, latLng.longitude);
		this.latLng = latLng;
		 //第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		 RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 200, GeocodeSearch.AMAP);
		 geocoderSearch.getFromLocationAsyn(query);
	}


}
