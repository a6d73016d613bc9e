/*
 * Collects an engineer's identity-verification details (name, address with coordinates, service
 * range, work experience, sex, birthday) and posts them to the authentication endpoint. Views are
 * bound in onCreateView. Listeners and a broadcast receiver are set up in onActivityCreated, and
 * the receiver is removed in onDestroy. Public static fields hold the coordinates, image ids and
 * selected trade so code outside this fragment can set them, and refreshAddress copies some of
 * them into the views. The next button runs checkData, which gates sendVerifyInfo. fillData
 * prefills the form from a UserInfoEntity.
 */
package com.welsavel.engineer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.application.BaseApplication;
import com.telrolin.widget.CustomToast;
import com.welsavel.engineer.R;
import com.welsavel.engineer.activity.BaiduMapActivity;
import com.welsavel.engineer.activity.GongzhongActivity;
import com.welsavel.engineer.activity.HomePageActivity;
import com.welsavel.engineer.activity.WebActivity;
import com.welsavel.engineer.entity.UserInfoEntity;
import com.welsavel.engineer.http.MyHttpClient;
import com.welsavel.engineer.utils.EncrypAES;
import com.welsavel.engineer.utils.HexTransfer;
import com.welsavel.engineer.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.redinput.datetimepickercompat.date.DatePickerDialog;
import com.taig.pmc.PopupMenuCompat;
import com.taig.pmc.PopupMenuCompat.OnMenuItemClickListener;

import java.security.InvalidKeyException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.apache.http.Header;
import org.json.JSONObject;

public class VerifyIdentityFragment2 extends CommonFragment {
	private RelativeLayout nameLayout;
	private RelativeLayout addressLayout;
	private RelativeLayout scopeLayout;
	private RelativeLayout workageLayout;
	private RelativeLayout sexLayout;
	private RelativeLayout birthdayLayout;
	private TextView next;
	private TextView treaty;
	private CheckBox checkBox;
	private EditText name;
	private TextView address;
	private TextView scop;
	private TextView workage;
	private TextView sex;
	private TextView birthday;
	/**
	 * Created with the fragment so the same instance can be registered in onActivityCreated and
	 * unregistered in onDestroy.
	 */
	private ServiceDataReceiver serviceDataReceiver = new ServiceDataReceiver();
	private String rangeName = "";
	
