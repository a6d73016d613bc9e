/*
 * Collects an engineer's identity, location, service range and bank details in a form, checks the
 * required fields and posts them to the authentication endpoint. Other screens pass back values
 * through the public static fields or through a broadcast, and refreshAddress copies them into the
 * views. fillData pre-fills the form from a UserInfoEntity. The views must be bound in
 * onCreateView before onActivityCreated attaches listeners and registers the receiver, which
 * onDestroy unregisters.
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
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.application.BaseApplication;
import com.telrolin.widget.CustomToast;
import com.welsavel.engineer.R;
import com.welsavel.engineer.activity.BaiduMapActivity;
import com.welsavel.engineer.activity.HomePageActivity;
import com.welsavel.engineer.activity.SelectBankActivity;
import com.welsavel.engineer.activity.ServiceRangeActivity;
import com.welsavel.engineer.activity.WebActivity;
import com.welsavel.engineer.entity.UserInfoEntity;
import com.welsavel.engineer.http.MyHttpClient;
import com.welsavel.engineer.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.redinput.datetimepickercompat.date.DatePickerDialog;
import com.taig.pmc.PopupMenuCompat;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class VerifyIdentityFragment extends CommonFragment {

	/**
	 * The public static fields outlive any one instance, so onCreateView and onDestroy reset the
	 * location, image and scope fields to keep a new form from showing an earlier one's values.
	 */
	public static double latitude = 0;// 纬度
	public static double longitude = 0;// 经度
	public static String mAddress = "";
	public static String headImgId = "";// 头像id
	public static String idCardImgId = "";// 身份证id
	public static String scopeIds = "";// 服务范围集合
	public static String bankId = "";// 银行id
	public static String bankNames = "";

	private RelativeLayout nameLayout, addressLayout, scopeLayout,
			workageLayout, sexLayout, birthdayLayout;
	private TextView next, treaty, address, scop, workage, sex, birthday,bankName;
	private CheckBox checkBox;
	private EditText name, idCard,bankNo,bankUserName;

	/**
	 * Registered in onActivityCreated and unregistered in onDestroy, so each register call has one
	 * matching unregister.
	 */
	private ServiceDataReceiver serviceDataReceiver = new ServiceDataReceiver();
	private String rangeName = "";
	/**
	 * Holds the selected service range id. It comes from the broadcast or from fillData, is passed
	 * to ServiceRangeActivity, checked in checkData and sent as serviceRange.
	 */
	private String rangeId = "";
	/**
	 * Pairs each qualification image URL with its id, keyed by URL, as filled in fillData.
	 */
	Map<String, String> qualificationMap = new HashMap<String, String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_verifyidentity, container, false);
		mAddress = "";
		longitude = 0;
		latitude = 0;
		headImgId = "";
		idCardImgId = "";
		scopeIds = "";
		findView(view);
		return view;
	}

	/**
	 * Binds every view field; the other methods dereference these, so this must run first.
	 */
	private void findView(View view) {

		nameLayout = (RelativeLayout) view.findViewById(R.id.name_layout);
		addressLayout = (RelativeLayout) view.findViewById(R.id.address_layout);
		scopeLayout = (RelativeLayout) view.findViewById(R.id.scope_layout);
		workageLayout = (RelativeLayout) view.findViewById(R.id.workage_layout);
		sexLayout = (RelativeLayout) view.findViewById(R.id.sex_layout);
		birthdayLayout = (RelativeLayout) view
				.findViewById(R.id.birthday_layout);
		next = (TextView) view.findViewById(R.id.next);
		treaty = (TextView) view.findViewById(R.id.treaty);
		checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		name = (EditText) view.findViewById(R.id.name);
		idCard = (EditText) view.findViewById(R.id.idCard);
		address = (TextView) view.findViewById(R.id.address);
		scop = (TextView) view.findViewById(R.id.scope);
		workage = (TextView) view.findViewById(R.id.workage);
		sex = (TextView) view.findViewById(R.id.sex);
		birthday = (TextView) view.findViewById(R.id.birthday);
		bankName = (TextView) view.findViewById(R.id.bank_name);
		bankUserName = (EditText) view.findViewById(R.id.bank_user_name);
		bankNo = (EditText) view.findViewById(R.id.bank_no);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fillView();
		addListener();
		// Service range choices come back through this action rather than an activity result; see
		// ServiceDataReceiver.
		getActivity().registerReceiver(serviceDataReceiver,
				new IntentFilter("service_range_sult"));
	}

	private void fillView() {
	}

	private void addListener() {
		sexLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showArgsPopu(sex, R.menu.sexs);
			}
		});

		workageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showArgsPopu(workage, R.menu.work_ages);
			}
		});

		birthdayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				java.util.Calendar calendar = java.util.Calendar.getInstance();
				DatePickerDialog dialog = DatePickerDialog.newInstance(
						new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(
									DatePickerDialog datePickerDialog, int year,
									int monthOfYear, int dayOfMonth) {
								// monthOfYear is zero-based, so it is shown as monthOfYear + 1 and
								// padded below 9. For example, monthOfYear 2 and dayOfMonth 5 give
								// year-03-05, while monthOfYear 9 gives 10 with no padding.
								String date = year
										+ "-"
										+ (monthOfYear < 9 ? ("0" + (monthOfYear + 1))
												: monthOfYear + 1)
										+ "-"
										+ (dayOfMonth < 10 ? ("0" + dayOfMonth)
												: dayOfMonth);
								birthday.setText(date);
							}
						}, calendar.get(java.util.Calendar.YEAR), calendar
								.get(java.util.Calendar.MONTH), calendar
								.get(java.util.Calendar.DAY_OF_MONTH));
				dialog.show(getActivity().getSupportFragmentManager(),
						"dateEndPicker");

			}
		});

		scopeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ServiceRangeActivity.class);
				intent.putExtra("rangeId", rangeId);
				// Passes the current rangeId so the range screen can start from the existing
				// selection.
				intent.putExtra("rangeType", "1");
				startActivity(intent);
			}
		});
		
		addressLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), BaiduMapActivity.class);
				startActivity(intent);
			}
		});
		
		bankName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SelectBankActivity.class);
				startActivity(intent);
			}
		});

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkData();
			}
		});
		
		treaty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), WebActivity.class);
				intent.putExtra("showBottom", false);
				intent.putExtra("titleName", "示例平台服务协议");
				intent.putExtra("serverUrl", "https://www.service.example/m/app2/ServiceAgreement");
				startActivity(intent);
			}
		});
	}

	private void sendVerifyInfo() {
		// The progress indicator is hidden in each of the three response callbacks below.
		showProgress();
		RequestParams params = getCommonParams();
		params.put("name", name.getText().toString());
		params.put("imgId", headImgId);
		params.put("idCardImg", idCardImgId);
		params.put("status", "1");
		params.put("serviceRange", rangeId);
		params.put("address", address.getText().toString());
		params.put("latitude", String.valueOf(latitude));
		params.put("longitude", String.valueOf(longitude));
		// Only the exact text 女 maps to "0". Any other text, including an empty field, is sent as
		// "1", which matches the "1" is 男 mapping in fillData.
		params.put("sex", sex.getText().toString().equals("女") ? "0" : "1");
		params.put("IdCardNo", idCard.getText().toString());
		// A label such as 5年 becomes "5". Any text longer than three characters is sent as "0"
		// instead.
		params.put("workExperience",
				workage.getText().toString().length() > 3 ? "0" : workage
						.getText().toString().replace("年", ""));
		params.put("birthday", birthday.getText().toString());
		params.put("bankNameId", bankId);
		params.put("bankName", bankName.getText().toString());
		params.put("bankCardNo", bankNo.getText().toString());
		params.put("cardHolder", bankUserName.getText().toString());
		MyHttpClient.post(getActivity(),
				"https://www.service.example/m/app2/authentication", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						hideProgress();
						// The server reports success with returnValue "1". Any other value shows
						// the server's tipMsg and leaves the form open for another try.
						if (!"1".equals(response.optString("returnValue"))) {
							CustomToast.showToast(getActivity(), response.optString("tipMsg"));
							return;
						}
						// Records the user state as "1" in preferences, then replaces the host
						// activity with the home page.
						BaseApplication.getApplication().getPreferenceConfig()
								.setString("userstate", "1");
						LogUtil.getLogger().d(response.toString());
						Intent intent = new Intent();
						intent.setClass(getActivity(), HomePageActivity.class);
						startActivity(intent);
						getActivity().finish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						hideProgress();
						CustomToast.showToast(getActivity(), "认证提交失败");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						hideProgress();
						CustomToast.showToast(getActivity(), "认证提交失败");
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered from the same activity it was registered with in
		// onActivityCreated.
		getActivity().unregisterReceiver(serviceDataReceiver);
		mAddress = "";
		longitude = 0;
		latitude = 0;
		headImgId = "";
		idCardImgId = "";
		scopeIds = "";
	}

	/**
	 * Public so that other screens can call it after setting the static fields. It also runs on
	 * every ServiceDataReceiver broadcast.
	 */
	public void refreshAddress() {
		// Views are null until onCreateView runs, so each update first checks its view.
		if (address != null) {
			if (!TextUtils.isEmpty(mAddress)) {
				// The address is shown only when both coordinates are non-zero. That way a text
				// with no map point behind it is never displayed.
				if (longitude != 0 && latitude != 0) {
					address.setText(mAddress);
				}
			}
		}
		if (bankName != null) {
			if (!TextUtils.isEmpty(bankNames)) {
				bankName.setText(bankNames);
			}
		}
	}

	/**
	 * Runs the checks in order and stops at the first failure with a toast. Sex, work age,
	 * birthday and the bank fields are not checked, so they may be sent empty.
	 */
	private void checkData() {
		if (TextUtils.isEmpty(name.getText().toString())) {
			CustomToast.showToast(getActivity(), "请输入姓名");
			return;
		}
		if (TextUtils.isEmpty(address.getText().toString())) {
			CustomToast.showToast(getActivity(), "请选择地址");
			return;
		}
		if (TextUtils.isEmpty(rangeId)) {
			CustomToast.showToast(getActivity(), "请选择服务范围");
			return;
		}
		if (TextUtils.isEmpty(headImgId)) {
			CustomToast.showToast(getActivity(), "请上传头像");
			return;
		}
		if (TextUtils.isEmpty(headImgId)) {
			CustomToast.showToast(getActivity(), "请上传头像");
			return;
		}
		if (TextUtils.isEmpty(idCardImgId)) {
			CustomToast.showToast(getActivity(), "请上传身份证");
			return;
		}
		if (TextUtils.isEmpty(idCard.getText().toString())) {
			CustomToast.showToast(getActivity(), "请输入身份证号");
			return;
		}
		if (!checkBox.isChecked()) {
			CustomToast.showToast(getActivity(), "只有阅读并同意<<示例平台服务协议>>,才能申请认证");
			return;
		}
		sendVerifyInfo();
	}

	/**
	 * Does nothing on null. Otherwise it overwrites the form fields with the server's stored data,
	 * and it also sets the static bankId and latitude/longitude used by sendVerifyInfo and
	 * refreshAddress.
	 */
	public void fillData(UserInfoEntity result) {
		if (result != null) {
			 bankName.setText(result.getBankName());
			 bankNo.setText(result.getBankCardNo());
			 bankUserName.setText(result.getCardHolder());
			
			sex.setText("1".equals(result.getSex()) ? "男" : "女");
			birthday.setText(result.getBirthday());
			// Adds the 年 suffix that sendVerifyInfo strips again when posting.
			workage.setText(result.getWorkExperience() + "年");
			
			bankId = result.getBankNameId();

			name.setText(result.getName());
			idCard.setText(result.getIdCardNo());
			address.setText(result.getAddress());
			// Parses the coordinates only when they are non-empty; otherwise the current static
			// value stays.
			if (!TextUtils.isEmpty(result.getLatitude())) {
				latitude = Double.parseDouble(result.getLatitude());
			}
			if (!TextUtils.isEmpty(result.getLongitude())) {
				longitude = Double.parseDouble(result.getLongitude());
			}
			rangeId = result.getServiceRangeId();
			// Each comma-separated label entry holds "->"-separated levels, and only the third is
			// shown. For example, "a->b->c,d->e->f" is displayed as "c,f".
			if (!TextUtils.isEmpty(result.getServiceRangeLabel())) {
				String rang = result.getServiceRangeLabel();
				StringBuffer sbs = new StringBuffer();
				String[] rangArr = rang.split(",");
				int len = rangArr.length;
				for (int i = 0; i < len; i++) {
					if (sbs.toString().length() > 0) {
						sbs.append(",");
					}
					if (!TextUtils.isEmpty(rangArr[i])) {
						sbs.append(rangArr[i].split("->")[2]);
					}
				}
				scop.setText(sbs.toString());
			}
			
			// URLs and ids are paired by index, with the loop bound set by the number of ids, and
			// empty URLs are skipped.
			if (!TextUtils.isEmpty(result.getQualificationUrls())) {
				String[] imageUriArr = result.getQualificationUrls().split(",");
				String[] imageIdsArr = result.getQualificationIds().split(",");
				if (imageUriArr != null && imageIdsArr != null) {
					int len = imageIdsArr.length;
					for (int i = 0; i < len; i++) {
						if (!TextUtils.isEmpty(imageUriArr[i])) {
							qualificationMap.put(imageUriArr[i], imageIdsArr[i]);
						}
					}
				}
			}
		}
	}

	/**
	 * Writes the chosen menu item's title into the anchor view itself, so the anchor must be a
	 * TextView. Returning false does not mark the click as handled.
	 */
	private void showArgsPopu(View view, int res) {
		PopupMenuCompat menu = PopupMenuCompat.newInstance(getActivity(), view);
		menu.inflate(res);
		menu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				((TextView) view).setText(item.getTitle().toString());
				return false;
			}
		});
		menu.show();
	}

	/**
	 * Updates the range only when the intent carries a rangeId extra. refreshAddress runs for
	 * every broadcast on this action either way.
	 */
	class ServiceDataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.hasExtra("rangeId")) {
				rangeName = intent.getStringExtra("rangeName");
				rangeId = intent.getStringExtra("rangeId");
				scop.setText(rangeName);
			}
				refreshAddress();
		}

	}
}
