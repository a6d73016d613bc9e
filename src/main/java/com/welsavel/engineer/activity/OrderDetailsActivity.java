/*
 * Shows one order's details: onCreate posts the order id from the launching intent, parses the
 * JSON reply into an OrderEntity and fills the header views and a ListView of status-history
 * entries. LAdapter draws each history entry. The first row is styled as the current state and
 * carries action buttons chosen by the order status. The last row carries the service list,
 * prices, owner contact and visit time. GAdapter shows each entry's attachments in a grid and
 * opens an audio or photo viewer on tap. Two receivers, registered in onCreate and unregistered in
 * onDestroy, re-run the fetch; a successful status change sends one of those broadcasts, so the
 * page reloads after each action.
 */
package com.welsavel.engineer.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.util.core.ScreenUtil;
import com.telrolin.widget.CustomToast;
import com.welsavel.engineer.R;
import com.welsavel.engineer.entity.CommonEntity;
import com.welsavel.engineer.entity.OrderEntity;
import com.welsavel.engineer.entity.OrderItemEntity;
import com.welsavel.engineer.entity.OrderServicEntity;
import com.welsavel.engineer.http.MyHttpClient;
import com.welsavel.engineer.utils.DeviceUtils;
import com.welsavel.engineer.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Screen for one order; helpers used without a receiver here (findTitle, showProgress,
 * getCommonParams, goText, getCoreApplication) come from CommonActivity or its ancestors.
 */
public class OrderDetailsActivity extends CommonActivity {

	/** 列表控件 **/
	ListView mListView;
	TextView orderTypeName;
	TextView orderAddress;
	TextView orderNo;
	Button callBtn;

	/**
	 * Replaced in onCreate by the "orderId" extra, which is null if the extra is absent; sent with
	 * every request and passed to every activity opened from here.
	 */
	String orderId = "";

	/**
	 * Holds the dialog built by getChangeDialog so that its submit and cancel listeners can
	 * dismiss it; it is assigned after the listeners are set, which works because they only run on
	 * a later click.
	 */
	AlertDialog alertDialog = null;
	/**
	 * Two instances of the same receiver, one per broadcast action; both simply call getData.
	 */
	RefreshReceiver refreshReceiver = new RefreshReceiver();
	RefreshReceiver refreshReceiver2 = new RefreshReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		orderId = getIntent().getStringExtra("orderId");
		findTitle("订单信息", View.INVISIBLE, View.VISIBLE, "联系客服");
		initView();
		getData();