	/**
	 * These are static, so they outlive any one fragment instance and are shared by every
	 * instance; that is why they are reset on create and destroy.
	 */
	public static double latitude = 0;
	public static double longitude = 0;
	public static String mAddress = "";
	public static String headImgId = "";
	public static String idCardImgId = "";
	public static String scopeIds = "";
	public static String gzname="";
	public static String gzId="";
	public static String rangeId="";
 	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_verifyidentity2, container, false);
		// Clears leftovers from an earlier instance. gzname, gzId and rangeId are not cleared here
		// or in onDestroy, so they carry over between instances.
		mAddress = "";
		longitude = 0;
		latitude = 0;
		headImgId="";
		idCardImgId="";
		scopeIds = "";
		findView(view);
		return view;
	}

	private void findView(View view) {
		nameLayout=(RelativeLayout)view.findViewById(R.id.name_layout);
		addressLayout=(RelativeLayout)view.findViewById(R.id.address_layout);
		scopeLayout=(RelativeLayout)view.findViewById(R.id.scope_layout);
		workageLayout=(RelativeLayout)view.findViewById(R.id.workage_layout);
		sexLayout=(RelativeLayout)view.findViewById(R.id.sex_layout);
		birthdayLayout=(RelativeLayout)view.findViewById(R.id.birthday_layout);
		next=(TextView)view.findViewById(R.id.next);
		treaty=(TextView)view.findViewById(R.id.treaty);
		checkBox=(CheckBox)view.findViewById(R.id.checkbox);
		
		name = (EditText) view.findViewById(R.id.name);
		address = (TextView) view.findViewById(R.id.address);
		scop = (TextView) view.findViewById(R.id.scope);
		workage = (TextView) view.findViewById(R.id.workage);
		sex = (TextView) view.findViewById(R.id.sex);
		birthday = (TextView) view.findViewById(R.id.birthday);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fillView();
		addListener();
		// Registered here and unregistered in onDestroy. The receiver only reacts to broadcasts
		// with the action "service_range_sult".
		getActivity().registerReceiver(serviceDataReceiver, new IntentFilter("service_range_sult"));

	}

	private void fillView() {
	
		
	}
	
	private void addListener(){
		sexLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sex and work age share one popup helper that writes the chosen menu title
				// straight into the given TextView.
				showArgsPopu(sex, R.menu.sexs);
			}
		});
		workageLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showArgsPopu(workage, R.menu.work_ages);
			}
		});
		birthdayLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				// The picker opens on today's date. The listener pads month and day to two digits,
				// e.g. month index 8 becomes "09", index 9 becomes "10", and day 7 becomes "07".
				DatePickerDialog dialog = DatePickerDialog.newInstance(
			              new DatePickerDialog.OnDateSetListener() {
				                @Override
				                public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
				                	// yyyy-MM-dd, month is zero-based
				                	birthday.setText(year+"-"+((month)<9?"0"+(month+1):month+1)+"-"+((day)<10?"0"+(day):day));
				                }
				              }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),  calendar.get(Calendar.DAY_OF_MONTH));
				dialog.show(getActivity().getSupportFragmentManager(), "dateEndPicker");
			}
		});
		
		scopeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getActivity(), GongzhongActivity.class);
				// Passes the current rangeId on to the trade picker. No result is read back here;
				// changes arrive through the broadcast receiver or the static fields.
				intent.putExtra("rangeId", rangeId);
				startActivity(intent);
			}
		});
		
		addressLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getActivity(), BaiduMapActivity.class);
				startActivity(intent);
			}
		});
		next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkData();
			}
		});
		
		treaty.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getActivity(), WebActivity.class);
				// Opens the service agreement page in WebActivity without its bottom bar. The
				// checkbox that checkData requires refers to this page.
				intent.putExtra("showBottom", false);
				intent.putExtra("titleName", "示例服务协议");
				intent.putExtra("serverUrl", "https://www.app-host.example/m/app2/ServiceAgreement");
				startActivity(intent);
			}
		});
	}

	private void sendVerifyInfo(){
		// The progress indicator shown here is hidden on success and in both failure callbacks.
		showProgress();
		RequestParams params = getCommonParams();
		try {
			// the stored login name is the AES-encrypted phone number in hex
			String loginName = getCoreApplication().getPreferenceConfig().getString("loginname","");
			EncrypAES encryp = EncrypAES.getInstance();
			String phone =  new String(encryp.Decryptor(HexTransfer.hexStr2ByteArr(loginName)));
			params.put("phone", phone);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} 
		params.put("name", name.getText().toString());
		params.put("imgId", headImgId);
		params.put("idCardImg", idCardImgId);
		params.put("status", "0");
		params.put("serviceRange", rangeId);
		params.put("address", address.getText().toString());
		params.put("latitude", String.valueOf(latitude));
		params.put("longitude", String.valueOf(longitude));
		// Any text other than "女" is sent as "1", including an empty field.
		params.put("sex", sex.getText().toString().equals("女")?"0":"1");
		// Text longer than three characters is sent as "0"; otherwise "年" is stripped, so "5年"
		// becomes "5".
		params.put("workExperience", workage.getText().toString().length()>3?"0":workage.getText().toString().replace("年", ""));
		// A value without "-" has never been set by the date picker, so an empty birthday is sent
		// instead.
		params.put("birthday", birthday.getText().toString().indexOf("-")==-1?"":birthday.getText().toString());
		
		MyHttpClient.post(getActivity(), "https://www.app-host.example/m/app2/authentication", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				hideProgress();
				// Only a returnValue of "1" counts as success. Any other value shows the server's
				// tipMsg and leaves the user on this form.
				if(!"1".equals(response.optString("returnValue"))){
					CustomToast.showToast(getActivity(), response.optString("tipMsg"));
					return;
				}
				// Marks the user state as "1" before opening the home page and finishing the host
				// activity.
				BaseApplication.getApplication().getPreferenceConfig().setString("userstate","1");
			    LogUtil.getLogger().d(response.toString());
				Intent intent = new Intent();
				intent.setClass(getActivity(), HomePageActivity.class);
				startActivity(intent);
				getActivity().finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				hideProgress();
				CustomToast.showToast(getActivity(), "认证提交失败");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				hideProgress();
				CustomToast.showToast(getActivity(), "认证提交失败");
			}
		});
	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onActivityCreated. It uses getActivity(), so it
		// relies on the fragment still being attached.
		getActivity().unregisterReceiver(serviceDataReceiver);
		mAddress = "";
		longitude = 0;
		latitude = 0;
		headImgId="";
		idCardImgId="";
		scopeIds = "";
	}
	
	public void refreshAddress(){
		  // The null checks cover calls made before the views are bound. The address is shown only
		  // when mAddress is non-empty and both coordinates are non-zero, so a location at exactly
		  // 0 is never shown.
		  if(address!=null && !TextUtils.isEmpty(mAddress)&& longitude!=0&&latitude!=0){
			  address.setText(mAddress);
		  }
		  if(scop!=null && !TextUtils.isEmpty(gzname)){
			  scop.setText(gzname);
		  }
	  }

	class ServiceDataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without a rangeId extra only triggers refreshAddress.
			if (intent != null && intent.hasExtra("rangeId")) {
				rangeName = intent.getStringExtra("rangeName");
				rangeId = intent.getStringExtra("rangeId");
				scop.setText(rangeName);
			}
			// This runs after the rangeName text is set, so a non-empty gzname overwrites the
			// scope text set just above.
			refreshAddress();
		}
	}
	
	private void checkData() {
		// The checks run in order and stop at the first failure: address text, then the static
		// gzId, then agreement to the terms. gzId is not set anywhere in this class.
		if(TextUtils.isEmpty(address.getText().toString())){
			CustomToast.showToast(getActivity(), "请选择地址");
			return;
		}
		if(TextUtils.isEmpty(gzId)){
			CustomToast.showToast(getActivity(), "请选择工种");
			return;
		}
		if(!checkBox.isChecked()){
			CustomToast.showToast(getActivity(), "只有阅读并同意<<示例服务协议>>,才能申请认证");
			return;
		}
		sendVerifyInfo(); 
	}
	
