/*
 * Shows a Baidu map with one marker for each Place in the "place" intent extra that has both
 * coordinates, tracks the device location, and recenters on it when the user taps the location
 * button. onCreate starts the LocationClient, which then calls MyLocationListener on a 10000 ms
 * scan span. It then sets up the map, adds markers whose zIndex is the place's list index, and
 * centers on the first valid place. The listener saves each permitted fix in
 * lngtudeCur/latitudeCur, and loadMap reads those fields when the button is tapped. The marker
 * click listener uses the zIndex to find the label for one shared info-window button.
 */
package com.tordevia.huludao.page;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePageActivity;
import com.tordevia.huludao.table.Place;
import com.tordevia.huludao.util.SharedPre;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图
 *
 */
public class FillPlaceMap extends BasePageActivity {
	private RelativeLayout title;
	/**
	 * hasCompleteLOCATION returns true only when both the fine and the coarse permission are
	 * granted.
	 */
	private static final String[] authComArr = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

	OverlayOptions options;
	private ArrayList<Place> placeList;

	/**
	 * Both fields stay null until the listener stores a fix, which happens only below Android 6.0
	 * or when both permissions are granted; loadMap does nothing while either is null.
	 */
	private Double lngtudeCur;// 记录当前经度
	private Double latitudeCur;// 记录当前纬度
	private Context context;
	public MyLocationListener myListener ;
	private LocationClient mLocationClient;
	/**
	 * Never assigned, so the location layer is configured without a custom icon.
	 */
	private BitmapDescriptor mCurrentMarker = null;
	private ImageButton im_btn_loc;
	private MapView bMapView;
	private BaiduMap mBaiduMap; // 地图对象

