/*
 * Lets the user pick an address on a Baidu map and hands it back to the calling screen. The
 * caller's extras supply a start latitude (latx), longitude (laty), address and two more strings.
 * When either coordinate is 0 the location client finds the device once; otherwise a marker is
 * placed at the given point. Each time the map stops moving, reverseGeoCode stores the new centre
 * in latx/laty and asynchronously fills address and the loc label, while the confirm button stays
 * disabled from the start of the move until that lookup succeeds. Confirm returns address, latx
 * and laty with result code 1001; Back returns 1001 with no data.
 */
package com.qj.qqjiapei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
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

public class MapActivity extends BaseActivity {
	
	@ViewInject(id = R.id.title_location)
	private CustomTextView road_back;
	@ViewInject(id = R.id.title_title)
	private TextView road_text;
	@ViewInject(id = R.id.text_login)
	private TextView text_login;
	@ViewInject(id = R.id.loc)
	private TextView loc;
	private BDLocation location;

	private int locType;

	/**
	 * latx always holds latitude and laty longitude; these defaults are overwritten in fzOnCreate
	 * by the extras, and Bundle.getFloat yields 0 for a missing key, which sends setView down the
	 * device-location path.
	 */
	private float latx = 30.963175f;
    private float laty = 120.400246f;
    
    private String address;
    
    private String lableName = "" ;
	private String type = "";
    
	//地图相关
	public MapView mMapView = null;//地图控件
    public BaiduMap mBaiduMap = null;//百度地图对象
	
