/*
 * Handles JPush broadcasts by action: a registration id is rebroadcast inside the app, and a
 * received notification has its JSON extra parsed into a PushEntity and dispatched on classCode,
 * then on sourceClassCode and statusCode. Depending on that case, the receiver stores a user state
 * in the preference config, sends refresh broadcasts to other screens, posts a custom-layout
 * notification, or starts an activity directly. Connection changes and unrecognised actions check
 * whether JPush's PushService is running and start it if not. printBundle only formats extras for
 * the log line at the top of onReceive.
 */
package com.welsavel.engineer.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.PushService;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.util.core.StringUtils;
import com.telrolin.util.core.TimeUtil;
import com.welsavel.engineer.R;
import com.welsavel.engineer.activity.EmptyActivity;
import com.welsavel.engineer.activity.GetOrderActivity;
import com.welsavel.engineer.activity.OrderDetailsActivity;
import com.welsavel.engineer.activity.OrderOverActivity;
import com.welsavel.engineer.activity.SplashActivity;
import com.welsavel.engineer.activity.WebActivity;
import com.welsavel.engineer.application.MyApplication;
import com.welsavel.engineer.entity.PushEntity;
import com.welsavel.engineer.utils.LogUtil;
import com.welsavel.engineer.utils.ToolUtil;

/**
 * 处理 JPush 推送广播
 */
public class MyReceiver extends BroadcastReceiver {
	/**
	 * Log tag shared by every Log call in this receiver.
	 */
	private static final String TAG = "JPush";

