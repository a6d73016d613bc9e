package com.welsavel.engineer.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.welsavel.engineer.R;
import com.welsavel.engineer.entity.CommonEntity;
import com.welsavel.engineer.entity.OrderInfoEntity;
import com.welsavel.engineer.entity.OrderListEntity;
import com.welsavel.engineer.http.MyHttpClient;
import com.welsavel.engineer.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class GetOrderActivity extends CommonActivity  {
	
	ListView orderListView;
	GAdapter gAdapter;
	String state;
	private String classCode = ""; 
    AlertDialog alertDialog = null;
    RefreshReceiver refreshReceiver = new RefreshReceiver();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_order);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // 点此无效
			setFinishOnTouchOutside(false);
		}
        classCode = getIntent().getStringExtra("classCode")==null ?"":getIntent().getStringExtra("classCode");
        findView();
        registerReceiver(refreshReceiver, new IntentFilter("historyOrderRefresh"));
        state = getCoreApplication().getPreferenceConfig().getString("userstate", "");
        getOrderList(false);
    }
    
    private void findView(){
    	orderListView=(ListView)findViewById(R.id.order_list_h_scrollview);
    	orderListView.setVisibility(View.GONE);
        
    }

	@Override
	public void onBackPressed() {
		exitDialog();
	}
	
	/**
	 * 清楚通知信息
	 */
	private void clearNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}
	
	private boolean isMyOrder(String engineerId) {
		String userId = getCoreApplication().getPreferenceConfig().getString("userId", "");
		return userId.equals(engineerId);
	}
	
	/**
	 * 拒绝接单
	 */
    private void refuseOrder(String orderId, String reason) {
		RequestParams params = getCommonParams();
		params.put("orderId", orderId);
		params.put("status", "201");
		params.put("reason", reason);

		MyHttpClient.post(GetOrderActivity.this,
				"https://api.example/m/app2/changeorderstatus", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							LogUtil.getLogger().d(response.toString());
							CommonEntity entity = com.alibaba.fastjson.JSONObject
									.parseObject(response.toString(), CommonEntity.class);
							if(entity.getReturnValue().equals("1")) {								
								getOrderList(false);
							} else {
								CustomToast.showToast(GetOrderActivity.this, entity.getTipMsg());								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
			});
    }
	
	/**
	 * 获取需要处理的订单列表
	 */
	private void getOrderList(final boolean isAgain) {
		showProgress();
		RequestParams params = getCommonParams();
		MyHttpClient.post(GetOrderActivity.this,
				"https://api.example/m/app2/waitorderlist", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						hideProgress();
						try {
							LogUtil.getLogger().d(response.toString());
							OrderListEntity orderListEntity = com.alibaba.fastjson.JSONObject
									.parseObject(response.toString(), OrderListEntity.class);
							if(orderListEntity!=null && orderListEntity.getInfoList()!=null &&orderListEntity.getInfoList().size()!=0){
								orderListView.setVisibility(View.VISIBLE);
								gAdapter=new GAdapter(GetOrderActivity.this,orderListEntity);
	                        	orderListView.setAdapter(gAdapter);
							}else{
								CustomToast.showToast(GetOrderActivity.this, "您已经没有需要处理的订单了");	
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
							CustomToast.showToast(GetOrderActivity.this, "您已经没有需要处理的订单了");
							finish();
						}
					}
	
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						hideProgress();
						CustomToast.showToast(GetOrderActivity.this, "您已经没有需要处理的订单了");
						finish();
					}
			});
	}

	/**
	 * 接单
	 * @param orderId
	 */
    private void changeOrder(String orderId, String price, String description) {
		RequestParams params = getCommonParams();
		params.put("orderId", orderId);
		params.put("status", "3");
		params.put("price", price);
        params.put("description", description);
		MyHttpClient.post(GetOrderActivity.this,
				"https://api.example/m/app2/changeorderstatus", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							LogUtil.getLogger().d(response.toString());
							CommonEntity entity = com.alibaba.fastjson.JSONObject
									.parseObject(response.toString(), CommonEntity.class);
							if(entity.getReturnValue().equals("1")) {
								CustomToast.showToast(GetOrderActivity.this,"接单成功");
								getOrderList(true);
							} else {
															
								CustomToast.showToast(GetOrderActivity.this, entity.getTipMsg());
								getOrderList(true);
							}
						} catch (Exception e) {
							e.printStackTrace();
							CustomToast.showToast(GetOrderActivity.this,"接单失败");
							getOrderList(true);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						CustomToast.showToast(GetOrderActivity.this,"接单失败");
					}
			});
    }
    
    class GAdapter extends BaseAdapter{
    	LayoutInflater inflater;
    	List<OrderInfoEntity> infoList;
        public GAdapter(Context context,OrderListEntity orderListEntity){
            inflater=LayoutInflater.from(context);
            if (orderListEntity != null) {            	
            	infoList=orderListEntity.getInfoList();
            }
        }

		@Override
		public int getCount() {
			return infoList == null ? 0 : infoList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) { 
			final OrderInfoEntity orderInfoEntity  = infoList.get(position);
			GViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new GViewHolder();
				convertView = inflater.inflate(R.layout.activity_get_order_item, null);
				viewHolder.itemTime = (TextView)convertView.findViewById(R.id.item_time);
				viewHolder.itemTitle = (TextView)convertView.findViewById(R.id.item_title);
				viewHolder.itemAddress = (TextView)convertView.findViewById(R.id.item_address);
				viewHolder.itemState = (TextView)convertView.findViewById(R.id.item_state);
				viewHolder.itemUser = (TextView)convertView.findViewById(R.id.item_user);
				viewHolder.itemPrice = (TextView)convertView.findViewById(R.id.item_price);
				viewHolder.itemMessage = (TextView)convertView.findViewById(R.id.item_message);
				viewHolder.button1 = (Button)convertView.findViewById(R.id.button1);
				viewHolder.button2 = (Button)convertView.findViewById(R.id.button2);
				viewHolder.contentLayout = (LinearLayout)convertView.findViewById(R.id.item_content_layout);
				viewHolder.dividerLine = convertView.findViewById(R.id.item_divider1);
				viewHolder.reasonInput = (EditText) convertView.findViewById(R.id.item_reason);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (GViewHolder) convertView.getTag();
			}
			viewHolder.itemTime.setText(infoList.get(position).getServiceBeginOn());
			viewHolder.itemState.setText(infoList.get(position).getServiceName());
			viewHolder.itemTitle.setText(infoList.get(position).getParentServiceName());
			if(!TextUtils.isEmpty(infoList.get(position).getDistance())&& !"0.00".equals(infoList.get(position).getDistance())){
			viewHolder.itemAddress.setText(infoList.get(position).getDistance()+ (TextUtils.isEmpty(infoList.get(position).getAddress())?"千米":"千米"+"|"+infoList.get(position).getAddress()));
			}else{
			viewHolder.itemAddress.setText("未知距离" + (TextUtils.isEmpty(infoList.get(position).getAddress())?"":"|"+infoList.get(position).getAddress()));
			}
			if (TextUtils.isEmpty(infoList.get(position).getOrderImgUrls())) {
				viewHolder.itemPrice.setText(infoList.get(position).getDescription());
			} else {
				if (infoList.get(position).getOrderImgUrls().indexOf(".mp3") != -1) {
					viewHolder.itemPrice.setText(Html.fromHtml(infoList.get(position).getDescription()+"<font color='#cc0000'>[语音]</font>"));
				} else {
					viewHolder.itemPrice.setText(Html.fromHtml(infoList.get(position).getDescription()+"<font color='#cc0000'>[图片]</font>"));
				}	
			}
			final EditText iReason = viewHolder.reasonInput;
			if (iReason.getTag() != orderInfoEntity) { // 复用的行换了订单，清掉上一单的理由
				iReason.setTag(orderInfoEntity);
				iReason.setText("");
			}
						
			View.OnClickListener detailsClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(GetOrderActivity.this,OrderDetailsActivity.class);
					intent.putExtra("orderId", orderInfoEntity.getOrderId());
					startActivity(intent);
				}
			};
			
			viewHolder.itemTime.setOnClickListener(detailsClick);			
			viewHolder.button1.setOnClickListener(detailsClick);
			viewHolder.button2.setOnClickListener(new View.OnClickListener() { //拒单
				@Override
				public void onClick(View v) {
					refuseOrGiveUpOrder(orderInfoEntity.getEngineerId(), orderInfoEntity.getOrderId(), 
							iReason.getText().toString());
				}
			});
			convertView.setOnClickListener(detailsClick);
			
			return convertView;
		}

    }
   
	class GViewHolder {
		TextView itemTime;
		TextView itemTitle;
		TextView itemAddress;
		TextView itemState;
		TextView itemUser;
		TextView itemPrice;
		TextView itemMessage;
		Button button1;
		Button button2;
		LinearLayout contentLayout;
		View dividerLine;
		EditText reasonInput;
	}
	
	/**
	 * 拒绝或放弃订单
	 * @param orderId
	 */
	private void refuseOrGiveUpOrder(String engineerId, String orderId, String inputReason) {
		if(isMyOrder(engineerId)) { // 对单子放弃才已提示的方式，非本单拒绝直接拒绝
			if (inputReason.trim().length() > 0) {
				refuseOrder(orderId, inputReason);	
			} else {
				CustomToast.showToast(GetOrderActivity.this, "若放弃,请简要说明理由");
			}
		} else {
			refuseOrder(orderId, inputReason);
		}
	}
	
	/**
	 * 拨打电话或报价
	 * 
	 * @param orderId
	 */
	private void callOrQuote(String orderId) {
		if (classCode.equals("1")) {
			try {
				TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);//获取系统服务
		        String phoneType="";
		        switch (tm.getPhoneType()) {
		        case TelephonyManager.PHONE_TYPE_NONE:
		            phoneType= "无手机号";
		            CustomToast.showToast(this, "您使用的设备无电话功能");
		            break; 
		        case TelephonyManager.PHONE_TYPE_GSM:
		            phoneType= "GSM手机号";
		            break; 
		        case TelephonyManager.PHONE_TYPE_CDMA:
		            phoneType="CDMA手机号";
		            break;
		        }
		        if (!phoneType.equals("无手机号")) {
					String tel = "tel:"+"4000000000";
					// 截取Uri
					Uri uri = Uri.parse(tel);
					// 意图执行电话操作
					Intent it =new Intent(Intent.ACTION_DIAL, uri);
					// 启动意图
					startActivity(it);
					finish();
		        }
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 报价操作
			getChangeDialog(orderId);
		}		
	}

	public void exitDialog() {		
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(refreshReceiver);
		
		setOrderCount();
	}
	
	public void setOrderCount() {
		Intent intent = new Intent();
		intent.setAction("historyOrderRefresh");
		intent.putExtra("get_order_list_count", gAdapter == null ? 0 : gAdapter.getCount());
		sendBroadcast(intent);
	}
	
	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getOrderList(true);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void getChangeDialog(final String orderId) {
		View view = LayoutInflater.from(this).inflate(R.layout.get_order_dialog, null);
        
		final EditText price = (EditText) view.findViewById(R.id.get_order_dialog_price);
		final EditText desc = (EditText) view.findViewById(R.id.get_order_dialog_desc);
		Button submit = (Button) view.findViewById(R.id.get_order_dialog_submit);
		Button cancel = (Button) view.findViewById(R.id.get_order_dialog_cancel);
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setView(view);
		builder.setInverseBackgroundForced(false);
		
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(price.getText().toString())) {
					CustomToast.showToast(GetOrderActivity.this, "请输入价格");
				} else if (TextUtils.isEmpty(desc.getText().toString())) {
					CustomToast.showToast(GetOrderActivity.this, "请输入说明");
				} else {
					changeOrder(orderId, price.getText().toString(), desc.getText().toString());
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
		
		alertDialog = builder.create();
		alertDialog.show();
	}
	
}