	//定位相关
	public LocationClient locationClient = null;
    BitmapDescriptor mCurrentMarker = null;
    /**
     * Only the first location fix is applied; later fixes are ignored until the client is stopped.
     */
    boolean isFirstLoc = true; // 是否首次定位    
    /**
     * Created once on the first setMarkers call and only moved afterwards, so the map never shows
     * more than one of these markers.
     */
    private Marker marker ;
    
	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		 this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 //初始化数据
		 latx = this.getIntent().getExtras().getFloat("latx");
		 laty = this.getIntent().getExtras().getFloat("laty");
		 address = this.getIntent().getExtras().getString("address");
		 lableName = this.getIntent().getExtras().getString("lableName");
		 type = this.getIntent().getExtras().getString("type");
		 setView();
		 initView();
		 road_text.setVisibility(View.VISIBLE);
		 road_text.setText("选择地址");
		 road_back.setVisibility(View.VISIBLE);
		 road_back.setBackgroundResource(R.drawable.ic_back);
		 text_login.setOnClickListener(this);
	}

	/**
	 * 初始化定位并到指定坐标点
	 */
	private void initMyLocation() {
		// Zooms two levels below the map's maximum, e.g. a maximum of 21 gives 19, centred on
		// latx/laty.
		mBaiduMap.setMyLocationEnabled(true);
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(100)
				.direction(90).latitude(latx)
				.longitude(laty).build();
		float f = mBaiduMap.getMaxZoomLevel();
		mBaiduMap.setMyLocationData(locData);
		mBaiduMap.setMyLocationEnabled(true);
		LatLng ll = new LatLng(latx, laty);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, f - 2);
		mBaiduMap.animateMapStatus(u);
	}
	/**
	 * 初始化地图地址
	 */
	public void setView() {
		
		//初始化地图
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_map);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // Either coordinate being 0 counts as no start point, e.g. latx 0 with laty 120.4 still
        // triggers device location.
        if (latx == 0 || laty == 0) {
            //开启定位图层
            mBaiduMap.setMyLocationEnabled(true);
            //定位初始化
            locationClient = new LocationClient(getApplicationContext());

            // 设置定位监听
            locationClient.registerLocationListener(listener);

            LocationClientOption locOption = new LocationClientOption();
            // 定位模式
            locOption
                    .setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            locOption.setCoorType("bd09ll"); // 定位结果类型
            // Asks for a fix every 5000 ms; the listener stops the client after the first one, so
            // in practice only one is used.
            locOption.setScanSpan(5000); // 扫描间隙
            locOption.setIsNeedAddress(true); // 是否需要地址信息
            locOption.setNeedDeviceDirect(true); // GPS方向
            locationClient.setLocOption(locOption);
            locationClient.start();

        } else {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            setMarkers();
        }

        //监听地图移动事件
        mBaiduMap
                .setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                    @Override
                    public void onMapStatusChangeStart(MapStatus mapStatus) {
                        //加载数据时不可点击
                        text_login.setEnabled(false);
                    }

                    @Override
                    public void onMapStatusChange(MapStatus mapStatus) {
                    }

                    @Override
                    public void onMapStatusChangeFinish(MapStatus mapStatus) {
                        // reverseGeoCode runs first because it copies the new centre into
                        // latx/laty, which setMarkers then uses to move the marker there.
                        reverseGeoCode(mapStatus.target);
                        setMarkers();
                    }
                });
	}
	
	public void setMarkers() {
        float zoomLevel = mBaiduMap.getMaxZoomLevel();
        LatLng point = new LatLng(latx, laty);
        // Recentres the map on latx/laty while keeping the current zoom level.
        MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLng(point);
        mBaiduMap.animateMapStatus(u2);
    	if(this.marker!=null){
				marker.setPosition(point);
		}else{
			//定义Maker坐标点
			point = new LatLng(latx, laty);
			
			//构建Marker图标
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_location);
			//构建MarkerOption，用于在地图上添加Marker
			OverlayOptions options =  new MarkerOptions().position(point).icon(bitmap).zIndex(9).draggable(true);  
			marker = (Marker) mBaiduMap.addOverlay(options);
		}
    }
	
	 /**
     * 定位SDK监听函数
     */
	private BDLocationListener listener = new BDLocationListener() {

	        @Override
	        public void onReceiveLocation(BDLocation bdLocation) {
	        	 // 位置为空时不处理
	            if (bdLocation == null) {
	                return;
	            }

	            if (isFirstLoc) {
	            	isFirstLoc = false;
	            	
	                locType = bdLocation.getLocType();
	                // Longitude goes into laty and latitude into latx, matching how the rest of
	                // the class builds LatLng(latx, laty).
	                laty = (float) bdLocation.getLongitude();
	                latx = (float) bdLocation.getLatitude();
	                // Provisional address from the fix; the reverse geocode started on the next
	                // line replaces it when it succeeds.
	                address = bdLocation.getDistrict()+bdLocation.getStreet()+bdLocation.getStreetNumber();
	                LatLng point = new LatLng(latx, laty);
	                reverseGeoCode(point);
	                float zoomLevel = mBaiduMap.getMaxZoomLevel();
	                // Zooms one level below the maximum, e.g. 21 gives 20, slightly closer than
	                // initMyLocation.
	                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(point, zoomLevel - 1);
	                mBaiduMap.animateMapStatus(u);
	                setMarkers();
	                // Stopping here ends the 5-second periodic fixes, so later device movement
	                // does not pull the map back.
	                locationClient.stop();
	            }
	        }
	    };

	/*
	*位置移动后反查坐标信息
	 */
    private void reverseGeoCode(LatLng latLng) {
        // The coordinates are stored before the lookup finishes, so after a failed lookup
        // latx/laty match the map centre while address keeps its previous value.
        latx = (float) latLng.latitude;
        laty = (float) latLng.longitude;
        // 创建地理编码检索实例
        final GeoCoder geoCoder = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            // 反地理编码查询结果回调函数
            @Override
            public void onGetReverseGeoCodeResult(
                    ReverseGeoCodeResult result) {
                // 检索结束，释放检索实例
                geoCoder.destroy();
                // On failure the button disabled at the start of the move is not re-enabled, so
                // the user must move the map again to retry.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(MapActivity.this, "抱歉，未能找到结果",
                            Toast.LENGTH_LONG).show();
                    return;
                }

                loc.setText(result.getAddress());
                ReverseGeoCodeResult.AddressComponent tmp = result
                        .getAddressDetail();
                // The returned address is district, street and number only, shorter than the full
                // string shown in loc.
                address = tmp.district + tmp.street
                        + tmp.streetNumber;
                text_login.setEnabled(true);
            }

            // 地理编码查询结果回调函数
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {

                if (result != null) {
                    if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                    }
                }
            }
        };
        // 设置地址查询监听者
        geoCoder.setOnGetGeoCodeResultListener(listener);
        // 设置反地理编码位置坐标
        ReverseGeoCodeOption op = new ReverseGeoCodeOption();
        op.location(latLng);
        //发起查询
        geoCoder.reverseGeoCode(op);
    }
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press returns false and reaches default handling, which leads to
        // onBackPressed. Repeats and all other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
	@Override
	protected void onDestroy() {
		// mMapView is null when retrunResult has already destroyed the map, which keeps it from
		// being destroyed twice.
		if (mMapView != null) {
			if(locationClient != null){
				locationClient.stop();
				locationClient = null;
			}
			mMapView.onDestroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.text_login:
			retrunResult();
			break;
		default:
			break;
		}
	}

	private void retrunResult() {
		Intent intent = new Intent();
		// The extras are captured first, before the map and location client are torn down.
		intent.putExtra("address", address);
		intent.putExtra("latx", latx);
		intent.putExtra("laty", laty);
		mBaiduMap.setMyLocationEnabled(false);
		// Nulling the field after destroying tells onDestroy that cleanup is already done.
		mMapView.onDestroy();
		mMapView = null;
		if (null != locationClient) 
			locationClient.stop();
		// Confirm and Back use the same code 1001; the caller can tell them apart only by whether
		// the data intent is null.
		setResult(1001, intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		Log.e("--------------", "onBackPressed");
		
		// A null intent means the caller receives code 1001 with no address or coordinates.
		setResult(1001, null);
		finish();
	
	}
}