	/**
	 * Entry point for every JPush action; each branch compares intent.getAction() against a
	 * JPushInterface constant, and the final else catches anything unmatched.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// The id is forwarded on a "registration_id" broadcast under the "regId" key, so
			// in-app listeners get it without depending on JPush classes.
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			Intent registerIntent=new Intent("registration_id");
			registerIntent.putExtra("regId", regId);
			context.sendBroadcast(registerIntent);
			
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			try{
				// The custom payload arrives as JSON under this extra key; any exception from
				// parsing or from the dispatch below lands in the catch at the end of this branch.
				String data = bundle.getString("cn.jpush.android.EXTRA");
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的data: " + data);
				PushEntity entity=JSONObject.parseObject(data, PushEntity.class);
				// These defaults are overwritten before use; only classCode gets a null guard.
				String classCode="";
				String statusCode="";
				String sourceClassCode="";
				String field1="";
				String field3="";
				String field4="";
				// A null classCode becomes "" so the equals checks below cannot throw; "" matches
				// no branch, so such a push does nothing.
				if(entity.getClassCode()==null){
					classCode="";
				}else{
					classCode=entity.getClassCode();
				}
				// These values are copied without null guards, so a null statusCode or
				// sourceClassCode that reaches an equals call throws and the push is dropped by
				// the catch.
				statusCode=entity.getStatusCode();
				sourceClassCode=entity.getSourceClassCode();
				field1=entity.getField1();
				field3=entity.getField3();
				field4=entity.getField4();
				// classCode "1": the account state is saved as "userstate", three broadcasts tell
				// other screens to refresh, and a notification is posted that opens
				// SplashActivity.
				if(classCode.equals("1")){//账号状态改变
					((MyApplication)context.getApplicationContext()).getPreferenceConfig().setString("userstate", statusCode);
					Intent splashIntent = new Intent(context, SplashActivity.class);
					splashIntent.putExtra("classCode",classCode );
					
					if(ToolUtil.isCurrentActivity(context)){
						splashIntent.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
					}else{ 
						splashIntent.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
					}	
					
					Intent authStateIntent=new Intent("authstatefresh");
					context.sendBroadcast(authStateIntent);
					
					// The workplace refresh carries isNew=true plus the message text (field1) and
					// the new status, unlike the other workplace refreshes below, which send only
					// statusCode.
					Intent pushIntent=new Intent("workplacerefresh");
					pushIntent.putExtra("isNew", true);
					pushIntent.putExtra("field1", field1);
					pushIntent.putExtra("statusCode", statusCode);
					context.sendBroadcast(pushIntent);
					
					Intent homeIntent = new Intent("action_zhhx_update_homeactivity");
					// bottomIndex 3 here and 2 in the classCode "5" branch select different tabs
					// in the receiver of this action.
					homeIntent.putExtra("bottomIndex", 3);
					context.sendBroadcast(homeIntent);
					
					NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					// Request code 1 with FLAG_UPDATE_CURRENT means an earlier unopened
					// notification aimed at the same activity gets its extras replaced by this
					// one's; the classCode "5" branch uses the same code.
					PendingIntent pendingIntent= PendingIntent.getActivity(context, 1, splashIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
					// The same custom layout is used as both the collapsed and the expanded view
					// (see bigContentView below), showing the app name, a time stamp and field1.
					RemoteViews remoteViews= new RemoteViews(context.getPackageName(),R.layout.my_notification);
					remoteViews.setTextViewText(R.id.mn_title, context.getString(R.string.app_name));
					remoteViews.setTextViewText(R.id.mn_time, TimeUtil.compareTime(System.currentTimeMillis(),"MM-dd HH:mm"));
					remoteViews.setTextViewText(R.id.mn_content, field1);
					mBuilder.setContent(remoteViews);
					mBuilder.setContentTitle(context.getString(R.string.app_name));
					mBuilder.setContentText(field1);
					mBuilder.setContentIntent(pendingIntent);
					mBuilder.setAutoCancel(true);
					mBuilder.setSmallIcon(R.drawable.ic_launcher);
					mBuilder.setDefaults(Notification.DEFAULT_ALL );//声音，闪光，震动
					
					Notification foregroundNote = mBuilder.build();
					foregroundNote.bigContentView=remoteViews;
					// The id is the current time in milliseconds cut to int, so pushes arriving at
					// different moments normally get different ids and stack instead of replacing
					// one another.
					nm.notify((int) System.currentTimeMillis(),foregroundNote);
					
				}else if(classCode.equals("2")){
					// classCode "2" with statusCode "2" skips the notification and opens
					// GetOrderActivity at once for order field1; any other status only sends the
					// workplace and history refresh broadcasts.
					if(statusCode.equals("2")){//抢单状态，发起新活动
						Intent pushIntent = new Intent(context, GetOrderActivity.class);
						pushIntent.putExtra("orderId", field1);
						pushIntent.putExtra("classCode",classCode );
						if(ToolUtil.isCurrentActivity(context)){
							// NEW_TASK is set in both cases because the activity is started from a
							// receiver context, not from an activity.
							pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent. FLAG_ACTIVITY_CLEAR_TOP);
						}else{ 
							pushIntent.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
						}	
						
						context.startActivity(pushIntent);
					}else{
						Intent pushIntent=new Intent("workplacerefresh");
						pushIntent.putExtra("statusCode", statusCode);
						context.sendBroadcast(pushIntent);
						
						Intent orderIntent = new Intent("historyOrderRefresh");
						context.sendBroadcast(orderIntent);
					}
					
					
				}else if(classCode.equals("3")){
					
				}else if(classCode.equals("4")){
					// sourceClassCode "1" or "5" does nothing in this branch. For any other value,
					// webIntent starts as a WebActivity intent, the chain below may replace its
					// target, and a notification is always posted with it.
					if(sourceClassCode.equals("1")||sourceClassCode.equals("5")){
						
					}else {
						LogUtil.getLogger().d(ToolUtil.isBackground(context));
						Intent webIntent = new Intent(context, WebActivity.class);
						if(entity.getSourceClassCode().equals("1")){//账号状态改变
							((MyApplication)context.getApplicationContext()).getPreferenceConfig().setString("userstate", statusCode);
							if(statusCode.equals("4")){
								webIntent = new Intent(context,GetOrderActivity.class);
								if(ToolUtil.isCurrentActivity(context)){
									webIntent.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
								}else{
									webIntent.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
								}
								webIntent.putExtra("classCode","1" );
							}else{
								webIntent = new Intent(context,EmptyActivity.class);
							}
						}else if(entity.getSourceClassCode().equals("2")
								&&!TextUtils.isEmpty(entity.getField3())
								&&!TextUtils.isEmpty(entity.getField4())
								&&entity.getField3().equals(entity.getField4())){//进入订单详情订单状态改变
							((MyApplication)context.getApplicationContext()).getPreferenceConfig().setString("userstate", statusCode);
							// Reached when sourceClassCode is "2" and field3 and field4 hold the
							// same non-empty order id; userstate is updated and the notification
							// opens that order's details.
							webIntent = new Intent(context, OrderDetailsActivity.class);
							webIntent.putExtra("orderId", entity.getField3());
							Intent pushIntent=new Intent("workplacerefresh");
							pushIntent.putExtra("statusCode", statusCode);
							context.sendBroadcast(pushIntent);
							
							Intent orderIntent = new Intent("historyOrderRefresh");
							context.sendBroadcast(orderIntent);
						}else if (!StringUtils.isEmpty(entity.getField4())
								&&(statusCode.equals("2")//展开进入订单详情
								||statusCode.equals("3")
								||statusCode.equals("5")
								||statusCode.equals("6")
								||statusCode.equals("7")
								||statusCode.equals("8")
								||statusCode.equals("9")
								||statusCode.equals("10"))){
							// Reached when field4 is non-empty and statusCode is one of the listed
							// values; field4 is used as the order id.
							webIntent = new Intent(context, OrderDetailsActivity.class);
							webIntent.putExtra("orderId", entity.getField4());
							webIntent.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
							Intent pushIntent=new Intent("workplacerefresh");
							pushIntent.putExtra("statusCode", statusCode);
							context.sendBroadcast(pushIntent);
							
							Intent orderIntent = new Intent("historyOrderRefresh");
							context.sendBroadcast(orderIntent);
						}else if (!StringUtils.isEmpty(statusCode)&&statusCode.equals("103")){//只刷新列表，不弹出页面
							// Status "103" only refreshes the lists; webIntent stays the bare
							// WebActivity intent, and the notification below still uses it.
							Intent pushIntent=new Intent("workplacerefresh");
							pushIntent.putExtra("statusCode", statusCode);
							context.sendBroadcast(pushIntent);
							
							Intent orderIntent = new Intent("historyOrderRefresh");
							context.sendBroadcast(orderIntent);
							
						}else if(StringUtils.isEmpty(entity.getField3())){
							// With no field3 there is no page to load, so the notification opens
							// EmptyActivity.
							webIntent = new Intent(context,EmptyActivity.class);
							webIntent.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
						}else{
							// Fallback: field3 is passed to WebActivity as the page address, with
							// the bottom bar and share hidden.
							webIntent.putExtra("showBottom",false);
							webIntent.putExtra("showShare",false);
							webIntent.putExtra("serverUrl", entity.getField3()==null?"":entity.getField3());
							webIntent.putExtra("titleName", "订单详情");
							webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						// Here the request code comes from the current time, so each notification
						// gets its own PendingIntent and later pushes don't overwrite earlier
						// ones' extras.
						PendingIntent pendingIntent= PendingIntent.getActivity(context, (int) System.currentTimeMillis(), webIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						
						NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
						mBuilder.setContentTitle(context.getString(R.string.app_name));
						mBuilder.setContentText(field1);
						RemoteViews remoteViews= new RemoteViews(context.getPackageName(),R.layout.my_notification);
						remoteViews.setTextViewText(R.id.mn_title, context.getString(R.string.app_name));
						remoteViews.setTextViewText(R.id.mn_time, TimeUtil.compareTime(System.currentTimeMillis(),"MM-dd HH:mm"));
						remoteViews.setTextViewText(R.id.mn_content, field1);
						mBuilder.setContent(remoteViews);
						mBuilder.setContentIntent(pendingIntent);
						mBuilder.setAutoCancel(true);
						mBuilder.setSmallIcon(R.drawable.ic_launcher);
						mBuilder.setDefaults(Notification.DEFAULT_ALL );//声音，闪光，震动
						
						Notification foregroundNote = mBuilder.build();
						foregroundNote.bigContentView=remoteViews;
						nm.notify((int) System.currentTimeMillis(),foregroundNote);
						
						// After the notification is posted, status "5" also opens
						// OrderOverActivity right away for order field4; CLEAR_TOP is added only
						// when ToolUtil reports that activity as current.
						if(statusCode.equals("5")){
							Intent pushIntent = new Intent(context, OrderOverActivity.class);
							pushIntent.putExtra("classCode", classCode);
							pushIntent.putExtra("orderId", entity.getField4());
							if(ToolUtil.isCurrentActivity(context,"com.welsavel.engineer.activity.OrderOverActivity")){
								pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent. FLAG_ACTIVITY_CLEAR_TOP);
							}else{
								pushIntent.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
							}	
							context.startActivity(pushIntent);
						}else if(statusCode.equals("2")&&!TextUtils.isEmpty(field3)&&field3.equals(field4)){
							Intent pushIntent = new Intent(context, GetOrderActivity.class);
							pushIntent.putExtra("classCode", classCode);
							pushIntent.putExtra("orderId", entity.getField4());
							if(ToolUtil.isCurrentActivity(context,"com.welsavel.engineer.activity.GetOrderActivity")){
								pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent. FLAG_ACTIVITY_CLEAR_TOP);
							}else{
								pushIntent.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
							}	
							context.startActivity(pushIntent);
						}
					}
					
				}else if(classCode.equals("5")){
					// classCode "5": sends the home refresh with bottomIndex 2 and posts a
					// notification; the flag "income_update_state_new" is set to "1" on every pass
					// through this branch.
					Intent homeIntent = new Intent("action_zhhx_update_homeactivity");
					homeIntent.putExtra("bottomIndex", 2);
					context.sendBroadcast(homeIntent);
					
					Intent launchIntent = new Intent();
					// When ToolUtil.isRunning reports the app running, the notification opens
					// EmptyActivity; otherwise it opens SplashActivity and also sets
					// "income_update_state" to "1".
					if (ToolUtil.isRunning(context, context.getPackageName())) {
						launchIntent.setClass(context, EmptyActivity.class);
					}else{
						launchIntent.setClass(context, SplashActivity.class);
						((MyApplication)context.getApplicationContext()).getPreferenceConfig().setString("income_update_state", "1");
					}
					NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					PendingIntent pendingIntent= PendingIntent.getActivity(context, 1, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
					RemoteViews remoteViews= new RemoteViews(context.getPackageName(),R.layout.my_notification);
					remoteViews.setTextViewText(R.id.mn_title, context.getString(R.string.app_name));
					remoteViews.setTextViewText(R.id.mn_time, TimeUtil.compareTime(System.currentTimeMillis(),"MM-dd HH:mm"));
					remoteViews.setTextViewText(R.id.mn_content, field1);
					mBuilder.setContent(remoteViews);
					
					mBuilder.setContentIntent(pendingIntent);
					mBuilder.setAutoCancel(true);
					mBuilder.setSmallIcon(R.drawable.ic_launcher);
					mBuilder.setDefaults(Notification.DEFAULT_ALL );//声音，闪光，震动
					
					Notification foregroundNote = mBuilder.build();
					foregroundNote.bigContentView=remoteViews;
					nm.notify((int) System.currentTimeMillis(),foregroundNote);
					
					((MyApplication)context.getApplicationContext()).getPreferenceConfig().setString("income_update_state_new", "1");
				}
				
			}catch(Exception e){
				// Exceptions are only printed, so a bad payload drops that one push and leaves the
				// receiver running.
				e.printStackTrace();
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
		    Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
		    // Opening a notification is only logged here; the notifications posted above carry
		    // their own PendingIntents.
		    String extraMessage = intent.getExtras().getString(JPushInterface.EXTRA_EXTRA);
		    LogUtil.getLogger().d(extraMessage);
     }else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the extra is missing.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.e(TAG, "[" + MyReceiver.class.getSimpleName() + "]" + intent.getAction() + " connected state change to "+connected);
			checkPhsuService(context);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			checkPhsuService(context);
		}
	}
	
	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// A null bundle yields an empty string.
		if(null != bundle){
			for (String key : bundle.keySet()) {
				// The notification id and the connection flag are read with typed getters, because
				// getString returns null for non-String values.
				if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
					sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
				} else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
					sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
				} else {
					sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
				}
			}
		}
		return sb.toString();
	}
	/**
	 * Looks for JPush's PushService by class name among the running services and starts it if none
	 * is found; called on connection changes and unhandled actions.
	 */
	private void checkPhsuService(Context context) {
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> mServiceList = am.getRunningServices(Integer.MAX_VALUE);
        boolean isServiceRunning = false;
        for (ActivityManager.RunningServiceInfo info : mServiceList) {
            //判断服务是否开启
            if("cn.jpush.android.service.PushService".equals(info.service.getClassName())) {
                isServiceRunning = true;    //服务存活
            }
        }
        if (!isServiceRunning) {
            context.startService(new Intent(context, PushService.class));
        }
	}
}
