package com.welsavel.engineer.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welsavel.engineer.R;
import com.welsavel.engineer.entity.GongzhongEntity;
import com.welsavel.engineer.fragment.VerifyIdentityFragment2;
import com.welsavel.engineer.http.MyHttpClient;
import com.welsavel.engineer.utils.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class GongzhongActivity extends CommonActivity {
	private ListView gzListview;
	ItemAdapter itemAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gongzhong);
		findTitle("请选择工种");
		gzListview = (ListView) findViewById(R.id.gz_listview);
		addClick();
		getGongzhong();
	}

	private void fillView(List<GongzhongEntity.GZEntity> infoList) {
		itemAdapter = new ItemAdapter(GongzhongActivity.this, infoList);
		gzListview.setAdapter(itemAdapter);
	}

	private void addClick() {
		gzListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
				VerifyIdentityFragment2.gzId = itemAdapter.getItem(position).getId();
				VerifyIdentityFragment2.gzname = itemAdapter.getItem(position).getName();
				VerifyIdentityFragment2.rangeId = itemAdapter.getItem(position).getServiceids();
				finish();
			}
		});
	}

	private void getGongzhong() {
		showProgress();
		RequestParams params = getCommonParams();
		MyHttpClient.post(this, "https://api.example/m/app2/TypeOfWork", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int stateCode, Header[] headers,
							byte[] responseBody) {
						hideProgress();
						try {
							LogUtil.getLogger().d(new String(responseBody));
							GongzhongEntity entity = JSONObject
									.parseObject(new String(responseBody), GongzhongEntity.class);
							fillView(entity.getInfoList());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int stateCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						hideProgress();
					}
				});
	}

	public class ItemAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater layoutInflater;
		List<GongzhongEntity.GZEntity> infoList;

		public ItemAdapter(Context context, List<GongzhongEntity.GZEntity> infoList) {
			this.context = context;
			this.infoList = infoList;
			layoutInflater = LayoutInflater.from(context);
		}

		/**
		 * 返回数据条数
		 */
		@Override
		public int getCount() {
			return infoList == null ? 0 : infoList.size();
		}

		/**
		 * 返回某一位置上的数据
		 */
		@Override
		public GongzhongEntity.GZEntity getItem(int position) {
			return infoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// 通过LayoutInflater实例化布局
				convertView = layoutInflater.inflate(R.layout.activity_gongzhong_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 填充数据
			initializeViews(getItem(position), holder);
			return convertView;
		}

		/**
		 * 填充数据到指定控件
		 */
		private void initializeViews(GongzhongEntity.GZEntity item, ViewHolder holder) {
			holder.itemText.setText(item.getName());
		}

		/**
		 * 把所有的控件定义在ViewHolder作为ConverView的Tag进行传递
		 */
		protected class ViewHolder {
			private TextView itemText;

			public ViewHolder(View view) {
				itemText = (TextView) view.findViewById(R.id.item_text);
			}
		}
	}

}
