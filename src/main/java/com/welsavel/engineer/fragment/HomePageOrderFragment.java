/*
 * Shows a pageable, pull-to-refresh list of orders filtered by a type code, fetched from the
 * server one page at a time. getHistoryOrder posts the current page number and type, parses the
 * reply into OrderInfoListEntity and passes the rows to fillAdapter. fillAdapter rebuilds the
 * adapter on page 1 or appends on later pages, then switches between the list and an empty-state
 * message. Pull-down, the "historyOrderRefresh" broadcast and a type picked from the title's popup
 * menu all reload page 1, while pull-up advances currentPage and loads more. currentPage and type
 * are shared by every request path, so each request uses whatever values are set when it starts.
 */
package com.welsavel.engineer.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.util.core.ListUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welsavel.engineer.R;
import com.welsavel.engineer.activity.OrderDetailsActivity;
import com.welsavel.engineer.entity.OrderInfoListEntity;
import com.welsavel.engineer.http.MyHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.taig.pmc.PopupMenuCompat;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 首页的OrderFragment
 *
 */
@SuppressLint("ValidFragment")
public class HomePageOrderFragment extends CommonFragment {
	private PullToRefreshListView listView;
	private MyAdapter myAdapter;
	/**
	 * One-based page number sent as pageNo; it is rolled back by one when a load-more request
	 * returns nothing or fails, so the same page is asked for again on the next pull-up.
	 */
	private int currentPage = 1;
	private TextView emptyInfo;
	/**
	 * Created with the fragment so the same instance is registered in onActivityCreated and
	 * unregistered in onDestroy.
	 */
	private HistoryOrderRefreshReceiver historyOrderRefreshReceiver = new HistoryOrderRefreshReceiver();
	private String type = "0"; // 订单类型
	private TextView title;
	
	public HomePageOrderFragment(){
	}
	
	
	
	/**
	 * The system recreates fragments through the no-argument constructor, so a type passed here is
	 * not kept after recreation and falls back to "0".
	 */
	public HomePageOrderFragment(String _type){
		type = _type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View container_view = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_homepage_fragment_order, null);
		listView = (PullToRefreshListView) container_view
				.findViewById(R.id.main_pull_refresh_view);
		emptyInfo = (TextView) container_view.findViewById(R.id.empty_info);
		title = (TextView) container_view.findViewById(R.id.title);
		return container_view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getHistoryOrder(false);
		addListener();
		getActivity().registerReceiver(historyOrderRefreshReceiver,
				new IntentFilter("historyOrderRefresh"));
		// The request above answers later on a callback, so this runs first and shows the empty
		// message until rows arrive: currentPage is 1 and a null list counts as zero rows.
		fillAdapter(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(historyOrderRefreshReceiver);
	}

	/**
	 * 填充适配器
	 */
	private void fillAdapter(List<OrderInfoListEntity.InfoListEntity> infoList) {
		// Page 1 always rebuilds the adapter, discarding rows from an earlier type or refresh;
		// later pages append to the existing one.
		if (myAdapter == null || currentPage == 1) {
			myAdapter = new MyAdapter(getActivity(), infoList);
			listView.setAdapter(myAdapter);
		} else {
			// addMore ignores null, so an empty or failed load-more leaves the rows already shown
			// in place.
			myAdapter.addMore(infoList);
		}

		// Example: page 1 returning no rows builds an adapter with a null list, getCount gives 0,
		// and the empty message replaces the list.
		if (myAdapter == null || myAdapter.getCount() == 0) {
			listView.setVisibility(View.GONE);
			emptyInfo.setVisibility(View.VISIBLE);
			return;
		}
		listView.setVisibility(View.VISIBLE);
		emptyInfo.setVisibility(View.GONE);
	}

