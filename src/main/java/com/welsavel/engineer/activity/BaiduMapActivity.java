/*
 * Lets the user pick or view a place on a Baidu map and passes the chosen coordinates and address
 * on, in one of three modes set by the launching intent. Without a "title" extra, or with
 * "isSendBroadcast" true, the user searches by keyword, taps suggestions or drags and taps the
 * map. Each reverse-geocode result or chosen suggestion writes the address into mStateBar and the
 * coordinates into lat and lon. The title button then reads those three values and either
 * broadcasts them and finishes, or broadcasts them and posts them to the server. With a title but
 * no broadcast flag, the map shows a given destination and the title button starts navigation from
 * the device's first location fix.
 */
package com.welsavel.engineer.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.telrolin.util.core.ListUtils;
import com.telrolin.util.core.StringUtils;
import com.telrolin.widget.CustomToast;
import com.welsavel.engineer.R;
import com.welsavel.engineer.fragment.VerifyIdentityFragment;
import com.welsavel.engineer.fragment.VerifyIdentityFragment2;
import com.welsavel.engineer.http.MyHttpClient;
import com.welsavel.engineer.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The activity itself receives forward and reverse geocode results, because initListener registers
 * it on mSearch.
 */
public class BaiduMapActivity extends CommonActivity implements
		OnGetGeoCoderResultListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	BitmapDescriptor mCurrentMarker;
	GeoCoder mSearch = null;

	private TextView mStateBar;

	/**
	 * Last tapped map point and its gesture label; updateMapState reads both to build the status
	 * text.
	 */
	private LatLng currentPt;
	private String touchType;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private EditText searchEdit;
	private Button searchBtn;
	ListView mListView;
	private SuggestionSearch suggestionSearch;
	MyAdapter myAdapter;
	ImageView pointImg;

	/**
	 * Destination for the view mode, read from the "lat", "lng" and "address" extras and used as
	 * the navigation end point.
	 */
	LatLng serverLatlng;
	String serverAddress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mStateBar = (TextView) findViewById(R.id.state);

		searchEdit = (EditText) findViewById(R.id.search_edittext);
		searchBtn = (Button) findViewById(R.id.search_btn);
		mListView = (ListView) findViewById(R.id.search_listview);
		pointImg = (ImageView) findViewById(R.id.map_center_point);

		// The "title" extra chooses the mode: when it is absent, this is work-address picking with
		// the search box and a confirm button.
		if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
			findTitle("工作地址", View.VISIBLE, View.VISIBLE, "确定");
			initListener();
			rightBtnClick();
		} else {
			// With a title, a false "isSendBroadcast" makes a destination view whose button reads
			// "到这里去" and hides the search bar; true keeps picking on, with a confirm button.
			if (!getIntent().getBooleanExtra("isSendBroadcast", false)) {
				findTitle(getIntent().getStringExtra("title"), View.VISIBLE, View.VISIBLE, "到这里去");
				findViewById(R.id.search_layout).setVisibility(View.GONE);
			} else {
				findTitle(getIntent().getStringExtra("title"), View.VISIBLE, View.VISIBLE, "确定");
				initListener();
			}
			serverAddress = getIntent().getStringExtra("address");
			mStateBar.setText(serverAddress);

			// Lets the listener handle exactly one location fix; in the untitled mode this stays
			// false, so fixes there never move the map.
			isFirstLocation = true;
			// Both extras must be numeric strings; Double.parseDouble throws if either is missing
			// or malformed.
			double lat = Double.parseDouble(getIntent().getStringExtra("lat"));
			double lng = Double.parseDouble(getIntent().getStringExtra("lng"));
			serverLatlng = new LatLng(lat, lng);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(serverLatlng);
			mBaiduMap.animateMapStatus(u);

			// The centre crosshair only matters when the user can pick a point, so the destination
			// view hides it.
			if (getIntent().getBooleanExtra("isSendBroadcast", false) == false) {
				pointImg.setVisibility(View.GONE);
			} else {
				pointImg.setVisibility(View.VISIBLE);
			}

			rightBtnClick();
		}

		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		// myListener is initialised at its declaration, so it already exists here; onDestroy
		// unregisters the same instance.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1000 ms in bd09ll coordinates, although the listener acts on one
		// fix at most.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		Log.d("baidu", "getMinZoomLevel=" + mBaiduMap.getMinZoomLevel()
				+ "-----------getMaxZoomLevel=" + mBaiduMap.getMaxZoomLevel());
		// Sets the starting zoom level to 15.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(15).build()));

		// The projection is read now and read again when the map finishes loading, so after
		// loading the field holds the loaded map's projection.
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				projection = mBaiduMap.getProjection();
			}
		});
		projection = mBaiduMap.getProjection();

		// Sends the same request as the text watcher below; an empty box sends nothing, and the
		// city "全国" keeps the suggestions from being bound to one city.
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (searchEdit.getText().toString().length() > 0) {
					suggestionSearch
							.requestSuggestion((new SuggestionSearchOption())
									.keyword(searchEdit.getText().toString())
									.city("全国"));
				}
			}
		});

		// A suggestion that carries a point is applied at once; one without a point is resolved by
		// name in the background.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Also writes the choice into VerifyIdentityFragment's static fields, so that
				// fragment has it even before confirm is pressed.
				if (myAdapter.getItem(position).pt != null) {
					VerifyIdentityFragment.latitude = myAdapter
							.getItem(position).pt.latitude;
					VerifyIdentityFragment.longitude = myAdapter
							.getItem(position).pt.longitude;
					VerifyIdentityFragment.mAddress = myAdapter
							.getInfo(position);
					lat = myAdapter.getItem(position).pt.latitude;
					lon = myAdapter.getItem(position).pt.longitude;

					mStateBar.setText(myAdapter
							.getInfo(position));

					LatLng latLng = new LatLng(myAdapter.getItem(position).pt.latitude,
							myAdapter.getItem(position).pt.longitude);
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
					mBaiduMap.animateMapStatus(u);
					// Called with null to close the suggestion list after a choice.
					fillAdapter(null);
				} else {
					// The look-up by name blocks, so it runs off the main thread and the result is
					// shown back on it.
					final String info = myAdapter.getInfo(position);
					new Thread(new Runnable() {
						@Override
						public void run() {
							final LatLng latLng = getGPoint(info);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (mMapView == null)
										return;
									// A null point means the name could not be resolved, and lat
									// and lon then keep their previous values.
									if (latLng != null) {
										lat = latLng.latitude;
										lon = latLng.longitude;
										mStateBar
												.setText(info);
										MapStatusUpdate u = MapStatusUpdateFactory
												.newLatLng(latLng);
										mBaiduMap.animateMapStatus(u);
										fillAdapter(null);
									} else {
										CustomToast
												.showToast(
														BaiduMapActivity.this,
														"地址不够详细，无法获取经纬度。请重新输入");
										fillAdapter(null);
									}
								}
							});
						}
					}).start();
				}
			}
		});

		// Each edit that leaves text requests suggestions; clearing the box sends nothing and
		// leaves the current list as it is.
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (searchEdit.getText().toString().length() > 0) {
					suggestionSearch
							.requestSuggestion((new SuggestionSearchOption())
									.keyword(searchEdit.getText().toString())
									.city("全国"));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Wires the title's right-hand button; its text, set by findTitle in onCreate, decides what a
	 * tap does.
	 */
	private void rightBtnClick() {
		goText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if ("到这里去".equals(goText.getText().toString())) {
					startNavi();
				} else {
					// Only the untitled mode reaches this point with the flag false, because a
					// titled view without the flag shows "到这里去" instead.
					if (getIntent().getBooleanExtra("isSendBroadcast", false) == false) {
						// The picked values go to the static fields of both fragments and to a
						// "service_range_sult" broadcast, and then the screen closes.
						VerifyIdentityFragment.latitude = lat;
						VerifyIdentityFragment2.latitude = lat;
						VerifyIdentityFragment.longitude = lon;
						VerifyIdentityFragment2.longitude = lon;
						VerifyIdentityFragment.mAddress = mStateBar.getText()
								.toString();
						VerifyIdentityFragment2.mAddress = mStateBar.getText()
								.toString();
						Intent broadCastIntent = new Intent("service_range_sult");
						// lat/lon come from the last successful geocode result or chosen suggestion
						// and are 0.0 if none has arrived yet.
						broadCastIntent.putExtra("lat", lat + "");
						broadCastIntent.putExtra("lon", lon + "");
						broadCastIntent.putExtra("address", mStateBar.getText()
								.toString());
						sendBroadcast(broadCastIntent);
						finish();
					} else {
						// The flagged mode broadcasts the change and also saves it on the server;
						// the screen stays open until the server accepts it.
						Intent broadCastIntent = new Intent(
								"zhhx_change_address");
						broadCastIntent.putExtra("lat", lat + "");
						broadCastIntent.putExtra("lon", lon + "");
						broadCastIntent.putExtra("address", mStateBar.getText()
								.toString());
						sendBroadcast(broadCastIntent);

						// Longitude comes first, matching the parameter order of setUserLocation.
						setUserLocation(lon + "", lat + "", mStateBar.getText()
								.toString());
					}
				}
			}
		});
	}

	/**
	 * Reverse-geocodes the map centre, where the crosshair sits; onGetReverseGeoCodeResult then
	 * updates the address and coordinates. Only initListener sets mSearch, so only listeners
	 * installed there reach this method.
	 */
	private void getCentenrPoint() {
		LogUtil.getLogger().d("----getCentenrPoint------");
		mSearch.reverseGeoCode(new ReverseGeoCodeOption()
				.location(mBaiduMap.getMapStatus().target));
	}

	/**
	 * Coordinates sent on confirm; the geocode callbacks and suggestion choices write them.
	 */
	double lat;
	double lon;

	/**
	 * Must run before the map is touched or the search box is used, because those listeners use
	 * mSearch and suggestionSearch, which are created here.
	 */
	private void initListener() {
		// 初始化地理编码
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		// Up, cancel and outside each end a touch, so each one reads the address at the new map
		// centre.
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_UP: {
					getCentenrPoint();
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					getCentenrPoint();
					break;
				}
				case MotionEvent.ACTION_OUTSIDE: {
					getCentenrPoint();
					break;
				}
				}
			}
		});
		// A tap first shows the raw coordinates in the status bar; the reverse-geocode result then
		// replaces them with the address when it arrives.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			/**
			 * 地图单击事件回调函数
			 * 
			 * @param point
			 *            点击的地理坐标
			 */
			public void onMapClick(LatLng point) {
				touchType = "单击";
				currentPt = point;
				updateMapState();
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
			}

			/**
			 * 地图内 Poi 单击事件回调函数
			 * 
			 * @param poi
			 *            点击的 poi 信息
			 */
			public boolean onMapPoiClick(MapPoi poi) {
				// Returning false leaves POI taps unhandled here.
				return false;
			}
		});
		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
			/**
			 * 地图长按事件回调函数
			 * 
			 * @param point
			 *            长按的地理坐标
			 */
			public void onMapLongClick(LatLng point) {
			}
		});
		mBaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {
			/**
			 * 地图双击事件回调函数
			 * 
			 * @param point
			 *            双击的地理坐标
			 */
			public void onMapDoubleClick(LatLng point) {
			}
		});
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
			}
		});

		// 初始化搜索模块，注册事件监听
		suggestionSearch = SuggestionSearch.newInstance();
		// Results go straight into the list; a null result is ignored and the list stays as it
		// was.
		suggestionSearch
				.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {

					@Override
					public void onGetSuggestionResult(SuggestionResult suggestionResult) {
						if (suggestionResult != null)
							fillAdapter(suggestionResult.getAllSuggestions());
					}
				});
	}

	/**
	 * Hides the list when given nothing to show; otherwise it reuses the single adapter, creating
	 * it on first use, so later results only swap its list.
	 */
	private void fillAdapter(List<SuggestionResult.SuggestionInfo> infoList) {
		if (ListUtils.isEmpty(infoList)) {
			mListView.setVisibility(View.GONE);
		} else {
			if (myAdapter != null) {
				myAdapter.refreshAdapter(infoList);
			} else {
				myAdapter = new MyAdapter(BaiduMapActivity.this, infoList);
				mListView.setAdapter(myAdapter);
			}
			mListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Example: a tap at longitude 116.4, latitude 39.9 with touchType "单击" gives "单击,当前经度：
	 * 116.400000 当前纬度：39.900000" followed by a newline, because %f prints six decimals.
	 */
	private void updateMapState() {
		if (mStateBar == null) {
			return;
		}
		String state = "";
		if (currentPt == null) {
			state = "点击获取经纬度和地图状态";
		} else {
			state = String.format(touchType+",当前经度： %f 当前纬度："+"%f", currentPt.longitude,
					currentPt.latitude);
		}
		state += "\n";
		mStateBar.setText(state);
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * Teardown runs roughly in reverse of setup: location updates stop first, then the searches
	 * and the location layer are released, and the map view goes last.
	 */
	@Override
	public void onDestroy() {
		// 退出时销毁定位
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		// The searches exist only in the picking modes.
		if (mSearch != null)
			mSearch.destroy();
		if (suggestionSearch != null)
			suggestionSearch.destroy();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// Nulling the view after destroy makes the listener drop fixes, and the suggestion tap
		// look-ups, that arrive late.
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * Handles forward results the same way as reverse ones: the address goes into the status bar
	 * and the coordinates into lat and lon; a missing or failed result only shows a toast and
	 * leaves the fields unchanged.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult allAddressResult) {
		if (allAddressResult == null
				|| allAddressResult.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		mStateBar.setText(allAddressResult.getAddress());
		lon = allAddressResult.getLocation().longitude;
		lat = allAddressResult.getLocation().latitude;
	}

	/**
	 * Reached after a map tap, after a touch ends, or after the first handled fix; a failure keeps
	 * the previous address and coordinates.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult allAddressResult) {

		if (allAddressResult == null
				|| allAddressResult.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果2", Toast.LENGTH_LONG).show();
			return;
		}
		mStateBar.setText(allAddressResult.getAddress());
		lon = allAddressResult.getLocation().longitude;
		lat = allAddressResult.getLocation().latitude;
	}

	// 设置用户经纬度
	private void setUserLocation(String longitude, String latitude,
								 String address) {
		// The progress indicator shown here is hidden on both success and failure.
		showProgress();
		RequestParams params = getCommonParams();
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("address", address);
		// Sends the common parameters plus the three values as strings.
		MyHttpClient.post(BaiduMapActivity.this,
				"https://www.engineer-service.example/m/app2/EngineerAddress", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						hideProgress();
						try {
							LogUtil.getLogger()
									.d(response.toString());
							CustomToast.showToast(BaiduMapActivity.this,
									response.getString("tipMsg"));
							// Only a returnValue of "1" closes the screen; any other value leaves
							// it open with the server's tipMsg shown, and the catch below handles
							// a missing key.
							if (response.getString("returnValue").equals("1")) {
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						hideProgress();
					}
				});
	}

	// 根据地址解析经纬度
	private LatLng getGPoint(String address) {
		// Uses the platform Geocoder with the China locale, not Baidu's search.
		Geocoder geocoder = new Geocoder(BaiduMapActivity.this, Locale.CHINA);
		LatLng gpoint = null;
		try {
			// Asks for at most one match; null is returned when there is no match, when the match
			// lacks a coordinate, or when the lookup throws.
			List<Address> lstAddress = geocoder.getFromLocationName(
					address, 1);
			if (!lstAddress.isEmpty()) {
				Address adr = lstAddress.get(0);
				LogUtil.getLogger().d("经度==========："
						+ adr.getLatitude());
				LogUtil.getLogger().d("纬度==========："
						+ adr.getLongitude());
				if (adr.hasLatitude() && adr.hasLongitude()) {
					gpoint = new LatLng(adr.getLatitude(),
							adr.getLongitude());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gpoint;
	}

	/**
	 * Row holder that caches the two text views of one list row, so getView skips repeated
	 * lookups.
	 */
	static class MyView {
		private TextView itemAddress;
		private TextView itemDistrict;
	}

	/**
	 * Backs the suggestion list; it keeps a reference to the list it is given, and refreshAdapter
	 * swaps that reference.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<SuggestionResult.SuggestionInfo> infoList;
		private LayoutInflater mInflater = null;

		public MyAdapter(Context context,
				List<SuggestionResult.SuggestionInfo> infoList) {
			// 根据context上下文加载布局，这里的是Activity本身，即this
			mInflater = LayoutInflater.from(context);
			this.infoList = infoList;
		}

		public void refreshAdapter(
				List<SuggestionResult.SuggestionInfo> infoList) {
			this.infoList = infoList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return infoList.size();
		}

		@Override
		public SuggestionResult.SuggestionInfo getItem(int position) {
			return infoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Full label used as the status text and as the name for the background lookup; for
		 * example "北京市" + "海淀区" + "中关村" gives "北京市海淀区中关村".
		 */
		public String getInfo(int position) {
			return infoList.get(position).city + infoList.get(position).district
					+ infoList.get(position).key;
		}

		/**
		 * The same label without the keyword; when it is empty, getView hides the row's second
		 * line.
		 */
		public String getInfoSub(int position) {
			return infoList.get(position).city
					+ infoList.get(position).district;
		}

		/**
		 * Rows are recycled: a reused view gets its holder from the tag, and both visibility
		 * branches set the district view, so a reused row never keeps the previous row's state.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MyView holder;
			if (convertView == null) {
				holder = new MyView();
				convertView = mInflater.inflate(
						R.layout.activity_address_list_item, parent, false);
				holder.itemAddress = (TextView) convertView
						.findViewById(R.id.item_address);
				holder.itemDistrict = (TextView) convertView
						.findViewById(R.id.item_district);
				convertView.setTag(holder);
			} else {
				holder = (MyView) convertView.getTag();
			}
			holder.itemAddress.setText(infoList.get(position).key);
			if (StringUtils.isEmpty(getInfoSub(position))) {
				holder.itemDistrict.setVisibility(View.GONE);
			} else {
				holder.itemDistrict.setText(getInfoSub(position));
				holder.itemDistrict.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Adds a draggable marker at the given point on the UI thread, with its z-index set to the
	 * current zoom truncated to an int; for example, zoom 15.7 gives 15. Both lists are local to
	 * the call.
	 */
	private void drawMark(final double lat, final double lng) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// 定义Maker坐标点
				List<BitmapDescriptor> bitmapDescriptors = new ArrayList<BitmapDescriptor>();
				List<Marker> markers = new ArrayList<Marker>();
				BitmapDescriptor bdA = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_gcoding);
				OverlayOptions ooA = new MarkerOptions()
						.position(new LatLng(lat, lng)).icon(bdA)
						.zIndex((int) mBaiduMap.getMapStatus().zoom)
						.draggable(true);
				Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
				markers.add(marker);
				bitmapDescriptors.add(bdA);
			}

		});
	}

	/**
	 * Map projection, refreshed when the map finishes loading.
	 */
	Projection projection;

	/**
	 * Gets a fix every second but acts only on the first one after isFirstLocation is set. That
	 * fix shows the device position and becomes the navigation start; in the picking mode the map
	 * also centres on it and reverse-geocodes it.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			if (isFirstLocation) {
				isFirstLocation = false;
				// 构造定位数据
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				// 设置定位数据
				mBaiduMap.setMyLocationData(locData);
				myLatlng = new LatLng(location.getLatitude(),
						location.getLongitude());
				myAddress = location.getAddrStr();
				// The check means picking mode: the button is visible and does not read "到这里去". In
				// the view mode the map stays on the destination, and mSearch, which is null
				// there, is not touched.
				if (goText.getVisibility() == View.VISIBLE && !"到这里去".equals(goText.getText().toString())) {
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLng(myLatlng);
					mBaiduMap.animateMapStatus(u);
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(myLatlng));
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Device position and address from the first handled fix; both are null until that fix
	 * arrives.
	 */
	LatLng myLatlng;
	String myAddress;

	/**
	 * The start is the device's first fix and the end is the destination from the intent; the
	 * start is still null if no fix has been handled yet.
	 */
	public void startNavi() {
		// 构建 导航参数
		NaviParaOption para = new NaviParaOption();
		para.startName(myAddress);
		para.endName(serverAddress);
		para.startPoint(myLatlng);
		para.endPoint(serverLatlng);
		try {
			// 调起百度地图导航
			BaiduMapNavigation.openBaiduMapNavi(para, BaiduMapActivity.this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			// Shown when the map app cannot navigate; both dialog buttons only dismiss it.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					BaiduMapActivity.this);
			builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}

	// 定位相关声明
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Starts false; onCreate sets it true only in the titled modes, and the listener clears it on
	 * the first fix so that later fixes are ignored.
	 */
	boolean isFirstLocation = false;
}
