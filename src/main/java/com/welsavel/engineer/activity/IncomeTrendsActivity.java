/*
 * Shows a list of recent income entries, fetched once when the screen opens. findView installs an
 * adapter with no data, so the list starts empty. getData posts the common params, parses the JSON
 * reply with fastjson into IncomeTrendsEntity and passes only a non-empty list to fillAdapter. The
 * title-bar text is set INVISIBLE, and its click listener opens IncomeTopActivity. Tapping a row
 * opens EngineerDetailActivity with that row's engineer id.
 */
package com.welsavel.engineer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.util.core.ListUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welsavel.engineer.R;
import com.welsavel.engineer.entity.IncomeTrendsEntity;
import com.welsavel.engineer.http.MyHttpClient;
import com.welsavel.engineer.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 收入动态
 */
public class IncomeTrendsActivity extends CommonActivity {
	private PullToRefreshListView listView;
	private MyAdapter myAdapter;
	/**
	 * Only HeaderRefreshTask writes this, setting it back to 1; nothing in this class reads it.
	 */
	private int currentPage = 1;
	private TextView emptyInfo;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_trends);
		// findView must run first, since getData and addListener use the views it looks up.
		findView();
		getData();
		addListener();
	}

	/**
	 * 查找各种控件
	 */
	private void findView() {
		findTitle();
	
		listView = (PullToRefreshListView) findViewById(R.id.main_pull_refresh_view);
		emptyInfo = (TextView) findViewById(R.id.empty_info);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		title.setText("动态");
		goText.setText("排行榜");
		goText.setVisibility(View.INVISIBLE);
		// This starting adapter is not stored in myAdapter, so the first non-empty result in
		// fillAdapter builds a second adapter that replaces it.
		listView.setAdapter(new MyAdapter(this, null));
	}

	/**
	 * 装载适配器
	 * 
	 * @param incomeTrendsList
	 */
	private void fillAdapter(List<IncomeTrendsEntity.InfoListEntity> incomeTrendsList) {
		// A null or empty list hides the list view and shows the empty-state text instead.
		if (ListUtils.isEmpty(incomeTrendsList)) {
			listView.setVisibility(View.GONE);
			emptyInfo.setVisibility(View.VISIBLE);
			emptyInfo.setText("暂无数据");
		} else {
			// Later non-empty results swap the list inside the stored adapter rather than building
			// a new one.
			if (myAdapter != null) {
				myAdapter.refrshAdapter(incomeTrendsList);
			} else {
				myAdapter = new MyAdapter(this, incomeTrendsList);
				listView.setAdapter(myAdapter);
			}
			listView.setVisibility(View.VISIBLE);
			emptyInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * 添加监听
	 */
	private void addListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(IncomeTrendsActivity.this, EngineerDetailActivity.class);
				// The clicked position is lowered by one before it indexes the adapter list, so
				// the first data row is treated as position 1.
				intent.putExtra("engineerId", myAdapter.getEngineerId(position-1));
				startActivity(intent);
			}
		});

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
		goText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IncomeTrendsActivity.this, IncomeTopActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 在这里获得列表
	 */
	private void getData() {
		showProgress();
		MyHttpClient.post(this, "https://www.service.example//m/app2/lastincomelist", getCommonParams(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Progress is hidden before parsing, so a parse failure below still clears it.
				hideProgress();
				try {
					LogUtil.getLogger().d(response.toString());
					IncomeTrendsEntity incomeTrendsEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), IncomeTrendsEntity.class);
					// An empty or missing list never reaches fillAdapter, so that reply leaves the
					// current rows on screen.
					if (!ListUtils.isEmpty(incomeTrendsEntity.getInfoList())) {
						fillAdapter(incomeTrendsEntity.getInfoList());
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// On failure only the progress is hidden; the list is left as it was.
				hideProgress();
			}
		});
	}
	
	/** 刷新头部 */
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
			currentPage = 1;
		}

	}

	/** 刷新尾部 */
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
		}

	}

	/** 列表项 */
	static class MyView {
		private TextView itemServiceType;
		private TextView itemServiceTime;
		private TextView itemServiceAddress;
		private TextView itemServiceEngineer;
	}

	/** 适配器 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private List<IncomeTrendsEntity.InfoListEntity> incomeTrendsList;

		public MyAdapter(Context context, List<IncomeTrendsEntity.InfoListEntity> incomeTrendsList) {
			mInflater = LayoutInflater.from(context);
			this.incomeTrendsList = incomeTrendsList;
		}

		public void refrshAdapter(List<IncomeTrendsEntity.InfoListEntity> incomeTrendsList) {
			this.incomeTrendsList = incomeTrendsList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The null check covers the starting adapter from findView, which holds no list.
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
		
		public String getEngineerId(int position) {
			// A null engineer id becomes an empty string, so the intent extra is never null.
			return incomeTrendsList.get(position).getEngineerId() == null ? "" : incomeTrendsList.get(position).getEngineerId();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyView holder = null;
			// A new row is inflated and its holder filled only when there is no view to reuse.
			if (convertView == null) {
				holder = new MyView();
				convertView = mInflater.inflate(R.layout.activity_income_trends_list_item, parent, false);
				holder.itemServiceType = (TextView) convertView.findViewById(R.id.item_service_type);
				holder.itemServiceTime = (TextView) convertView.findViewById(R.id.item_service_time);
				holder.itemServiceAddress = (TextView) convertView.findViewById(R.id.item_service_address);
				holder.itemServiceEngineer = (TextView) convertView.findViewById(R.id.item_service_engineer);
			
				convertView.setTag(holder);
			} else {
				holder = (MyView) convertView.getTag();
			}
			// A parent service name is joined with ">": parent "A" and service "B" give "A>B",
			// while an empty parent gives just "B".
			holder.itemServiceType.setText((TextUtils.isEmpty(incomeTrendsList.get(position).getParentServiceName()) ? "" : (incomeTrendsList.get(position).getParentServiceName()+">"))+incomeTrendsList.get(position).getServiceName());
			holder.itemServiceTime.setText(incomeTrendsList.get(position).getOrderBeginOn());
			// An empty distance or exactly "0.00" takes the unknown-distance text; otherwise "3.2"
			// with address "X" gives "3.2千米|X", and with no address just "3.2千米".
			if(!TextUtils.isEmpty(incomeTrendsList.get(position).getDistance()) && !"0.00".equals(incomeTrendsList.get(position).getDistance())){
				holder.itemServiceAddress.setText(incomeTrendsList.get(position).getDistance()+(TextUtils.isEmpty(incomeTrendsList.get(position).getAddress()) ? "千米" : ("千米|"+incomeTrendsList.get(position).getAddress())));
			}else{
				holder.itemServiceAddress.setText("未知距离"+(TextUtils.isEmpty(incomeTrendsList.get(position).getAddress()) ? "" : ("|"+incomeTrendsList.get(position).getAddress())));
			}
			// Only the first character of the user name is shown before the masked suffix: "Ab"
			// gives "A***接单"; an empty name clears the text so a recycled row shows no old name.
			if(!TextUtils.isEmpty(incomeTrendsList.get(position).getUserName()))
				holder.itemServiceEngineer.setText(incomeTrendsList.get(position).getUserName().substring(0,1)+"***接单");
			else
				holder.itemServiceEngineer.setText("");
			return convertView;
		}

	}
}
