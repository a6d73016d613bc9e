/*
 * Shows a monthly ranking of engineer income for the current month or one of the five before it.
 * onCreate first finds the views, then requests data with an empty month, then wires the
 * listeners. Picking a month from the title-bar menu shows that month as the label and runs
 * getData again with it in "yyyy-MM" form. getData posts the common params plus "dateOn", parses
 * the JSON reply with fastjson into IncomeTopEntity and hands its list to fillAdapter, which shows
 * either the empty-state text or the single MyAdapter.
 */
package com.welsavel.engineer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.util.core.ListUtils;
import com.telrolin.util.core.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welsavel.engineer.R;
import com.welsavel.engineer.entity.IncomeTopEntity;
import com.welsavel.engineer.http.MyHttpClient;
import com.welsavel.engineer.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.taig.pmc.PopupMenuCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 
 *<p>类描述:排行榜</p>
 */
public class IncomeTopActivity extends CommonActivity {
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
		// findView must run before getData and addListener, since both use listView, goText and
		// emptyInfo that it looks up.
		findView();
		// The first request sends an empty month, while the label already shows the current month
		// from getNearMonth.
		getData("");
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
		title.setText("排行榜");
		// Index 0 of getNearMonth is the current month, so the label starts on it.
		goText.setText(getNearMonth().get(0));
		goText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_zhankai, 0);
		goText.setVisibility(View.VISIBLE);
	}

	/**
	 * 装载适配器
	 * 
	 * @param infoList
	 */
	private void fillAdapter(List<IncomeTopEntity.InfoListEntity> infoList) {
		// A null or empty list hides the list view; an adapter left from an earlier month keeps
		// its old rows but stays hidden.
		if (ListUtils.isEmpty(infoList)) {
			listView.setVisibility(View.GONE);
			emptyInfo.setVisibility(View.VISIBLE);
			emptyInfo.setText("暂无数据");
		} else {
			// The adapter is built only from the first non-empty result, so its list is never
			// null; later results replace that list in place.
			if (myAdapter != null) {
				myAdapter.refrshAdapter(infoList);
			} else {
				myAdapter = new MyAdapter(this, infoList);
				listView.setAdapter(myAdapter);
			}
			listView.setVisibility(View.VISIBLE);
			emptyInfo.setVisibility(View.GONE);
		}
	}
	/**
	 * Returns the first day of the month lying month months before d, keeping d's time of day.
	 */
	public static Date getMonthBefore(Date d,int month) {
	        Calendar now = Calendar.getInstance();
	        now.setTime(d);
	        // Calendar is lenient here, so a negative month rolls into the previous year: January
	        // minus 2 gives November of the year before. The day is first set to the 1st, so a
	        // 31st cannot overflow into the next month.
	        now.set(Calendar.DAY_OF_MONTH, 1);
	        now.set(Calendar.MONTH, now.get(Calendar.MONTH)-month);
	        return now.getTime();
	    }
	/**
	    获取最近六个月
	    */
	public List<String> getNearMonth() {
	    List<String> dayList = new ArrayList<String>();
	    for (int i = 0; i < 6; i++) {
	        // Each entry counts i months back from today, newest first; if today is in March, the
	        // labels are March, February and January of this year, then December, November and
	        // October of the year before.
	        dayList.add(i, new SimpleDateFormat("yyyy-MM").format(getMonthBefore(new Date(),i)));
	    }
	    return dayList;
	}
	/**
	 * 跳转指定月份
	 */
	private void showPopu(View v, final List<String> list) {
		PopupMenuCompat menu = PopupMenuCompat.newInstance(this, v);
		
		int size = list.size();
		for (int i = 0; i < size; i++) {
			menu.getMenu().add(list.get(i));
		}
		
		menu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The same yyyy-MM text is shown as the label and sent as dateOn, so label and
				// data stay in step.
				goText.setText(item.getTitle().toString());
				getData(item.getTitle().toString());
				return false;
			}
		});
		menu.show();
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
		goText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The month list is rebuilt on each tap, so it follows the current date while the
				// screen stays open.
				showPopu(v,getNearMonth());
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(IncomeTopActivity.this, EngineerDetailActivity.class);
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
	}

	/**
	 * 在这里获得列表
	 */
	private void getData(String month) {
		RequestParams params = getCommonParams();
		params.put("dateOn", month);
		showProgress();
		MyHttpClient.post(this, "https://www.service.example//m/app2/engineerincometoplist", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Progress is hidden before parsing, so a parse failure below still clears it.
				hideProgress();
				try {
					LogUtil.getLogger().d(response.toString());
					// A parse error or a null entity is caught and only printed, leaving the list
					// as it was.
					IncomeTopEntity incomeTopEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), IncomeTopEntity.class);
					fillAdapter(incomeTopEntity.getInfoList());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// On failure only the progress is hidden; the shown list and label are not
				// changed.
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
		private TextView itemTitle;
		private ImageView itemImage;
		private TextView itemState;
		private TextView itemContent1;
		private TextView itemContent2;
		private RatingBar itemRatingbar;
	}

	/** 适配器 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private List<IncomeTopEntity.InfoListEntity> incomeTrendsList;

		public MyAdapter(Context context, List<IncomeTopEntity.InfoListEntity> incomeTrendsList) {
			mInflater = LayoutInflater.from(context);
			this.incomeTrendsList = incomeTrendsList;
		}

		public void refrshAdapter(List<IncomeTopEntity.InfoListEntity> incomeTrendsList) {
			this.incomeTrendsList = incomeTrendsList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Relies on fillAdapter never building this adapter with a null list.
			return incomeTrendsList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are not exposed through getItem; callers read fields through getEngineerId and
			// getRating instead.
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
		public int getRating(int position){
			int rating;
			// Empty or non-integer levels give zero stars: "4" gives 4, while "4.5" throws
			// NumberFormatException and gives 0.
			if(StringUtils.isEmpty(incomeTrendsList.get(position).getLevel())){
				rating = 0;
			}else{
				try{
					rating = Integer.parseInt(incomeTrendsList.get(position).getLevel());
				}catch(NumberFormatException e){
					rating = 0;
					e.printStackTrace();
				}
			}
			return rating;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyView holder = null;
			// A new row is inflated and its holder filled only when there is no view to reuse.
			if (convertView == null) {
				holder = new MyView();
				convertView = mInflater.inflate(R.layout.activity_income_top_list_item, parent, false);
				holder.itemImage = (ImageView) convertView.findViewById(R.id.item_image);
				holder.itemTitle = (TextView) convertView.findViewById(R.id.item_title);
				holder.itemState = (TextView) convertView.findViewById(R.id.item_money);
				holder.itemContent1 = (TextView) convertView.findViewById(R.id.item_address);
				holder.itemContent2 = (TextView) convertView.findViewById(R.id.item_order_no);
				holder.itemRatingbar = (RatingBar) convertView.findViewById(R.id.item_ratingbar);
				convertView.setTag(holder);
			} else {
				holder = (MyView) convertView.getTag();
			}
			// Every field is written on each call, so a recycled row keeps nothing from the
			// position it showed before.
			mImageLoader.displayImage(incomeTrendsList.get(position).getEngineerImgUrl(), holder.itemImage, Options.roundOptions);
			holder.itemTitle.setText(incomeTrendsList.get(position).getEngineerName());
			holder.itemState.setText(incomeTrendsList.get(position).getAmount()+"元");
			holder.itemContent1.setText(incomeTrendsList.get(position).getLocationName());
			holder.itemContent2.setText("接单:"+incomeTrendsList.get(position).getWorkCount()+"次");
			holder.itemRatingbar.setRating(getRating(position));
			
			return convertView;
		}

	}
}
