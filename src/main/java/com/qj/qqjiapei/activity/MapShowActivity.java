/*
 * Shows one location on a Baidu map. fzOnCreate reads the latitude, longitude, address and two
 * more strings from the launching intent's extras. setView then starts the map SDK, inflates the
 * layout, and calls setMarkers, which moves the camera to that point and places a draggable marker
 * there. latx and laty are shared by every method and are passed to LatLng as latitude and
 * longitude. reverseGeoCode overwrites both at once, and it overwrites address later, when its
 * asynchronous reply arrives. onResume and onDestroy pass lifecycle events on to the MapView.
 */
package com.qj.qqjiapei.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseActivity;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.view.CustomTextView;
import com.umeng.socialize.utils.Log;

public class MapShowActivity extends BaseActivity{
	
	@ViewInject(id = R.id.title_location)
	private CustomTextView road_back;

	@ViewInject(id = R.id.title_title)
	private TextView road_text;
	
	/**
	 * These defaults are replaced in fzOnCreate by the intent's "latx" and "laty" extras, and
	 * Bundle.getFloat gives 0.0f for a missing key.
	 */
	private float latx = 30.963175f;
	private float laty = 120.400246f;
	private String address;
	private Marker marker;
	private String lableName = "";
	private String type="";
	/**
	 * This is the view that setView inflates, and its lifecycle calls are forwarded in onResume
	 * and onDestroy.
	 */
	MapView mMapView = null; // 地图View
	public MapView mapView = null;
	public BaiduMap mBaiduMap = null; // 地图
	BitmapDescriptor mCurrentMarker = null;

	@Override
	protected void fzOnCreate(Bundle arg0) {
		// Android needs the window feature requested before any content is set, and setView sets
		// the content further down, so this call must stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The extras are read before setView because setMarkers, which setView calls, builds the
		// marker from latx and laty.
		latx = this.getIntent().getExtras().getFloat("latx");
		laty = this.getIntent().getExtras().getFloat("laty");
		address = this.getIntent().getExtras().getString("address");
		lableName = this.getIntent().getExtras().getString("lableName");
		type = this.getIntent().getExtras().getString("type");
		setView();
		initView();
		road_text.setVisibility(View.VISIBLE);
		road_text.setText("查看地址");
		road_back.setVisibility(View.VISIBLE);
		road_back.setBackgroundResource(R.drawable.ic_back);
	}
	
	/**
	 * 声明定位功能
	 */
	private void initMyLocation() {
		// Location display is enabled before the location data is supplied, so the blue location
		// dot appears at the passed coordinates.
		mBaiduMap.setMyLocationEnabled(true);
		MyLocationData locData = new MyLocationData.Builder()
		// 设置定位数据的精度信息，单位：米
				.accuracy(100)
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(90f).latitude(latx).longitude(laty).build();
		
		float f = mBaiduMap.getMaxZoomLevel();
		// 设置定位数据
		mBaiduMap.setMyLocationData(locData);
		mBaiduMap.setMyLocationEnabled(true);
		//设置初始位置  
		LatLng ll = new LatLng(latx, laty);  
		// The zoom is two steps below the map's maximum, so a maximum of 21 gives zoom 19.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, f-2);  
		mBaiduMap.animateMapStatus(u);  
	}
	
	public void setView() {
		// The Baidu SDK must be initialized before setContentView inflates the MapView, or the map
		// view cannot be created.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_mapshow);
		mMapView = (MapView) findViewById(R.id.bmapView);
		// 普通地图
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		setMarkers();
	}
	
	public void setMarkers() {
		// As in initMyLocation, the camera zooms to the maximum minus 2 and animates to the point.
		float f = mBaiduMap.getMaxZoomLevel();
		LatLng point = new LatLng(latx,laty);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(point, f-2);  
		mBaiduMap.animateMapStatus(u);
		// Only one marker is kept: a second call moves the existing one instead of adding another
		// overlay.
		if (marker != null) {
			marker.setPosition(point);
			
		} else {
			// 构建Marker图标
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.ic_location);
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions options = new MarkerOptions().position(point)
					.icon(bitmap).zIndex(9).draggable(true);
			// 在地图上添加Marker，并显示
			marker = (Marker) mBaiduMap.addOverlay(options);

		}
	}
	
	private void reverseGeoCode(LatLng latLng) {
		// The coordinates are stored at once, but address changes only after the geocoder's
		// callback succeeds, so for a short time the two can disagree.
		latx = (float) latLng.latitude;
		laty = (float) latLng.longitude;
		GeoCoder geoCoder = null;
		OnGetGeoCoderResultListener listener = new
				OnGetGeoCoderResultListener() {
					// 反地理编码查询结果回调函数
					@Override
					public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
						// A null result or any error code shows a toast and leaves address
						// unchanged.
						if (result == null
								|| result.error != SearchResult.ERRORNO.NO_ERROR) {
							// 详情见地址信息类：ReverseGeoCodeResult
						Toast.makeText(MapShowActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
							.show();
							return;
						}
						ReverseGeoCodeResult.AddressComponent tmp = result
								.getAddressDetail();
						// The address string is built from the district, street and street number
						// joined with no separators.
						address = tmp.district + tmp.street + tmp.streetNumber;
					}

					@Override
					public void onGetGeoCodeResult(GeoCodeResult result) {
						if (result != null) {
							if (result.error == SearchResult.ERRORNO.NO_ERROR) {
							}
						}
					}
				};
		// 初始化搜索模块，注册搜索事件监听
		geoCoder = GeoCoder.newInstance();
		// The listener is registered before the query is sent, so the reply has somewhere to go.
		geoCoder.setOnGetGeoCodeResultListener(listener);
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
				.location(latLng));

	}
	
	@Override
	protected void onResume() {
		// Baidu's MapView must receive the activity's resume and destroy calls to restart and
		// release its rendering.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		Log.e("--------------", "onBackPressed");
		// Back closes this screen directly through finish, without calling super.
		finish();
		
	}
}