public void fillData(UserInfoEntity userInfoEntity){
	
	      // A null entity leaves the form unchanged.
	      if(userInfoEntity!=null){
	    	      name.setText(userInfoEntity.getName());
	    	      address.setText(userInfoEntity.getAddress());
	    	      if(!TextUtils.isEmpty(userInfoEntity.getLatitude())){
	    	          // Empty coordinate strings keep the current static values rather than
	    	          // resetting them.
	    	          latitude = Double.parseDouble(userInfoEntity.getLatitude());
	    	      }
	    	      if(!TextUtils.isEmpty(userInfoEntity.getLongitude())){
	    	          longitude = Double.parseDouble(userInfoEntity.getLongitude());
	    	      }
	    	      rangeId = userInfoEntity.getServiceRangeId();
	    	      if(!TextUtils.isEmpty(userInfoEntity.getServiceRangeLabel())){
	    	    	    String rang = userInfoEntity.getServiceRangeLabel();
	    	    	    StringBuffer sbs = new StringBuffer();
   	      			// The label is a comma-separated list, and each entry contributes its third
   	      			// "->" part. For example, "A->B->C,D->E->F" becomes "C,F". The comma is added
   	      			// before checking for an empty entry, so an empty entry between two others
   	      			// leaves a doubled comma.
   	      			String[] rangArr = rang.split(",");
   	      			int len = rangArr.length;
   	      			for (int i = 0; i < len; i++) {
	   	      				if(sbs.toString().length() > 0){
		   	      				    sbs.append(",");
	   	      				}
	   	      				if(!TextUtils.isEmpty(rangArr[i])){
		   	      					// each label is a "->" path; show its third part
		   	      					String[] labelParts = rangArr[i].split("->");
		   	      					sbs.append(labelParts[2]);
	   	      				}
	   	      			}
   	      		scop.setText(sbs.toString());
	    	      }
	    	      if(!TextUtils.isEmpty(userInfoEntity.getQualificationUrls())){
   	      		 // URLs and ids are paired by position. The loop runs over the id count, and an
   	      		 // entry with an empty URL is skipped.
   	      		 String[] imageUriArr = userInfoEntity.getQualificationUrls().split(",");
	 				     String[] imageIdsArr = userInfoEntity.getQualificationIds().split(",");
      				if  (imageUriArr!=null && imageIdsArr!=null){ 
          					        int len = imageIdsArr.length;
          							for (int i = 0; i < len; i++) {  
          								if(!TextUtils.isEmpty(imageUriArr[i])){
          								    qualificationMap.put(imageUriArr[i], imageIdsArr[i]);
          								}
          				}
      				}
      				
	    	      }
	      }
}
 
	/**
	 * Maps each qualification image URL to its id. It is filled only by fillData.
	 */
	Map<String,String> qualificationMap = new HashMap<String,String>();
	
	/**
	 * view must be a TextView, because the click handler casts it to one.
	 */
	private void showArgsPopu(final View view,int menuId) {
		final PopupMenuCompat menu = PopupMenuCompat.newInstance(getActivity(), view);
		menu.inflate(menuId);
		menu.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				((TextView)view).setText(item.getTitle().toString());
				// Returning false reports that the click was not consumed. The text has already
				// been set by this point.
				return false;
			}
		});
		menu.show();
	}
}