		// Broadcasts with either action reload this order; both registrations must be matched by
		// the unregister calls in onDestroy.
		registerReceiver(refreshReceiver, new IntentFilter(
				"historyOrderRefresh"));
		registerReceiver(refreshReceiver2, new IntentFilter("workplacerefresh"));
	}

	private void initView() {
		// 列表控件
		mListView = (ListView) findViewById(R.id.order_d_listview);
		orderTypeName = (TextView) findViewById(R.id.order_type);
		orderAddress = (TextView) findViewById(R.id.order_address);
		orderNo = (TextView) findViewById(R.id.order_no);
		callBtn = (Button) findViewById(R.id.order_tel);
	}

	/**
	 * Runs from getData's success callback. It writes the header, wires the call buttons and the
	 * map link, moves the order-level attachments onto the last history entry, then installs a
	 * fresh LAdapter.
	 */
	private void fillView(final OrderEntity orderEntity) {
		// Joins the three service names with ">", e.g. "A", "B" and "C" give "A>B>C".
		orderTypeName.setText(orderEntity.getServiceClassName() + ">"
				+ orderEntity.getServiceTypeName() + ">"
				+ orderEntity.getServiceName());
		orderNo.setText("订单编号：" + orderEntity.getOrderNo());
		callBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The order status string decides whether the engineer may dial the customer.
				String status=orderEntity.getStatus();
				switch (status) {
				// Statuses 0 to 4, 101 to 103 and 201 only show a toast that contact is possible
				// after the deal. Statuses 5, 6, 7, 9 and 10, and any value not listed (for
				// example "8"), dial the order phone.
				case "0":
				case "1":
				case "2":
				case "3":
				case "4":
				case "101":
				case "102":
				case "103":
				case "201":
					CustomToast.showToast(OrderDetailsActivity.this, "只有订单成交后，才能联系");
					break;
				case "5":
				case "6":
				case "7":
				case "9":
				case "10":
					DeviceUtils.callPhone(OrderDetailsActivity.this,
							orderEntity.getPhone());
					break;
				default:
					DeviceUtils.callPhone(OrderDetailsActivity.this,
							orderEntity.getPhone());
				}
			}
		});
		// Only when the history list is non-empty: the order-level resource URLs are copied onto
		// its last entry so that row's grid shows them, and the address text and map link are set.
		if (orderEntity != null && orderEntity.getInfoList() != null
				&& orderEntity.getInfoList().size() > 0) {
			orderEntity.getInfoList()
					.get(orderEntity.getInfoList().size() - 1)
					.setResUrls(orderEntity.getOrderResUrls());
			
			// The room number gets two leading spaces so it stands apart from the address.
			joinAddress(orderEntity.getDistance(), orderEntity.getAddress(),"  " + orderEntity.getRoomNo());

			orderAddress.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the map screen with the order's coordinates, address and a fixed
					// title.
					Intent intent = new Intent();
					intent.setClass(OrderDetailsActivity.this,
							BaiduMapActivity.class);
					intent.putExtra("lat", orderEntity.getLatitude());
					intent.putExtra("lng", orderEntity.getLongitude());
					intent.putExtra("address",orderEntity.getAddress());
					intent.putExtra("title","安装现场地址");
					startActivity(intent);
				}
			});

		}
		// A new adapter is built on every load, so each refresh redraws all rows from the new
		// entity.
		mListView.setAdapter(new LAdapter(orderEntity));
		// The title-bar text dials the service phone; nothing happens when that phone is empty.
		goText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(orderEntity.getServicesPhone())) {
					return;
				} else {
					DeviceUtils.callPhone(OrderDetailsActivity.this,
							orderEntity.getServicesPhone());
				}
			}
		});
	}
	
	
	/**
	 * Builds the HTML address line, ending in an orange, underlined link text. Example: distance
	 * "2.35", address "X Rd", roomNo "  301" give "2.35千米|X Rd  301" plus the link. An empty
	 * distance, or exactly "0.00", uses the unknown-distance prefix instead; "0" does not match
	 * and is shown as a distance.
	 */
	private void joinAddress(String distance,String address,String roomNo){
		if(TextUtils.isEmpty(distance)||"0.00".equals(distance)){
			orderAddress.setText(Html.fromHtml("未知距离"
					+ (TextUtils.isEmpty(address) ? "" : "|" + address )
					+ roomNo
					+ "  <font color='#d86110'><u>点击查看</u></font>"));
		}else{
			orderAddress.setText(Html.fromHtml(distance + (TextUtils.isEmpty(address) ? "千米" : "千米|" + address )
					       + roomNo
					       + "  <font color='#d86110'><u>点击查看</u></font>"));
		}
		
	}

	/**
	 * Shows progress and posts the order id with the common params. On success it hides progress,
	 * logs the reply, parses it and fills the views. Any exception while parsing or filling is
	 * only printed, so the views keep their previous content. On failure progress is hidden and
	 * nothing else changes.
	 */
	private void getData() {
		showProgress();
		RequestParams requestParams = getCommonParams();
		requestParams.put("orderId", orderId);
		MyHttpClient.post(this, "https://api.example//m/app2/OrderDetails",
				requestParams, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						hideProgress();
						try {
							LogUtil.getLogger().d(response.toString());
							// fastjson maps the reply's fields to OrderEntity properties by name.
							OrderEntity orderEntity = com.alibaba.fastjson.JSONObject.parseObject(
									response.toString(), OrderEntity.class);
							fillView(orderEntity);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						hideProgress();
					}

				});
	}

	/**
	 * Posts a new status for this order; price and description are added only when non-empty. On
	 * success it toasts the server's tip message and sends "historyOrderRefresh", which this
	 * activity's own receiver catches, so the page reloads.
	 */
	private void changeOrderStatus(String status, String price, String desc) {
		showProgress();
		RequestParams requestParams = getCommonParams();
		requestParams.put("orderId", orderId);
		requestParams.put("status", status);
		if (!TextUtils.isEmpty(price)) {
			requestParams.put("price", price);
		}
		if (!TextUtils.isEmpty(desc)) {
			requestParams.put("description", desc);
		}
		MyHttpClient.post(this, "https://api.example/m/app2/changeorderstatus", requestParams,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						hideProgress();
						try {
							CommonEntity entity = com.alibaba.fastjson.JSONObject.parseObject(
									response.toString(), CommonEntity.class);
							CustomToast.showToast(OrderDetailsActivity.this,
									entity.getTipMsg());
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Sent outside the try block, so the refresh broadcast goes out even when
						// the reply cannot be parsed.
						sendBroadcast(new Intent("historyOrderRefresh"));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						hideProgress();
					}

				});
	}

	/**
	 * Builds a dialog with a price field and a description field; the price field is hidden when
	 * isInputPrice is false. The themed two-argument Builder constructor needs API 11, hence the
	 * TargetApi annotation.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void getChangeDialog(String orderId, final String status,
			final boolean isInputPrice) {
		LayoutInflater inflater = LayoutInflater.from(OrderDetailsActivity.this);
		View view = inflater.inflate(R.layout.get_order_dialog, null);
		final EditText price = (EditText) view
				.findViewById(R.id.get_order_dialog_price);
		final EditText desc = (EditText) view
				.findViewById(R.id.get_order_dialog_desc);
		if (!isInputPrice) {
			price.setVisibility(View.GONE);
		}
		Button submit = (Button) view.findViewById(R.id.get_order_dialog_submit);
		Button cancel = (Button) view.findViewById(R.id.get_order_dialog_cancel);
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				OrderDetailsActivity.this,
				android.app.AlertDialog.THEME_HOLO_LIGHT);
		builder.setView(view);
		builder.setInverseBackgroundForced(false);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A price is required only when isInputPrice is true; a description is always
				// required. Only when both checks pass is the status posted and the dialog
				// dismissed.
				if (isInputPrice
						&& TextUtils.isEmpty(price.getText().toString())) {
					CustomToast.showToast(OrderDetailsActivity.this, "请输入价格");
					return;
				}
				else if (TextUtils.isEmpty(desc.getText().toString())) {
					CustomToast.showToast(OrderDetailsActivity.this, "请输入说明");
					return;
				} else {
					changeOrderStatus(status, price.getText().toString(), desc
							.getText().toString());
					alertDialog.dismiss();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		// Created only after both buttons have listeners; the field is set before show so that
		// those listeners can reach it.
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * 广播刷新
	 */
	class RefreshReceiver extends BroadcastReceiver {

		/**
		 * Ignores the intent's content; any matching broadcast refetches the whole order.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			OrderDetailsActivity.this.getData();
		}

	}

	/**
	 * Unregisters both receivers registered in onCreate; unregistering a receiver that is not
	 * registered throws IllegalArgumentException.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
		unregisterReceiver(refreshReceiver2);
	}

	/**
	 * One row per history entry of the order. The first row is the current state, and the last row
	 * also holds the order-wide extras.
	 */
	class LAdapter extends BaseAdapter {

		OrderEntity orderEntity;
		/**
		 * Index of the last entry, set as a side effect of getCount; for example, 4 entries give
		 * 3. getView compares positions against it, which relies on ListView calling getCount
		 * before it asks for views.
		 */
		int end = 0;

		public LAdapter(OrderEntity orderEntity) {
			this.orderEntity = orderEntity;
		}

		@Override
		public int getCount() {
			// A null entity or a null list gives zero rows, and then end keeps its previous value.
			if (orderEntity != null && orderEntity.getInfoList() != null) {
				end = orderEntity.getInfoList().size() - 1;
				return orderEntity.getInfoList().size();
			}
			return 0;
		}

		@Override
		public Object getItem(int i) {
			// Rows read their data straight from orderEntity by position, so neither getItem nor
			// getItemId is used for the data.
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates once and caches the child views in the tag. A recycled row keeps the
			// previous row's state, so each branch below sets visibility, colour and listeners for
			// the views it uses.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(OrderDetailsActivity.this)
						.inflate(R.layout.activity_order_details_new_item, null);
				viewHolder.leftBtn = (Button) convertView
						.findViewById(R.id.od_left_btn);
				viewHolder.rightBtn = (Button) convertView
						.findViewById(R.id.od_right_btn);
				viewHolder.statusLabel = (TextView) convertView
						.findViewById(R.id.order_details_status);
				viewHolder.optionsTime = (TextView) convertView
						.findViewById(R.id.order_details_time);
				viewHolder.optionsDesc = (TextView) convertView
						.findViewById(R.id.order_details_desc);
				viewHolder.optionsOther = (TextView) convertView
						.findViewById(R.id.order_details_other);
				viewHolder.imgGridView = (GridView) convertView
						.findViewById(R.id.order_d_viewpager);
				viewHolder.pointView = (TextView) convertView
						.findViewById(R.id.order_details_point);
				viewHolder.pointView2 = (TextView) convertView
						.findViewById(R.id.order_details_point2);
				viewHolder.otherPrice = (TextView) convertView
						.findViewById(R.id.order_other_price);
				viewHolder.otherPrice2 = (TextView) convertView
						.findViewById(R.id.order_other_price2);
				viewHolder.optionsOtherPhone = (TextView) convertView
						.findViewById(R.id.order_details_other_phone);
				viewHolder.optionsOtherTime = (TextView) convertView
						.findViewById(R.id.order_details_other_time);
				viewHolder.otherLevel = convertView
						.findViewById(R.id.user_image_level);
				viewHolder.topLine = convertView
						.findViewById(R.id.top_line);
				viewHolder.bottomLine = convertView
						.findViewById(R.id.bottom_line);

				viewHolder.optionLayout = (LinearLayout) convertView
						.findViewById(R.id.option_layout);
				viewHolder.otherLayout = (RelativeLayout) convertView
						.findViewById(R.id.order_other_layout);
				viewHolder.otherListview = (ListView) convertView
						.findViewById(R.id.order_other_listview);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Position 0 is the current state: highlighted colours, the first dot, and action
			// buttons chosen by the order status.
			if (position == 0) {// 第一个状态是即时状态。其他显示灰色
				viewHolder.pointView.setVisibility(View.VISIBLE);
				viewHolder.pointView2.setVisibility(View.GONE);
				viewHolder.statusLabel.setTextColor(getResources().getColor(
						R.color.com_titlebar));
				viewHolder.optionsTime.setTextColor(getResources().getColor(
						R.color.com_titlebar));
				viewHolder.optionsDesc.setTextColor(getResources().getColor(
						R.color.com_titlebar));
				viewHolder.optionsOther.setTextColor(getResources().getColor(
						R.color.com_titlebar));
				
				// Statuses 2 and 3 offer accept and give-up, and both buttons are shown only when
				// canOfferPrice is "1". Accept posts status "3" with price "1" and no description;
				// give-up posts "201".
				if (orderEntity.getStatus().equals("2")||orderEntity.getStatus().equals("3")) {
					viewHolder.leftBtn.setText("接单");
					viewHolder.rightBtn.setText("放弃");
					 if(orderEntity.getCanOfferPrice().equals("1")){
						 viewHolder.optionLayout.setVisibility(View.VISIBLE);
						 viewHolder.leftBtn.setVisibility(View.VISIBLE);
						 viewHolder.rightBtn.setVisibility(View.VISIBLE);
					 }else{
						 viewHolder.optionLayout.setVisibility(View.GONE);
						 viewHolder.leftBtn.setVisibility(View.GONE);
						 viewHolder.rightBtn.setVisibility(View.GONE);
					 }
					viewHolder.leftBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							getCoreApplication()
									.getPreferenceConfig().getString("userstate", "");
							changeOrderStatus("3", "1", "");
						}
					});
					viewHolder.rightBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							changeOrderStatus("201", "", "");
						}
					});
				} else if(orderEntity.getStatus().equals("5")){
					// Status 5 shows a single start-service button, which opens ProQuoteActivity
					// with orderStatus "12"; the right button is hidden.
					viewHolder.optionLayout.setVisibility(View.VISIBLE);
					viewHolder.leftBtn.setText("开始服务");
					viewHolder.leftBtn.setVisibility(View.VISIBLE);
					viewHolder.rightBtn.setVisibility(View.GONE);
					viewHolder.leftBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {  
							//开始服务
							Intent intent = new Intent();
							intent.setClass(OrderDetailsActivity.this,
									ProQuoteActivity.class);
							intent.putExtra("orderId", orderId);
							intent.putExtra("ServiceId", orderEntity.getServiceId());
							intent.putExtra("orderStatus", "12");
							startActivity(intent);
						}
					});
					viewHolder.rightBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(OrderDetailsActivity.this,
									ProQuoteActivity.class);
							intent.putExtra("orderId", orderId);
							intent.putExtra("orderStatus", orderEntity.getStatus());
							startActivity(intent);
						}
					});
			    }else if(orderEntity.getStatus().equals("6")){
			    	// Status 6 has no actions.
			    	viewHolder.optionLayout.setVisibility(View.GONE);
					viewHolder.leftBtn.setVisibility(View.GONE);
					viewHolder.rightBtn.setVisibility(View.GONE);
			    }else if(orderEntity.getStatus().equals("12")||orderEntity.getStatus().equals("15")||orderEntity.getStatus().equals("11")){
			    	viewHolder.leftBtn.setText("申请增项");
					viewHolder.rightBtn.setText("服务完成");
					viewHolder.optionLayout.setVisibility(View.VISIBLE);
					viewHolder.leftBtn.setVisibility(View.VISIBLE);
					viewHolder.rightBtn.setVisibility(View.VISIBLE);
					viewHolder.leftBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							//申请增项
							Intent intent = new Intent();
							intent.setClass(OrderDetailsActivity.this,
									ProQuoteAddActivity.class);
							intent.putExtra("orderId", orderId);
							intent.putExtra("ServiceId", orderEntity.getServiceId());
							startActivity(intent);
						}
					});
					
					viewHolder.rightBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							//服务完成
							Intent intent = new Intent();
							intent.setClass(OrderDetailsActivity.this,
									ProQuoteActivity.class);
							intent.putExtra("orderId", orderId);
							intent.putExtra("ServiceId", orderEntity.getServiceId());
							intent.putExtra("orderStatus", "13");
							startActivity(intent);
						}
					});
			    }
				else if(orderEntity.getStatus().equals("13")){

					// Status 13 only shows a button that opens the confirmation in
					// ProQuoteActivity with orderStatus "7".
					viewHolder.leftBtn.setText("服务确认单");
					viewHolder.optionLayout.setVisibility(View.VISIBLE);
					viewHolder.leftBtn.setVisibility(View.VISIBLE);
					viewHolder.rightBtn.setVisibility(View.GONE);
					viewHolder.leftBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							//查看服务确认单
							Intent intent = new Intent();
							intent.setClass(OrderDetailsActivity.this,
									ProQuoteActivity.class);
							intent.putExtra("orderId", orderId);
							intent.putExtra("ServiceId", orderEntity.getServiceId());
							intent.putExtra("orderStatus", "7");
							startActivity(intent);
						}
					});
					
			    } 
				else {
					// Any other status shows no actions.
					viewHolder.optionLayout.setVisibility(View.GONE);
					viewHolder.leftBtn.setVisibility(View.GONE);
					viewHolder.rightBtn.setVisibility(View.GONE);
				}
			} else {
				// Earlier entries are greyed, use the second dot and hide the action area; the
				// buttons keep their visibility, but their parent layout is gone.
				viewHolder.optionLayout.setVisibility(View.GONE);
				viewHolder.statusLabel.setTextColor(getResources().getColor(
						R.color.dividerline2));
				viewHolder.optionsTime.setTextColor(getResources().getColor(
						R.color.dividerline2));
				viewHolder.optionsDesc.setTextColor(getResources().getColor(
						R.color.dividerline2));
				viewHolder.optionsOther.setTextColor(getResources().getColor(
						R.color.dividerline2));
				viewHolder.pointView2.setVisibility(View.VISIBLE);
				viewHolder.pointView.setVisibility(View.GONE);
			}
			
			
			
			// Attachment URLs are comma-separated. For the last row they include the order-level
			// URLs copied there in fillView.
			if (TextUtils.isEmpty(orderEntity.getInfoList().get(position)
					.getResUrls())) {
				viewHolder.imgGridView.setVisibility(View.GONE);
			} else {
				viewHolder.imgGridView.setVisibility(View.VISIBLE);
				GAdapter gAdapter = new GAdapter(orderEntity.getInfoList()
						.get(position).getResUrls().split(","));
				viewHolder.imgGridView.setAdapter(gAdapter);
				// Grid rows of three, rounded up: for example, 7 URLs give 7/3 = 2 plus 1 for the
				// remainder, so 3 lines. The height is then 85dp×3 plus 10dp×2 gaps = 275dp, and
				// the width is the screen width minus 40dp, so every image shows inside the list
				// row.
				int lines = gAdapter.getCount() / 3
						+ (gAdapter.getCount() % 3 > 0 ? 1 : 0);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
						getWindowManager().getDefaultDisplay().getWidth()
								- ScreenUtil.dip2px(40), ScreenUtil.dip2px(85)
								* lines + ScreenUtil.dip2px(10) * (lines - 1));
				viewHolder.imgGridView.setLayoutParams(lParams);
			}
			// The important label is shown in orange, directly followed by the normal label.
			viewHolder.statusLabel.setText(Html.fromHtml("<font color='#d86110'>"
					+ orderEntity.getInfoList().get(position)
							.getImportantLabel() + "</font>"
					+ orderEntity.getInfoList().get(position).getLabel()));
			viewHolder.optionsTime.setText(orderEntity.getInfoList()
					.get(position).getChangeOn());
			// The last entry also shows the service list, prices, visit time and owner details.
			if (end == position) {
				if (orderEntity.getServiceList() != null
						&& orderEntity.getServiceList().size() > 0) {
					viewHolder.otherLayout.setVisibility(View.VISIBLE);
					OrderOtherItemAdapter serviceAdapter = new OrderOtherItemAdapter(
							orderEntity.getServiceList());
					viewHolder.otherListview.setAdapter(serviceAdapter);
					// Height is 60dp per service plus 1dp between services: for example, 3
					// services give 180dp + 2dp = 182dp.
					RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(getWindowManager()
							.getDefaultDisplay().getWidth()
							- ScreenUtil.dip2px(40), ScreenUtil.dip2px(60)
							* serviceAdapter.getCount() + ScreenUtil.dip2px(1)
							* (serviceAdapter.getCount() - 1));
					viewHolder.otherListview.setLayoutParams(lParams);
					viewHolder.otherPrice.setText("标准总价:￥"
							+ orderEntity.getPrice());
					// The second price and the level icon are set but kept INVISIBLE, which still
					// reserves their space.
					viewHolder.otherPrice2.setText("￥" + orderEntity.getJbPrice());
					viewHolder.otherPrice2.setVisibility(View.INVISIBLE);
					viewHolder.otherLevel.setVisibility(View.INVISIBLE);
					// The level is read from preferences, defaulting to "1". Values "0" and "1"
					// both use medal_1. Any value not listed leaves the background unchanged.
					String level = getCoreApplication().getPreferenceConfig()
							.getString("userlevel2", "1");
					switch (level) {
					case "0":
					case "1":
						viewHolder.otherLevel
								.setBackgroundResource(R.drawable.medal_1);
						break;
					case "2":
						viewHolder.otherLevel
								.setBackgroundResource(R.drawable.medal_2);
						break;
					case "3":
						viewHolder.otherLevel
								.setBackgroundResource(R.drawable.medal_3);
						break;
					case "4":
						viewHolder.otherLevel
								.setBackgroundResource(R.drawable.medal_4);
						break;
					case "5":
						viewHolder.otherLevel
								.setBackgroundResource(R.drawable.medal_5);
						break;
					}
				} else {
					viewHolder.otherLayout.setVisibility(View.GONE);
				}
				// The bottom connector is hidden on the last entry only, so the timeline ends
				// there.
				viewHolder.bottomLine.setVisibility(View.INVISIBLE);
				if (!TextUtils.isEmpty(orderEntity.getServiceBeginOn())) {
					viewHolder.optionsOtherTime.setText("上门服务时间:"
							+ orderEntity.getServiceBeginOn());
					viewHolder.optionsOtherTime.setVisibility(View.VISIBLE);
				} else {
					viewHolder.optionsOtherTime.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(orderEntity.getYzPhone())) {
					viewHolder.optionsOtherPhone.setText(orderEntity
							.getYzPhone());
					// A phone number containing "*" is greyed and has its click listener removed.
					// An unmasked number is underlined and dials on tap. setFlags replaces all
					// paint flags, so anti-aliasing is switched back on afterwards.
					if (orderEntity.getYzPhone().indexOf("*") != -1) {
						viewHolder.optionsOtherPhone
								.setTextColor(getResources().getColor(
										R.color.divider_color));
						viewHolder.optionsOtherPhone.setOnClickListener(null);
					} else {
						viewHolder.optionsOtherPhone
								.setTextColor(getResources().getColor(
										R.color.com_titlebar));
						viewHolder.optionsOtherPhone.getPaint().setFlags(
								Paint.UNDERLINE_TEXT_FLAG);
						viewHolder.optionsOtherPhone.getPaint()
								.setAntiAlias(true);
						viewHolder.optionsOtherPhone
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										DeviceUtils.callPhone(
												OrderDetailsActivity.this,
												orderEntity.getYzPhone());
									}
								});
					}
					viewHolder.optionsOtherPhone.setVisibility(View.VISIBLE);
				} else {
					viewHolder.optionsOtherPhone.setVisibility(View.GONE);
				}
				// The owner line appears only when an owner name exists; otherwise the view is
				// hidden.
				StringBuffer sb = new StringBuffer();
				if (!TextUtils.isEmpty(orderEntity.getYzName())) {
					sb.append("业主信息：");
					sb.append(orderEntity.getYzName());
				}
				if (TextUtils.isEmpty(sb.toString())) {
					viewHolder.optionsOther.setVisibility(View.GONE);
				} else {
					viewHolder.optionsOther.setVisibility(View.VISIBLE);
					viewHolder.optionsOther.setText(sb.toString());
				}
			} else {
				// Rows other than the last hide the last-row extras. They show description2, with
				// each literal backslash-n sequence turned into a real line break.
				viewHolder.optionsOtherPhone.setVisibility(View.GONE);
				viewHolder.optionsOtherTime.setVisibility(View.GONE);
				viewHolder.bottomLine.setVisibility(View.VISIBLE);
				viewHolder.otherLayout.setVisibility(View.GONE);
				if (TextUtils.isEmpty(orderEntity.getInfoList().get(position)
						.getDescription2())) {
					viewHolder.optionsOther.setVisibility(View.GONE);
				} else {
					viewHolder.optionsOther.setVisibility(View.VISIBLE);
					viewHolder.optionsOther.setText(orderEntity.getInfoList()
							.get(position).getDescription2()
							.replace("\\n", "\n"));
				}
			}
			// Applies to every row: the description view is hidden when the text is empty.
			if (TextUtils.isEmpty(orderEntity.getInfoList().get(position)
					.getDescription())) {
				viewHolder.optionsDesc.setVisibility(View.GONE);
			} else {
				viewHolder.optionsDesc.setVisibility(View.VISIBLE);
				viewHolder.optionsDesc.setText(orderEntity.getInfoList()
						.get(position).getDescription());
			}
			return convertView;
		}

	}

	/**
	 * Grid of one entry's attachments. imageIdList keeps every URL, including ".mp3" audio, while
	 * photoList keeps only the non-audio URLs, so the photo viewer pages through images only.
	 */
	class GAdapter extends BaseAdapter {
		public String[] imageIdList;
		public String[] photoList;
		/**
		 * Options with memory and disk caching, RGB_565 bitmaps (2 bytes per pixel) and a 14px
		 * corner radius.
		 */
		DisplayImageOptions roundOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.displayer(
						new RoundedBitmapDisplayer(14))
				.build();
		/**
		 * Used only by the constructor to join the non-audio URLs.
		 */
		StringBuffer sb = new StringBuffer();

		public GAdapter(String[] imageIdList) {
			this.imageIdList = imageIdList;
			// Example: ["a.jpg","b.mp3","c.jpg"] gives photoList ["a.jpg","c.jpg"]. If every entry
			// is audio, the joined string is empty and split yields one empty string.
			if (imageIdList != null) {
				// 图片地址（不含音频）以逗号拼接
				for (String img : imageIdList) {
					if (!img.endsWith(".mp3")) {
						if (!TextUtils.isEmpty(sb.toString())) {
							sb.append(",");
						}
						sb.append(img);
					}
				}
				photoList = sb.toString().split(",");
			}
		}

		@Override
		public int getCount() {
			// The count includes audio entries, one cell per URL.
			return imageIdList.length;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			// A new 84dp-square ImageView is built on every call; cells are not recycled.
			final ImageView imageView = new ImageView(OrderDetailsActivity.this);
			imageView.setBackgroundResource(R.drawable.defaultimage);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ScreenUtil.dip2px(84), ScreenUtil.dip2px(84));
			ImageLoader.getInstance().displayImage(imageIdList[i], imageView,
					roundOptions);
			imageView.setLayoutParams(lp);
			// Audio entries show a play icon and open AudioPlayActivity with the URL and the
			// delete button hidden.
			if (imageIdList[i].endsWith(".mp3")) {
				imageView.setImageResource(R.drawable.zicon_video_play);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(OrderDetailsActivity.this,
								AudioPlayActivity.class);
						intent.putExtra("audioUrl", imageIdList[i]);
						intent.putExtra("hideDel", true);
						startActivity(intent);
					}
				});
			} else {
				// Image entries load with options cloned from Options.roundOptions, using the
				// default image while loading and on failure.
				ImageLoader.getInstance().displayImage(imageIdList[i],
						imageView, new DisplayImageOptions.Builder().cloneFrom(Options.roundOptions).showImageOnLoading(R.drawable.defaultimage).showImageOnFail(R.drawable.defaultimage).build());
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(OrderDetailsActivity.this,
								PhotoActivity.class);
						// Finds the tapped URL in photoList so the viewer opens on it. Setting m
						// to len ends the loop at the first match, and 0 is the default. For
						// example, tapping "c.jpg" at grid position 2 gives index 1.
						int index = 0;
						for (int m = 0, len = photoList.length; m < len; m++) {
							if (imageIdList[i].equals(photoList[m])) {
								index = m;
								m = len;
							}
						}
						intent.putExtra("IMAGES", photoList);
						intent.putExtra("showDelBtn", false);
						intent.putExtra("IMAGE_POSITION", index);
						startActivity(intent);
					}
				});
			}
			return imageView;
		}
	}

	/**
	 * Cached child views of one history row, stored in the row's tag.
	 */
	class ViewHolder {
		Button leftBtn;
		Button rightBtn;
		TextView statusLabel;
		TextView optionsTime;
		TextView optionsDesc;
		TextView optionsOther;
		TextView pointView;
		TextView pointView2;
		TextView otherPrice;
		TextView otherPrice2;
		TextView optionsOtherTime;
		TextView optionsOtherPhone;
		View otherLevel;
		View topLine;
		View bottomLine;
		GridView imgGridView;
		LinearLayout optionLayout;
		RelativeLayout otherLayout;
		ListView otherListview;
	}

	/**
	 * Lists the order's services inside the last history row.
	 */
	public class OrderOtherItemAdapter extends BaseAdapter {
		/**
		 * The initial empty list is replaced by the constructor argument, which may be null;
		 * getCount treats null as empty.
		 */
		private List<OrderServicEntity> serviceList = new ArrayList<>();
		private LayoutInflater layoutInflater;

		public OrderOtherItemAdapter(List<OrderServicEntity> serviceList) {
			this.serviceList = serviceList;
			layoutInflater = LayoutInflater.from(OrderDetailsActivity.this);
		}

		@Override
		public int getCount() {
			return serviceList == null ? 0 : serviceList.size();
		}

		@Override
		public OrderServicEntity getItem(int position) {
			return serviceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.order_other_item,
						null);
				// This ViewHolder is the nested one below, which hides the activity-level
				// ViewHolder inside this adapter.
				convertView.setTag(new ViewHolder(convertView));
			}
			initializeViews(getItem(position), (ViewHolder) convertView.getTag());
			return convertView;
		}

		private void initializeViews(OrderServicEntity service,
				ViewHolder holder) {
			// Loads the service image with the default placeholder. Price is shown with a ¥ sign,
			// and count and unit are concatenated, e.g. "2" and "m" give "2m".
			ImageLoader.getInstance().displayImage(service.getImgUrl(),
					holder.serviceImg, new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defaultimage).showImageOnFail(R.drawable.defaultimage).build());
			holder.otherLabel.setText(service.getName());
			holder.otherPrice.setText("￥" + service.getCountPrice());
			holder.otherCount.setText(service.getCount() + service.getUnit());
		}

		/**
		 * Child views of one service row, looked up once when the row is inflated.
		 */
		protected class ViewHolder {
			private ImageView serviceImg;
			private TextView otherLabel;
			private TextView otherPrice;
			private TextView otherCount;

			public ViewHolder(View view) {
				serviceImg = (ImageView) view.findViewById(R.id.serviceImg);
				otherLabel = (TextView) view.findViewById(R.id.other_label);
				otherPrice = (TextView) view.findViewById(R.id.other_price);
				otherCount = (TextView) view.findViewById(R.id.other_count);
			}
		}
	}
}
