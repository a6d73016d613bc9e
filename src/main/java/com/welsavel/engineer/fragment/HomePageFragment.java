/*
 * Drives a home screen that shows one of three things above an auto-scrolling ad banner: the
 * signed-in user's recent work orders, a list of recent completed deals, or an empty-state prompt
 * chosen by login and user state. onCreateView wires the views and calls showData, which either
 * shows a join prompt or posts for the first order page and the waiting-order count. An empty or
 * failed order response falls through getDD and showEmptyByUserState into further requests for
 * recent deals, audit text or contact info, whose replies call back into the varargs
 * showEmptyByUserState. Whichever of myAdapter or dynamicAdapter is in use decides what a row
 * click opens and what pull-to-refresh reloads. Three broadcast receivers, registered in
 * onActivityCreated and removed in onDestroy, rerun the load, and preference keys hold login and
 * work state between screens.
 */
package com.welsavel.engineer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.application.BaseApplication;
import com.telrolin.util.core.ListUtils;
import com.telrolin.util.core.TimeUtil;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.telrolin.widget.viewpager.AutoScrollViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welsavel.engineer.R;
import com.welsavel.engineer.activity.EngineerDetailActivity;
import com.welsavel.engineer.activity.GetOrderActivity;
import com.welsavel.engineer.activity.HomePageActivity;
import com.welsavel.engineer.activity.IncomeTrendsActivity;
import com.welsavel.engineer.activity.InfoPerfectActivity;
import com.welsavel.engineer.activity.LoginActivity;
import com.welsavel.engineer.activity.OrderDetailsActivity;
import com.welsavel.engineer.activity.PayActivity;
import com.welsavel.engineer.activity.WebActivity;
import com.welsavel.engineer.adapter.ImagePagerAdapter;
import com.welsavel.engineer.application.MyApplication;
import com.welsavel.engineer.entity.AdEntity;
import com.welsavel.engineer.entity.IncomeTrendsEntity;
import com.welsavel.engineer.entity.OrderInfoListEntity;
import com.welsavel.engineer.entity.OrderListEntity;
import com.welsavel.engineer.http.MyHttpClient;
import com.welsavel.engineer.utils.Constants;
import com.welsavel.engineer.utils.DeviceUtils;
import com.welsavel.engineer.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class HomePageFragment extends CommonFragment {

	/**
	 * countBtn shows the waiting-order count from getOrderList and opens the order-taking screen.
	 * restBtn is visible only while the stored work state is not "1". newDynamic is a badge set by
	 * hasNewDynamic and cleared when the trends screen is opened.
	 */
	private Button countBtn, restBtn, emptyOption, newDynamic;
	private PullToRefreshListView listView;

	/**
	 * Indexed by Date.getDay(), which returns 0 for Sunday through 6 for Saturday, so a Wednesday
	 * gives index 3.
	 */
	private static final String[] weekArr = new String[] { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
	private RelativeLayout emptyLayout;
	private TextView emptyLabel, emptyLabel1, emptyLabel2;
	private RelativeLayout emptyLabelLayout;

	/**
	 * One-based page number for the order list. It is reset to 1 for a fresh load and incremented
	 * only by the pull-up task before it requests the next page.
	 */
	private int currentPage = 1;

	/**
	 * The click and refresh handlers check myAdapter first and use dynamicAdapter only when it is
	 * null. fillAdapter sets myAdapter to null when the order list comes back empty.
	 */
	private MyAdapter myAdapter;
	private DynamicAdapter dynamicAdapter;

	private HistoryOrderRefreshReceiver historyOrderRefreshReceiver = new HistoryOrderRefreshReceiver();
	private AutoScrollViewPager viewPager;
	private LinearLayout dotLayout;
	/**
	 * Replaced by getAdList on success and read by MyOnPageChangeListener to map pager positions
	 * back to image indexes. dotViewsList holds one dot per image, in the same order.
	 */
	private List<AdEntity.ImgInfoListEntity> imageList = new ArrayList<AdEntity.ImgInfoListEntity>();
	private List<View> dotViewsList = new ArrayList<View>();
	private WorkPlaceRefreshReceiver workPlaceRefreshReceiver = new WorkPlaceRefreshReceiver();
	private NewOrderRefreshReceiver newOrderRefreshReceiver = new NewOrderRefreshReceiver();

	// 顶部的item
	TextView subTitle;
	public TextView title;
	public ImageButton back, go;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so no container supplies layout parameters for the root view.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_homepage_fragment, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.main_pull_refresh_view);
		viewPager = (AutoScrollViewPager) view.findViewById(R.id.auto_scroll_viewpager);
		dotLayout = (LinearLayout) view.findViewById(R.id.dotLayout);
		countBtn = (Button) view.findViewById(R.id.order_count_btn);
		restBtn = (Button) view.findViewById(R.id.user_rest_btn);
		emptyOption = (Button) view.findViewById(R.id.main_empty_option);
		newDynamic = (Button) view.findViewById(R.id.new_dynamic);
		emptyLabel = (TextView) view.findViewById(R.id.main_empty_label);
		emptyLabel1 = (TextView) view.findViewById(R.id.main_empty_label1);
		emptyLabel2 = (TextView) view.findViewById(R.id.main_empty_label2);
		emptyLabelLayout = (RelativeLayout) view.findViewById(R.id.main_empty_label_layout);
		emptyLayout = (RelativeLayout) view.findViewById(R.id.main_empty_layout);
		// The adapter index is position - 1, treating the first list row as a header. The order
		// list takes priority when both adapters exist.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (myAdapter != null) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), OrderDetailsActivity.class);
					intent.putExtra("orderId", myAdapter.getOrderId(position - 1));
					startActivity(intent);
				} else if (dynamicAdapter != null) {
					Intent intent = new Intent(getActivity(), EngineerDetailActivity.class);
					intent.putExtra("engineerId", dynamicAdapter.getEngineerId(position - 1));
					startActivity(intent);
				}
			}
		});
		countBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(getActivity(), GetOrderActivity.class);
				startActivity(intent);
			}
		});
		restBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				workStateDialog();
			}
		});

		// title and subTitle must be looked up before the showData call below, which writes the
		// current time label and the weekday into them.
		subTitle = (TextView) view.findViewById(R.id.sub_title);
		title = (TextView) view.findViewById(R.id.title);

		back = (ImageButton) view.findViewById(R.id.back);
		go = (ImageButton) view.findViewById(R.id.go);
		// The right-hand button opens the income trends screen and hides the new-activity badge.
		// The left button keeps its place in the layout but is invisible.
		go.setImageResource(R.drawable.dongtai);
		back.setVisibility(View.INVISIBLE);
		go.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), IncomeTrendsActivity.class);
				startActivity(intent);
				if (newDynamic.getVisibility() == View.VISIBLE) {
					newDynamic.setVisibility(View.GONE);
				}
			}
		});

		showData();

		return view;
	}

	/**
	 * Refreshes the header text, then picks the content. When isLogin finds no stored credentials,
	 * it shows the join prompt with a button to the login screen (isBack true). Otherwise it
	 * starts two independent requests, for the first order page and for the waiting-order count,
	 * whose replies update the list and countBtn.
	 */
	public void showData() {

		title.setText(TimeUtil.compareNowTime(System.currentTimeMillis()));
		Date date = new Date(System.currentTimeMillis());
		subTitle.setText(weekArr[date.getDay()]);

		if (!isLogin()) {
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			emptyLabel.setVisibility(View.GONE);
			emptyLabelLayout.setVisibility(View.VISIBLE);
			emptyLabel.setText("大国工匠，精艺兴邦\n加入匠帮，订单多多哦！");
			emptyLabel1.setText("大国工匠，精艺兴邦");
			emptyLabel2.setText("加入匠帮，订单多多哦！");
			emptyOption.setVisibility(View.VISIBLE);
			emptyOption.setText("立即加入");
			emptyOption.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), LoginActivity.class);
					intent.putExtra("isBack", true);
					startActivity(intent);
				}
			});
		} else {
			// Passing false resets currentPage to 1, so the reply rebuilds the adapter rather than
			// appending to it.
			getWorkPlatformOrder(false);
			getOrderList();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so listView already exists for addListener. The receivers are
		// registered on the host activity and must be paired with the unregister calls in
		// onDestroy. The banner ads are fetched once here, not on each showData.
		super.onActivityCreated(savedInstanceState);
		addListener();
		getActivity().registerReceiver(historyOrderRefreshReceiver, new IntentFilter("historyOrderRefresh"));
		getActivity().registerReceiver(workPlaceRefreshReceiver, new IntentFilter("workplacerefresh"));
		getActivity().registerReceiver(newOrderRefreshReceiver, new IntentFilter("historyOrderRefresh"));
		getAdList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Uses the same activity the receivers were registered with. Unregistering a receiver that
		// was never registered throws, so the two methods must stay paired.
		getActivity().unregisterReceiver(historyOrderRefreshReceiver);
		getActivity().unregisterReceiver(workPlaceRefreshReceiver);
		getActivity().unregisterReceiver(newOrderRefreshReceiver);
	}

	private void fillAdapter(List<OrderInfoListEntity.InfoListEntity> infoList) {

		// Replaces or extends the order list. On page 1, or when no adapter exists, it builds a
		// new adapter; a null or empty list gives a count of 0. On later pages it appends. If the
		// adapter ends up empty, myAdapter is cleared so the click and pull handlers switch to the
		// recent-deals path, and getDD decides what to show. For example, a page 2 that returns
		// nothing leaves the page-1 rows in place, because the count is still positive.
		if (currentPage != 1 && myAdapter != null) {
			myAdapter.addMore(infoList);
		} else {
			myAdapter = new MyAdapter(getActivity(), infoList);
			listView.setAdapter(myAdapter);
		}

		if (myAdapter == null || myAdapter.getCount() == 0) {
			myAdapter = null;
			getDD();
		} else {
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	private void fillAD(List<AdEntity.ImgInfoListEntity> imageList) {

		// Sizes the banner to the screen width with a height of 0.375 times the width, so a
		// 1080-pixel-wide screen gives a 1080 by 405 pager. With no images, only the size is set,
		// and the pager and dots are left as they were.
		int sWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(sWidth, (int) (sWidth * 0.375));
		RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(sWidth, (int) (sWidth * 0.375));
		viewPager.setLayoutParams(vlp);
		if (imageList != null && imageList.size() > 0) {
			// The adapter loops endlessly, so page positions can exceed the image count;
			// MyOnPageChangeListener folds them back with a modulo. Pages advance every 3500 ms.
			viewPager.setAdapter(new ImagePagerAdapter(getActivity(), imageList, lp).setInfiniteLoop(true));
			viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			viewPager.setInterval(3500);
			viewPager.startAutoScroll();
			viewPager.setBorderAnimation(false);

			// Clearing first keeps exactly one dot per image when ads are reloaded, since
			// onPageSelected relies on dot indexes matching image indexes.
			dotLayout.removeAllViews();
			dotViewsList.clear();

			for (int i = 0, size = imageList.size(); i < size; i++) {
				View view = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = 4;
				params.rightMargin = 4;
				dotLayout.addView(view, params);
				dotViewsList.add(view);
			}

			// The first image is shown first, so dot 0 starts focused and the rest start blurred.
			for (int i = 0, size = dotViewsList.size(); i < size; i++) {
				if (i == 0) {
					dotViewsList.get(0).setBackgroundResource(R.drawable.dot_focus);
				} else {
					dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
				}
			}
		}
	}

	/*
	 * 添加上下拉刷新
	 */
	private void addListener() {
		// Pull-down reloads from the first page and pull-up loads the next page, each after the
		// fixed delay in the tasks below.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new HeaderRefreshTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new FooterRefreshTask().execute();
			}

		});
	}

	/**
	 * Public entry point used by the broadcast receivers. It reruns the full showData path,
	 * including the login check.
	 */
	public void refreshOrder() {
		showData();
	}

	/**
	 * 获取首页近期工单
	 * 
	 * @param isMore
	 */
	private void getWorkPlatformOrder(boolean isMore) {
		// Loads one page of orders with type "5". isMore false resets to page 1 so that
		// fillAdapter rebuilds the list; true keeps the page already advanced by the footer task,
		// so the reply is appended. onRefreshComplete runs first on both paths to stop the pull
		// indicator. A returnValue other than "1", a parse failure (including a missing
		// returnValue) or a network failure all lead to getDD.
		if (!isMore) {
			currentPage = 1;
		}
		RequestParams params = getCommonParams();
		params.put("pageNo", String.valueOf(currentPage));
		params.put("type", "5");
		MyHttpClient.post(getActivity(), "https://www.service-host.example/m/app2/orderlist", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				listView.onRefreshComplete();
				try {
					LogUtil.getLogger().d(response.toString());
					OrderInfoListEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), OrderInfoListEntity.class);

					if (entity.getReturnValue().equals("1")) {
						fillAdapter(entity.getInfoList());
					} else {
						getDD();
					}

				} catch (Exception e) {
					e.printStackTrace();
					getDD();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				listView.onRefreshComplete();
				getDD();
			}
		});
	}

	/**
	 * 拿最近成交
	 */
	private void getDD() {
		// Chooses between the recent-deals list and an empty state when there are no orders to
		// show. User states "2" and "4" load recent deals; any other state hides the list and
		// hands off to showEmptyByUserState.
		String userState = MyApplication.getUserState();
		switch (userState) {
		case "2":
		case "4":
			getDynamicData();
			break;
		default:
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			showEmptyByUserState();
			break;
		}
	}

	/**
	 * 获取广告列表
	 */
	private void getAdList() {

		// Fetches banner ads once. On returnValue "1", the list is kept in imageList for the page
		// listener before the banner is drawn. Failures and parse errors leave the banner
		// unchanged.
		MyHttpClient.post(getActivity(), "https://www.service-host.example/m/app2/home", getCommonParams(), new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					LogUtil.getLogger().d(response.toString());
					AdEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), AdEntity.class);
					if (entity.getReturnValue().equals("1")) {
						imageList = entity.getImgInfoList();
						fillAD(imageList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * 获取审核提示信息
	 */
	private void getRes() {

		// Requests type "1" text and passes auditTip, auditHelperUrl and auditHelperTitle to the
		// varargs showEmptyByUserState as objs[0], objs[1] and objs[2]. The state "3" branch
		// quotes objs[0], and the "2"/"4" branch opens objs[1] titled objs[2]. A missing key makes
		// getString throw, and the catch leaves the screen unchanged.
		RequestParams params = getCommonParams();
		params.put("type", "1");
		MyHttpClient.post(getActivity(), "https://www.service-host.example/m/app2/GetRes", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					LogUtil.getLogger().d(response.toString());
					showEmptyByUserState(response.getString("auditTip"), response.getString("auditHelperUrl"), response.getString("auditHelperTitle"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	private void getOrderList() {
		// Sets countBtn from the size of the waiting-order list; for example, three entries show
		// "3". A null entity, null list or empty list hides the button and writes 0. Parse errors
		// are ignored and keep the old count.
		RequestParams params = getCommonParams();

		MyHttpClient.post(getActivity(), "https://www.service-host.example/m/app2/waitorderlist", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					LogUtil.getLogger().d(response.toString());
					OrderListEntity orderListEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), OrderListEntity.class);
					if (orderListEntity == null || orderListEntity.getInfoList() == null || orderListEntity.getInfoList().size() == 0) {
						countBtn.setVisibility(View.INVISIBLE);
						countBtn.setText(String.valueOf(0));
					} else {
						countBtn.setVisibility(View.VISIBLE);
						countBtn.setText(String.valueOf(orderListEntity.getInfoList().size()));
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * Listens for the "historyOrderRefresh" action and reruns showData through refreshOrder.
	 * Unlike HistoryOrderRefreshReceiver it does not reset currentPage itself, though
	 * getWorkPlatformOrder(false) does.
	 */
	class NewOrderRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshOrder();
		}

	}

	/*
	 * 
	 * 广播刷新数据
	 */
	class WorkPlaceRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each "workplacerefresh" broadcast reloads the screen. When the intent carries a
			// non-empty field1 text, the host activity also refreshes (the cast requires a
			// HomePageActivity host) and that text is shown in a dialog. The dialog offers payment
			// only when the statusCode extra equals "8".
			refreshOrder();
			if (!TextUtils.isEmpty(intent.getStringExtra("field1"))) {
				((HomePageActivity) getActivity()).refreshMe();
				authDialog2(intent.getStringExtra("field1"), intent.getStringExtra("statusCode").equals("8"));
			}
		}

	}

	/****
	 * 
	 * 状态提示对话框
	 * 
	 */
	public void authDialog2(final String label, boolean isFeel) {

		// Builds a slide-up dialog with no title that cannot be closed by touching outside it.
		// With isFeel true it has a pay button that opens PayActivity and a cancel button;
		// otherwise it has a single acknowledge button. Each button handler dismisses the dialog
		// itself.
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
		dialogBuilder.withTitle(null).withTitleColor("#ffffff").withMessage(label).isCancelableOnTouchOutside(false).withDuration(700)
				.withEffect(Effectstype.SlideBottom);

		if (isFeel) {
			dialogBuilder.withButton1Text("去缴费");
			dialogBuilder.withButton2Text("取消");

			dialogBuilder.setButton1Click(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.setClass(getActivity(), PayActivity.class);
					startActivity(intent);
					dialogBuilder.dismiss();
				}
			});

			dialogBuilder.setButton2Click(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogBuilder.dismiss();
				}
			});
		} else {
			dialogBuilder.withButton1Text("我知道了");
			dialogBuilder.setButton1Click(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogBuilder.dismiss();
				}
			});
		}
		dialogBuilder.show();
	}

	/**
	 * 更新为 工作中状态dialog
	 */
	public void workStateDialog() {
		// Asks for confirmation before switching the user to working. Confirming posts work state
		// "1" through setWorkState and closes the dialog; back or an outside touch dismisses it
		// without a request.
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
		dialogBuilder.withTitle(null).withTitleColor("#ffffff").withMessage("您确定要修改为工作中吗？").isCancelableOnTouchOutside(true).isCancelable(true)
				.withDuration(700).withEffect(Effectstype.SlideBottom).withButton1Text("更改").withButton2Text("取消").setButton1Click(new OnClickListener() {

					@Override
					public void onClick(View v) {
						setWorkState("1");
						dialogBuilder.dismiss();
					}
				}).setButton2Click(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				}).show();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-syncs restBtn visibility from stored state each time the screen returns, then asks
		// the host HomePageActivity to refresh its own user data; the cast requires that host.
		getUserInfo();
		((HomePageActivity) getActivity()).getUserInfo();
	}

	public void getUserInfo() {
		// restBtn stays hidden while the saved "userworkstate" is "1", as written by setWorkState.
		// Otherwise it is shown only for a logged-in user; when logged out, its visibility is left
		// unchanged.
		if (getCoreApplication().getPreferenceConfig().getString("userworkstate", "").equals("1")) {
			restBtn.setVisibility(View.GONE);
		} else {
			if (isLogin()) {
				restBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setWorkState(final String workState) {
		// Posts the new work status, and only returnValue "1" counts as success. On success the
		// button is hidden and the state is saved under "userworkstate", so getUserInfo keeps the
		// button hidden on later resumes. A null or missing returnValue becomes "" and shows the
		// failure toast; a network failure shows nothing.
		RequestParams params = getCommonParams();
		params.put("workstatus", workState);
		MyHttpClient.post(getActivity(), "https://www.service-host.example/m/app2/setworkstatus", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					LogUtil.getLogger().d(response.toString());
					String returnValue = response.isNull("returnValue") ? "" : response.getString("returnValue");
					if (returnValue.equals("1")) {
						CustomToast.showToast(getCoreApplication(), "工作状态设置成功");
						restBtn.setVisibility(View.GONE);
						getCoreApplication().getPreferenceConfig().setString("userworkstate", workState);
					} else {
						CustomToast.showToast(getCoreApplication(), "工作状态设置失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	private void showEmptyByUserState() {
		// Fills the empty state, fetching its texts first where needed. States "2"/"4" try recent
		// deals, "0"/"3" fetch audit texts with getRes, and all others call the varargs form with
		// two empty strings. For state "1", those empty strings make the varargs form call
		// getKingInfo, whose reply calls back with a name and phone. The full trace is "1" → ("",
		// "") → getKingInfo → (Name, ServicePhone) → contact text.
		String userState = MyApplication.getUserState();
		switch (userState) {
		case "2":
		case "4":
			getDynamicData();
			break;
		case "0":
		case "3":
			getRes();
			break;
		default:
			showEmptyByUserState("", "");
			break;
		}
	}

	private void showEmptyByUserState(final String... objs) {

		// Renders the empty layout for the current user state from strings gathered by the
		// requests above. Which indexes of objs are read depends on the caller: getKingInfo passes
		// a name and phone, and getRes passes a tip, link and link title. Logged-out users get the
		// same join prompt as in showData; unlisted state values only make the empty layout
		// visible.
		if (isLogin()) {
			String userState = MyApplication.getUserState();
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);

			switch (userState) {
			case "0":
				emptyLabel.setVisibility(View.VISIBLE);
				emptyLabelLayout.setVisibility(View.GONE);
				emptyLabel.setText("您尚未申请认证");
				emptyOption.setVisibility(View.VISIBLE);
				emptyOption.setText("立刻申请");
				emptyOption.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), InfoPerfectActivity.class);
						getActivity().startActivity(intent);
					}
				});

				break;
			case "1":
				try {
					// Both a name and a phone are needed. If either is empty, or fewer than two
					// strings were passed so the index throws, the contact details are fetched
					// again through getKingInfo. The button dials objs[1], the phone.
					if (TextUtils.isEmpty(objs[0]) || TextUtils.isEmpty(objs[1])) {
						getKingInfo();
					} else {
						emptyLabel.setVisibility(View.GONE);
						emptyLabelLayout.setVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.VISIBLE);
						emptyLabel.setText("您的资料正在审核，如有疑问，请联系帮主");
						emptyLabel1.setText("您的资料正在审核，如有疑问，请联系帮主");
						emptyLabel2.setText(objs[0] + ":" + objs[1]);
						emptyOption.setVisibility(View.VISIBLE);
						emptyOption.setText("联系帮主");
						emptyOption.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								DeviceUtils.callPhone(getActivity(), objs[1]);
							}
						});
					}

				} catch (Exception e) {
					getKingInfo();
				}
				break;
			case "2":
			case "4":
				// getRes supplies objs[1] and objs[2] here as the link and title of the web page
				// that the button opens without its bottom bar.
				emptyLabel.setVisibility(View.GONE);
				emptyLabel1.setVisibility(View.GONE);
				emptyLabelLayout.setVisibility(View.VISIBLE);
				emptyLabel.setText("");
				emptyLabel1.setText("");
				emptyLabel2.setText("【匠帮知道】想快速提升自己的等级吗？想在接单的同时获得更多的匠帮奖励吗？点这里！");
				emptyLabel2.setVisibility(View.VISIBLE);
				emptyOption.setVisibility(View.VISIBLE);
				emptyOption.setText("去看看");
				emptyOption.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), WebActivity.class);
						intent.putExtra("showBottom", false);
						intent.putExtra("titleName", objs[2]);
						intent.putExtra("serverUrl", objs[1]);
						getActivity().startActivity(intent);
					}
				});
				break;
			case "3":
				emptyLabel.setVisibility(View.VISIBLE);
				emptyLabelLayout.setVisibility(View.GONE);
				// objs[0] is the auditTip from getRes, quoted inside the failure message.
				emptyLabel.setText("由于" + "\"" + objs[0] + "\"" + "，您的资料审核失败。");
				emptyOption.setVisibility(View.VISIBLE);
				emptyOption.setText("重新提交");
				emptyOption.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), InfoPerfectActivity.class);
						getActivity().startActivity(intent);
					}
				});
				break;
			// State "7" shows the same join prompt as a logged-out user.
			case "7":
				emptyLabel.setVisibility(View.GONE);
				emptyLabelLayout.setVisibility(View.VISIBLE);
				emptyLabel.setText("大国工匠，精艺兴邦\n加入匠帮，订单多多哦！");
				emptyLabel1.setText("大国工匠，精艺兴邦");
				emptyLabel2.setText("加入匠帮，订单多多哦！");
				emptyOption.setVisibility(View.VISIBLE);
				emptyOption.setText("立即加入");
				emptyOption.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), LoginActivity.class);
						intent.putExtra("isBack", true);
						startActivity(intent);
					}
				});
				break;
			default:
				break;
			}

		} else {
			emptyLabel.setVisibility(View.GONE);
			emptyLabelLayout.setVisibility(View.VISIBLE);
			emptyLabel.setText("大国工匠，精艺兴邦\n加入匠帮，订单多多哦！");
			emptyLabel1.setText("大国工匠，精艺兴邦");
			emptyLabel2.setText("加入匠帮，订单多多哦！");
			emptyOption.setVisibility(View.VISIBLE);
			emptyOption.setText("立即加入");
			emptyOption.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), LoginActivity.class);
					intent.putExtra("isBack", true);
					startActivity(intent);
				}
			});
		}
	}

	public boolean isLogin() {
		// Counts as logged in only when both the stored login name and password are non-empty; no
		// request is made.
		String loginName = BaseApplication.getApplication().getPreferenceConfig().getString("loginname", "");
		String loginPwd = BaseApplication.getApplication().getPreferenceConfig().getString("password", "");

		return !(TextUtils.isEmpty(loginName) || TextUtils.isEmpty(loginPwd));
	}

	public void hasNewDynamic(String lastCheckTime) {
		// Sets the badge on the income trends button. An empty last-check time shows it at once;
		// otherwise the server is asked, and the badge is shown only when returnValue and
		// hasNewOrderFinshed are both "1". The check time is then overwritten with the current
		// time in "yyyy-MM-dd HH:mm:ss" form right away, before any reply, so the next call
		// compares against this moment. Any exception, including one from the preference write, is
		// swallowed.
		try {
			if (TextUtils.isEmpty(lastCheckTime)) {
				newDynamic.setVisibility(View.VISIBLE);
			} else {
				RequestParams params = getCommonParams();
				params.put("checkOn", lastCheckTime);
				MyHttpClient.post(getActivity(), "https://www.service-host.example//m/app2/newOrderFinshed", params, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							LogUtil.getLogger().d(response.toString());
							String returnValue = response.isNull("returnValue") ? "" : response.getString("returnValue");
							String hasNewOrderFinshed = response.isNull("hasNewOrderFinshed") ? "" : response.getString("hasNewOrderFinshed");
							if (returnValue.equals("1") && hasNewOrderFinshed.equals("1")) {
								newDynamic.setVisibility(View.VISIBLE);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			MyApplication.getApplication().getPreferenceConfig()
					.setString("income_update_state_time", TimeUtil.compareTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
		} catch (Exception e) {

		}
	}

	/**
	 * 最近成交
	 */
	private void getDynamicData() {
		// Shows progress until the reply arrives. A non-empty list replaces the screen content
		// through fillDynamicAdapter, while an empty one falls back to getRes for the empty-state
		// texts. A parse error leaves the screen as it is, and onRefreshComplete ends any pull in
		// progress on both paths.
		showProgress();
		MyHttpClient.post(getActivity(), "https://www.service-host.example//m/app2/lastincomelist", getCommonParams(), new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				hideProgress();
				try {
					LogUtil.getLogger().d(response.toString());
					IncomeTrendsEntity incomeTrendsEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), IncomeTrendsEntity.class);
					if (!ListUtils.isEmpty(incomeTrendsEntity.getInfoList())) {
						fillDynamicAdapter(incomeTrendsEntity.getInfoList());
					} else {
						getRes();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				listView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				hideProgress();
				listView.onRefreshComplete();
			}
		});
	}

	/**
	 * 获取 客服信息
	 */
	private void getKingInfo() {
		// Looks up contact info by Constants.addressAll and passes Name and ServicePhone back into
		// the state "1" branch of showEmptyByUserState. A missing key makes getString throw, and
		// nothing further is shown.
		RequestParams params = getCommonParams();
		params.put("Address", Constants.addressAll);
		MyHttpClient.post(getActivity(), "https://www.service-host.example//m/app2/GetKingByAddress", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				hideProgress();
				try {
					LogUtil.getLogger().d(response.toString());
					showEmptyByUserState(response.getString("Name"), response.getString("ServicePhone"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				hideProgress();
			}
		});
	}

	private void fillDynamicAdapter(List<IncomeTrendsEntity.InfoListEntity> incomeTrendsList) {
		// Reuses the existing adapter by swapping its list, but still sets it on the list view
		// because the order adapter may be attached at that point. An empty list only hides the
		// list.
		if (ListUtils.isEmpty(incomeTrendsList)) {
			listView.setVisibility(View.GONE);
		} else {
			if (dynamicAdapter != null) {
				dynamicAdapter.refrshAdapter(incomeTrendsList);
			} else {
				dynamicAdapter = new DynamicAdapter(getActivity(), incomeTrendsList);
			}
			listView.setAdapter(dynamicAdapter);
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * View holder cached in each recycled row's tag, so getView can skip the findViewById lookups.
	 */
	static class DynamicView {

		private TextView itemServiceType;
		private TextView itemServiceTime;
		private TextView itemServiceAddress;
		private TextView itemServiceEngineer;

	}

	/**
	 * Backs the recent-deals list. Rows show the service path, start time, distance and address,
	 * and a masked user name; clicks read getEngineerId.
	 */
	private class DynamicAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private List<IncomeTrendsEntity.InfoListEntity> incomeTrendsList;

		public DynamicAdapter(Context context, List<IncomeTrendsEntity.InfoListEntity> incomeTrendsList) {
			mInflater = LayoutInflater.from(context);
			this.incomeTrendsList = incomeTrendsList;
		}

		/**
		 * Replaces the list reference rather than copying the list, then redraws.
		 */
		public void refrshAdapter(List<IncomeTrendsEntity.InfoListEntity> incomeTrendsList) {
			this.incomeTrendsList = incomeTrendsList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return incomeTrendsList == null ? 0 : incomeTrendsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Maps a null engineer id to an empty string for the detail screen's extra.
		 */
		public String getEngineerId(int position) {
			return incomeTrendsList.get(position).getEngineerId() == null ? "" : incomeTrendsList.get(position).getEngineerId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DynamicView holder = null;
			if (convertView == null) {
				holder = new DynamicView();
				convertView = mInflater.inflate(R.layout.activity_income_trends_list_item, parent, false);
				holder.itemServiceType = (TextView) convertView.findViewById(R.id.item_service_type);
				holder.itemServiceTime = (TextView) convertView.findViewById(R.id.item_service_time);
				holder.itemServiceAddress = (TextView) convertView.findViewById(R.id.item_service_address);
				holder.itemServiceEngineer = (TextView) convertView.findViewById(R.id.item_service_engineer);
				convertView.setTag(holder);
			} else {
				holder = (DynamicView) convertView.getTag();
			}

			// Shows "parent>service" when a parent name exists, otherwise only the service name.
			holder.itemServiceType.setText((TextUtils.isEmpty(incomeTrendsList.get(position).getParentServiceName()) ? "" : incomeTrendsList.get(position)
					.getParentServiceName()
					+ ">") + incomeTrendsList.get(position).getServiceName());

			holder.itemServiceTime.setText(incomeTrendsList.get(position).getOrderBeginOn());
			// A distance of "0.00" counts as unknown, like an empty one. For example, distance
			// "3.20" with address "A" gives "3.20千米|A", while "0.00" with the same address gives
			// "未知距离|A".
			if (!TextUtils.isEmpty(incomeTrendsList.get(position).getDistance()) && !"0.00".equals(incomeTrendsList.get(position).getDistance())) {
				holder.itemServiceAddress.setText(incomeTrendsList.get(position).getDistance()
						+ (TextUtils.isEmpty(incomeTrendsList.get(position).getAddress()) ? "千米" : ("千米|" + incomeTrendsList.get(position).getAddress())));
			} else {
				holder.itemServiceAddress.setText("未知距离" + (TextUtils.isEmpty(incomeTrendsList.get(position).getAddress()) ? "" : ("|" + incomeTrendsList.get(position).getAddress())));
			}
			// Only the first character of the user name is kept, followed by asterisks; for
			// example, "Abc" becomes "A***接单". The text is set only when a name exists.
			if (!TextUtils.isEmpty(incomeTrendsList.get(position).getUserName())) {
				holder.itemServiceEngineer.setText(incomeTrendsList.get(position).getUserName().substring(0, 1) + "***接单");
			}

			return convertView;
		}
	}

	/**
	 * Waits two seconds off the main thread, then on the main thread loads the next order page if
	 * the order list is shown. The recent-deals list has no paging, so in that case it only ends
	 * the pull.
	 */
	private class FooterRefreshTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (myAdapter != null) {
				currentPage++;
				getWorkPlatformOrder(true);
			} else {
				listView.onRefreshComplete();
			}
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The endless pager reports ever-growing positions, so each is reduced modulo the
			// image count. With 3 images, position 7 focuses dot 1 and blurs the other two.
			if (imageList != null && imageList.size() > 0) {
				int pos = position % imageList.size();
				for (int i = 0, size = dotViewsList.size(); i < size; i++) {
					if (i == pos) {
						dotViewsList.get(pos).setBackgroundResource(R.drawable.dot_focus);
					} else {
						dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
					}
				}
			}

		}

	}

	/**
	 * Holder for an order row, cached in the row's tag.
	 */
	static class MyView {
		TextView itemTitle;
		TextView itemNo;
		TextView itemState;
		TextView itemName;
		TextView itemTime;
		TextView itemDay;
		TextView itemAddress;
		RelativeLayout leftLayout;
	}

	/**
	 * Backs the recent-order list. Its rows grow through addMore as pages arrive, and clicks read
	 * getOrderId.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private List<OrderInfoListEntity.InfoListEntity> infoList;

		public MyAdapter(Context context, List<OrderInfoListEntity.InfoListEntity> infoList) {

			mInflater = LayoutInflater.from(context);
			this.infoList = infoList;
		}

		/**
		 * Appends a later page in order and redraws. A null page is ignored, and a null current
		 * list is first replaced by a new one.
		 */
		private void addMore(List<OrderInfoListEntity.InfoListEntity> minfoList) {
			if (minfoList != null) {
				if (infoList == null) {
					infoList = new ArrayList<OrderInfoListEntity.InfoListEntity>();
				}
				for (OrderInfoListEntity.InfoListEntity entity : minfoList) {
					infoList.add(entity);
				}
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return infoList == null ? 0 : infoList.size();
		}

		@Override
		public Object getItem(int position) {
			return infoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public String getOrderId(int position) {
			return infoList.get(position).getOrderId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyView holder = null;
			if (convertView == null) {
				holder = new MyView();
				convertView = mInflater.inflate(R.layout.activity_homepage_item, parent, false);
				holder.itemTitle = (TextView) convertView.findViewById(R.id.item_title);
				holder.itemNo = (TextView) convertView.findViewById(R.id.item_no);
				holder.itemState = (TextView) convertView.findViewById(R.id.item_state);
				holder.itemName = (TextView) convertView.findViewById(R.id.item_name);
				holder.itemTime = (TextView) convertView.findViewById(R.id.item_time);
				holder.itemDay = (TextView) convertView.findViewById(R.id.item_date);
				holder.itemAddress = (TextView) convertView.findViewById(R.id.item_address);
				holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.left_layout);
				convertView.setTag(holder);
			} else {
				holder = (MyView) convertView.getTag();
			}
			holder.itemTitle.setText(infoList.get(position).getParentServiceName() + ">" + infoList.get(position).getServiceName());
			holder.itemTime.setText(infoList.get(position).getOrderTime());
			// Drops the first five characters of the order day, so the value must be at least five
			// characters long or substring throws.
			holder.itemDay.setText(infoList.get(position).getOrderDay().substring(5, infoList.get(position).getOrderDay().length()));
			// Uses the same distance rule as the recent-deals rows: an empty distance or "0.00"
			// shows the unknown-distance text before the address.
			if (!TextUtils.isEmpty(infoList.get(position).getDistance()) && !"0.00".equals(infoList.get(position).getDistance())) {
				holder.itemAddress.setText(infoList.get(position).getDistance()
						+ (TextUtils.isEmpty(infoList.get(position).getAddress()) ? "千米" : ("千米|" + infoList.get(position).getAddress())));
			} else {
				holder.itemAddress.setText("未知距离" + (TextUtils.isEmpty(infoList.get(position).getAddress()) ? "" : ("|" + infoList.get(position).getAddress())));
			}

			holder.itemNo.setText(infoList.get(position).getOrderNo());
			holder.itemState.setText(infoList.get(position).getStatusName());
			// mutate gives this row its own copy of the background, so recolouring it does not
			// change other rows drawn from the same drawable resource.
			GradientDrawable gradientDrawable = (GradientDrawable) holder.leftLayout.getBackground().mutate();
			// Colours the status text and the left bar by status code. "7" and any code not listed
			// keep whatever colours the row already had.
			switch (infoList.get(position).getStatus()) {
			case "1":
			case "2":
				holder.itemState.setTextColor(getResources().getColor(R.color.order_status_wait));
				gradientDrawable.setColor(getResources().getColor(R.color.order_status_wait));
				break;
			case "3":
			case "4":
				gradientDrawable.setColor(getResources().getColor(R.color.order_status_deal));
				holder.itemState.setTextColor(getResources().getColor(R.color.order_status_deal));
				break;
			case "5":
				gradientDrawable.setColor(getResources().getColor(R.color.order_status_selected));
				holder.itemState.setTextColor(getResources().getColor(R.color.order_status_selected));
				break;
			case "6":
				gradientDrawable.setColor(getResources().getColor(R.color.order_status_readd));
				holder.itemState.setTextColor(getResources().getColor(R.color.order_status_readd));
				break;
			case "7":
				break;
			case "8":
				gradientDrawable.setColor(getResources().getColor(R.color.order_status_over));
				holder.itemState.setTextColor(getResources().getColor(R.color.order_status_over));
				break;
			case "10":
			case "14":
			case "103":
				gradientDrawable.setColor(getResources().getColor(R.color.order_status_cancel));
				holder.itemState.setTextColor(getResources().getColor(R.color.order_status_cancel));
				break;
			}
			return convertView;
		}
	}

	/**
	 * Waits two seconds in the background, then reloads the first order page, or the recent deals
	 * when no order adapter exists.
	 */
	private class HeaderRefreshTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (myAdapter != null) {
				currentPage = 1;
				getWorkPlatformOrder(false);
			} else {
				getDynamicData();
			}
		}
	}

	/**
	 * Resets paging and reloads the whole screen on a "historyOrderRefresh" broadcast.
	 */
	class HistoryOrderRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			currentPage = 1;
			refreshOrder();
		}

	}
}