	/** 添加事件 */
	private void addListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Waits about two seconds off the main thread, then reloads page 1.
				new HeaderRefreshTask().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Waits about two seconds, then increments currentPage and requests the next page.
				new FooterRefreshTask().execute();
			}

		});

		title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopu(v);
			}
		});
	}

	/**
	 * isMore false resets to page 1; isMore true uses currentPage as already advanced by
	 * FooterRefreshTask and tells the callbacks to undo that step when nothing comes back.
	 */
	private void getHistoryOrder(final boolean isMore) {
		if (!isMore) {
			currentPage = 1;
		}
		RequestParams params = getCommonParams();
		params.put("pageNo", String.valueOf(currentPage));
		params.put("type", type);

		MyHttpClient.post(getActivity(),
				"https://www.orders.example/m/app2/orderlist", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Stops the refresh indicator before parsing, so it stops even if parsing
						// throws.
						listView.onRefreshComplete();
						try {
							OrderInfoListEntity entity = com.alibaba.fastjson.JSONObject
									.parseObject(response.toString(),
											OrderInfoListEntity.class);
							// A returnValue other than "1" leaves the list and currentPage
							// unchanged.
							if (entity.getReturnValue().equals("1")) {
								if (!ListUtils.isEmpty(entity.getInfoList())) {
									fillAdapter(entity.getInfoList());
								} else {
									fillAdapter(null);
									// The decrement comes after fillAdapter so fillAdapter still
									// sees a page above 1 and keeps the rows. Example: page 3
									// comes back empty, nothing is appended, currentPage returns
									// to 2, and the next pull-up asks for page 3 again.
									if (isMore) currentPage -= 1;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// On page 1 this empties the list; on later pages addMore ignores
							// null, so existing rows stay.
							fillAdapter(null);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						listView.onRefreshComplete();
						fillAdapter(null);
						if (isMore) currentPage -= 1;
					}

				});
	}

	private class HeaderRefreshTask extends
			AsyncTask<Void, Void, String[]> {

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
			currentPage = 1;
			getHistoryOrder(false);
		}

	}

	private class FooterRefreshTask extends
			AsyncTask<Void, Void, String[]> {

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
			// Advanced before the request; getHistoryOrder(true) undoes this when the page comes
			// back empty or the request fails.
			currentPage += 1;
			getHistoryOrder(true);
		}
	}

	/** adapter */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private Context context;
		private List<OrderInfoListEntity.InfoListEntity> infoList;

		public MyAdapter(Context context, List<OrderInfoListEntity.InfoListEntity> infoList) {
			this.mInflater = LayoutInflater.from(context);
			this.context = context;
			this.infoList = infoList;
		}

		public void refreshAdapter(List<OrderInfoListEntity.InfoListEntity> infoList) {
			this.infoList = infoList;
			notifyDataSetChanged();
		}

		/**
		 * Appends into the list given to the constructor, so that list must be non-null and
		 * modifiable.
		 */
		public void addMore(List<OrderInfoListEntity.InfoListEntity> minfoList) {
			if (minfoList != null) {
				for (OrderInfoListEntity.InfoListEntity infoListEntity : minfoList) {
					infoList.add(infoListEntity);
				}
				notifyDataSetChanged();
			}
		}

		public int getCount() {
			return infoList == null ? 0 : infoList.size();
		}

		public Object getItem(int position) {
			return infoList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MyView holder;
			// Child views are looked up once per inflated row and kept in the tag as a MyView, so
			// recycled rows skip the lookups.
			if (convertView == null) {
				holder = new MyView();
				convertView = mInflater.inflate(
						R.layout.activity_order_list_item, parent, false);
				holder.itemIcon = (ImageView) convertView
						.findViewById(R.id.item_image);
				holder.itemTitle = (TextView) convertView
						.findViewById(R.id.item_title);
				holder.itemNo = (TextView) convertView
						.findViewById(R.id.item_no);
				holder.itemState = (TextView) convertView
						.findViewById(R.id.item_state);
				holder.itemName = (TextView) convertView
						.findViewById(R.id.item_name);
				holder.itemPhone = (TextView) convertView
						.findViewById(R.id.item_phone);
				holder.itemTime = (TextView) convertView
						.findViewById(R.id.item_time);
				holder.itemAddress = (TextView) convertView
						.findViewById(R.id.item_address);
				holder.itemPrice = (TextView) convertView
						.findViewById(R.id.item_price);
				holder.contactLayout = (RelativeLayout) convertView
						.findViewById(R.id.item_contact_layout);
				holder.contentLayout = (LinearLayout) convertView
						.findViewById(R.id.item_content_layout);
				holder.itemDivider = convertView
						.findViewById(R.id.item_divider);
				holder.itemOk = (Button) convertView
						.findViewById(R.id.make_order);
				convertView.setTag(holder);
			} else {
				holder = (MyView) convertView.getTag();
			}
			// Title is the parent service name and the service name joined by ">".
			holder.itemTitle.setText(infoList.get(position)
					.getParentServiceName()
					+ ">"
					+ infoList.get(position).getServiceName());
			holder.itemTime.setText(infoList.get(position).getOrderTime());
			holder.itemNo.setText(infoList.get(position).getOrderNo());
			holder.itemState.setText(infoList.get(position).getStatusName());

			// A missing distance or exactly "0.00" shows 未知距离, otherwise the distance gets the 千米
			// suffix; an address, when present, follows a "|". Example: distance "2.30" with
			// address "A" gives "2.30千米|A".
			if (!TextUtils.isEmpty(infoList.get(position).getDistance())
					&& !("0.00").equals(infoList.get(position).getDistance())) {
				holder.itemAddress.setText(infoList.get(position).getDistance()
						+ (TextUtils.isEmpty(infoList.get(position)
								.getAddress()) ? "千米" : ("千米|" + infoList
								.get(position).getAddress())));
			} else {
				holder.itemAddress
						.setText("未知距离"
								+ (TextUtils.isEmpty(infoList.get(position)
										.getAddress()) ? "" : ("|" + infoList
										.get(position).getAddress())));
			}
			if (infoList.get(position).getStatus().equals("7")
					|| infoList.get(position).getStatus().equals("8")) {
				holder.itemPrice.setText(infoList.get(position).getPrice());
			} else {
				holder.itemPrice.setText(infoList.get(position).getPrice());
			}

			// A new listener is set on every bind and captures this position, so a recycled row
			// opens OrderDetailsActivity with the orderId of the item now bound to it.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), OrderDetailsActivity.class);
					intent.putExtra("orderId", infoList.get(position)
							.getOrderId());
					startActivity(intent);
				}
			});

			return convertView;
		}

	}

	/**
	 * View holder for one order row; getView fills only the title, number, state, time, address
	 * and price views.
	 */
	static class MyView {
		ImageView itemIcon;
		TextView itemTitle;
		TextView itemNo;
		TextView itemState;
		TextView itemName;
		TextView itemPhone;
		TextView itemTime;
		TextView itemAddress;
		TextView itemPrice;
		RelativeLayout contactLayout;
		LinearLayout contentLayout;
		View itemDivider;
		Button itemOk;
	}

	/**
	 * Any broadcast with action "historyOrderRefresh" reloads page 1 with the current type.
	 */
	class HistoryOrderRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			currentPage = 1;
			getHistoryOrder(false);
		}
	}
	
	public void showPopu(View view){
		PopupMenuCompat menu = PopupMenuCompat.newInstance(getActivity(), view);
		menu.inflate(R.menu.order_type_menu);
	 	menu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				title.setText(item.getTitle().toString());
				// Menu titles are matched as text, and any title not listed falls back to type
				// "0".
				switch (item.getTitle().toString()) {
				case "所有":
					type = "0";
					break;
				case "已接单":
					type = "4";
					break;
				case "已完成":
					type = "1";
					break;
				case "未中标":
					type = "6";
					break;
				case "已取消":
					type = "2";
					break;
				default:
					type = "0";
					break;
				}
				// Reloads from page 1 so the adapter is rebuilt for the new type.
				getHistoryOrder(false);
		 		return false;
			}
		});
		menu.show();
	}
}
