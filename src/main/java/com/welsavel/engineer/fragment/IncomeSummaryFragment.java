package com.welsavel.engineer.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welsavel.engineer.R;
import com.welsavel.engineer.entity.MyBillEntity;
import com.welsavel.engineer.http.MyHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 收益概述
 */
public class IncomeSummaryFragment extends CommonFragment {
	private PullToRefreshListView listView;
	private TextView emptyInfo;
	private int currentPage = 1;
	private List<MyBillEntity> billList = new ArrayList<MyBillEntity>();
	private MyAdapter myAdapter = new MyAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_income_summary, container, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.income_listview);
		emptyInfo = (TextView) view.findViewById(R.id.empty_info);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(myAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getHistoryOrder(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getHistoryOrder(true);
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getHistoryOrder(false);
	}

	public void getHistoryOrder(final boolean isMore) {
		if (listView == null || getActivity() == null) {
			return;
		}
		currentPage = isMore ? currentPage + 1 : 1;
		RequestParams params = getCommonParams();
		params.put("pageNo", String.valueOf(currentPage));
		MyHttpClient.post(getActivity(), "https://www.service.example/m/app2/billlist", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						listView.onRefreshComplete();
						List<MyBillEntity> list = null;
						try {
							com.alibaba.fastjson.JSONObject entity = JSON.parseObject(response.toString());
							if ("1".equals(entity.getString("returnValue"))) {
								list = JSON.parseArray(entity.getString("infoList"), MyBillEntity.class);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						fillAdapter(isMore, list);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						listView.onRefreshComplete();
						fillAdapter(isMore, null);
					}
				});
	}

	private void fillAdapter(boolean isMore, List<MyBillEntity> list) {
		if (!isMore) {
			billList.clear();
		} else if (list == null || list.isEmpty()) {
			currentPage--;
		}
		if (list != null) {
			billList.addAll(list);
		}
		myAdapter.notifyDataSetChanged();
		emptyInfo.setVisibility(billList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private static String monthOf(MyBillEntity bill) {
		return bill.getYear() + "年" + bill.getMonth() + "月";
	}

	private class MyAdapter extends BaseAdapter {

		public int getCount() {
			return billList.size();
		}

		public Object getItem(int position) {
			return billList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_income_summary_item, parent, false);
			}
			MyBillEntity bill = billList.get(position);
			TextView month = (TextView) convertView.findViewById(R.id.item_month);
			month.setText(monthOf(bill));
			month.setVisibility(position == 0 || !monthOf(billList.get(position - 1)).equals(monthOf(bill)) ? View.VISIBLE : View.GONE);
			((TextView) convertView.findViewById(R.id.item_no)).setText(bill.getOrderNo());
			((TextView) convertView.findViewById(R.id.item_time)).setText(bill.getTime());
			((TextView) convertView.findViewById(R.id.item_state)).setText(bill.getStatus());
			((TextView) convertView.findViewById(R.id.item_money)).setText(TextUtils.isEmpty(bill.getOutMoney()) || Double.parseDouble(bill.getOutMoney()) == 0
					? "+" + bill.getInMoney() : "-" + bill.getOutMoney());
			return convertView;
		}
	}
}