	private MyLocationConfiguration.LocationMode mCurrentMode; // 地位模式
	private List<LatLng> points;
	private InfoWindow mInfoWindow;
	/**
	 * Created only when at least one valid place exists, and every info window reuses this single
	 * instance.
	 */
	private Button button = null;
	/**
	 * Checks every entry without stopping early, so a single permission that is not
	 * PERMISSION_GRANTED makes the result false.
	 */
	private boolean hasCompleteLOCATION(){
		boolean permissionFlag=true;
		PackageManager pkgManager = getPackageManager();
		for (String string : authComArr) {
			boolean result = pkgManager.checkPermission(string,getPackageName()) == PackageManager.PERMISSION_GRANTED;
			if(!result){
				permissionFlag=false;
			}
		}
		return permissionFlag;
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.map_fillplace);
        context = this;
		Intent intent = getIntent();
		// A missing extra gives null, which the len check below treats as an empty list.
		placeList = (ArrayList<Place>) intent.getSerializableExtra("place");
		// 定位初始化
		mLocationClient = new LocationClient(getApplicationContext());
		myListener = new MyLocationListener();
		mLocationClient.registerLocationListener(myListener);
		InitLocation();
		title= (RelativeLayout) findViewById(R.id.title);
		initBaiDuMap();
		im_btn_loc = (ImageButton) findViewById(R.id.im_btn_loc);
		im_btn_loc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMap();
			}
		});
		// One descriptor is shared by every marker.
		BitmapDescriptor bd = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_location_map);
		// With no places, onCreate returns before the button and the marker click listener are
		// created, so tapping the map adds no info window.
		int len = placeList==null?0:placeList.size();

		//如果站点中没有数据则直接返回
		if(len == 0){
			return ;
		}
		LatLng ll= null;
		// Example: entries 0 and 2 have coordinates and entry 1 has an empty ejd, so markers get
		// zIndex 0 and 2, the map centers on entry 0, and a tap on the second marker reads
		// placeList.get(2).
		for (int i = 0; i < len; i++) {
			String ejd = placeList.get(i).getEjd();
			String ewd = placeList.get(i).getEwd();
			if (ejd != null && !ejd.equals("") && ewd != null && !ewd.equals("")) {
				// ewd is used as latitude and ejd as longitude; non-numeric text makes
				// Double.valueOf throw, and nothing here catches it.
				LatLng point = new LatLng(Double.valueOf(ewd), Double.valueOf(ejd));
				OverlayOptions oo = new MarkerOptions().position(point).icon(bd).title(getString(R.string.address)).zIndex(i);
				mBaiduMap.addOverlay(oo);
				// 以第一个有效站点作为地图中心
				if(ll == null || ll.equals("")){
					ll = new LatLng(Double.valueOf(ewd), Double.valueOf(ejd));
				}
			}
		}
		//没有有效站点则不设置地图中心
		if(ll == null){
			return ;
		}

		points = new ArrayList<LatLng>();
		points.add(ll);
		// 定义地图状态
		MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(16)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.animateMapStatus(mMapStatusUpdate);
		button = new Button(FillPlaceMap.this);
		//设置加粗
		button.getPaint().setFakeBoldText(true);
		button.setBackgroundResource(R.drawable.rmap_station_name);
		// 添加覆盖物，设置监听
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// The zIndex holds the original loop index i, not the count of valid markers, so
				// it can index placeList directly.
				button.setText(placeList.get(marker.getZIndex()).getElocal());
				button.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				//marker就可以等于一组图文组合的一个站点，在地图上显示
				LatLng ll = marker.getPosition();
				// -130 is the info window's y offset from the marker position.
				mInfoWindow = new InfoWindow(button, ll, -130);
				mBaiduMap.showInfoWindow(mInfoWindow);
				// Returning false does not consume the click.
				return false;
			}
		});
    }

	@SuppressWarnings("deprecation")
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 设置是否使用gps
		option.setCoorType("bd09ll");// 设置返回的定位结果坐标系
		option.setScanSpan(10000);
		option.setAddrType("all");
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	private void initBaiDuMap() {
		// NORMAL mode is passed into every location-layer configuration made by the listener.
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// 初始化地图
		bMapView = (MapView) findViewById(R.id.bMapView);
		mBaiduMap = bMapView.getMap();
		// 设置是否显示缩放控件
		bMapView.showZoomControls(false);
		UiSettings mUiSettings = mBaiduMap.getUiSettings();
		// 关闭俯视手势和指南针
		mUiSettings.setOverlookingGesturesEnabled(false);
		mUiSettings.setCompassEnabled(false);
		// Turns on the location layer that setMyLocationData in the listener draws on.
		mBaiduMap.setMyLocationEnabled(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the client ends location callbacks, which would otherwise keep calling into the
		// destroyed map.
		mLocationClient.stop();
		bMapView.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		bMapView.onPause();
	}

    /**
	 * 定位监听
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || bMapView == null) {
				return;
			}
			// 判断是否有获取权限
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasCompleteLOCATION()) {
				// 6.0以下直接获取,6.0或者6.0以上,需先判断权限
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(0)
						//  此处设置开发者获取到的方向信息，顺时针0-360
						.direction(0).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);

				// 设置定位图层的配置（定位模式，是否允许方向信息，用户自定义定位图标）
				mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, true, mCurrentMarker));

				//经度和纬度获取
				lngtudeCur = locData.longitude;
				latitudeCur = locData.latitude;
			}else{
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(0)
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(0).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);

				// 设置定位图层的配置（定位模式，是否允许方向信息，用户自定义定位图标）
				mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, true, mCurrentMarker));
			}
		}
	
		public void onReceivePoi(BDLocation poiLocation) {
		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {
			
		}
	}

	/**
	 * 显示定位
	 * */
	private void loadMap() {

		// Before the first stored fix, both fields are null and a tap is ignored.
		if (latitudeCur!=null&&lngtudeCur!=null) {
			LatLng ll = new LatLng(latitudeCur, lngtudeCur);
			MapStatus.Builder builder = new MapStatus.Builder();
			builder.target(ll).zoom(16);
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory
					.newMapStatus(builder.build()));
		}
	}
    @Override
    protected void onResume() {
        super.onResume();
		bMapView.onResume();
		// The title is recolored only when the change flag is set: 0, 1 and 2 select defaultcolor,
		// green and red, and any other value leaves the background unchanged.
		if (SharedPre.getInstance(context).getChange()) {
			switch (SharedPre.getInstance(context).getColor()) {
				case 0:
					title.setBackgroundResource(R.color.defaultcolor);
					break;
				case 1:
					title.setBackgroundResource(R.color.green);
					break;
				case 2:
					title.setBackgroundResource(R.color.red);
					break;
			}
		}
    }
}
