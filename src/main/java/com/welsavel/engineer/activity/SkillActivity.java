/*
 * Shows the worker's service ranges as a sectioned list. When an "offerServiceId" extra is
 * present, onCreate posts a request for all ranges. On a "1" return value, checkData keeps only
 * the entries whose id appears in the comma-separated "rangeArr" extra, plus the section headers
 * that still have entries under them. ListViewCheckboxAdapter draws header rows and item rows with
 * separate layouts and seeds the activity's isSelected map from each entry's select flag. The
 * complete button joins the selected ids and names and broadcasts them before closing.
 */
package com.welsavel.engineer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.util.core.ListUtils;
import com.telrolin.util.core.StringUtils;
import com.welsavel.engineer.R;
import com.welsavel.engineer.entity.AddressListEntity;
import com.welsavel.engineer.http.MyHttpClient;
import com.welsavel.engineer.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的服务范围
 */
public class SkillActivity extends CommonActivity {

	private ListView listview;
	private Button complete;

	/**
	 * Cleared and rebuilt from rangeList on every complete click, so earlier picks never carry
	 * over.
	 */
	private ArrayList<String> rangeId = new ArrayList<String>();
	private ArrayList<String> rangeName = new ArrayList<String>();
	/**
	 * checkData replaces this list wholesale; the complete handler reads whichever list is current
	 * at that moment.
	 */
	private List<AddressListEntity.InfoListEntity> rangeList = new ArrayList<AddressListEntity.InfoListEntity>();
	private ListViewCheckboxAdapter adapter;
	/**
	 * Maps list position to checked state. It belongs to the activity, but the adapter creates and
	 * fills it each time it is built or refreshed.
	 */
	private HashMap<Integer, Boolean> isSelected;
	/**
	 * These values double as view-type indexes, so they must stay within 0 to getViewTypeCount() -
	 * 1.
	 */
	public interface IMsgViewType{
		int IMVT_CONTENT_MSG = 0;// 普通内容
		int IMVT_TIME_MSG = 1;// 分类标题
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_range);
		initView();

		String type = getIntent().getStringExtra("offerServiceId");
		// Without this extra no request is made and the list stays empty.
		if (!TextUtils.isEmpty(type)) {
			getServiceRange(type);
		}

		addListener();
	}

	private void initView() {
		findTitle();
		listview = (ListView) findViewById(R.id.listview);
		complete = (Button) findViewById(R.id.complete);
		// The button starts hidden, so its broadcast runs only if the button is made visible
		// later.
		complete.setVisibility(View.GONE);
		title.setText("我的服务范围");
	}

	private void fillView(List<AddressListEntity.InfoListEntity> rangeList) {
		adapter = new ListViewCheckboxAdapter(rangeList, this);
		listview.setAdapter(adapter);
	}

	private void addListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		/** 完成 并将数据传出 **/
		complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rangeId.clear();
				rangeName.clear();

				if (!ListUtils.isEmpty(rangeList)) {
					int count = rangeList.size();
					for (int i = 0; i < count; i++) {
						if (rangeList.get(i).isSelect()) {
							rangeId.add(rangeList.get(i).getServiceId());
							rangeName.add(rangeList.get(i).getServiceName());
						}
					}
				}

				Intent intent = new Intent("service_range_sult");
				intent.putExtra("rangeId",
                        ListUtils.isEmpty(rangeId) ? "" : rangeId.toString().substring(1, rangeId.toString().length() - 1));
				intent.putExtra("rangeName",
                        ListUtils.isEmpty(rangeName) ? "" : rangeName.toString().substring(1, rangeName.toString().length() - 1));
				sendBroadcast(intent);
				finish();

			}
		});
	}

	/**
	 * 获取服务范围
	 */
	private void getServiceRange(String rangeType) {
		showProgress();
		RequestParams param = getCommonParams();
		// The request body is the common parameters plus type "3".
		param.put("type", "3");
		MyHttpClient.post(this, "https://www.app-server.example/m/app2/servicerange", param, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
				super.onSuccess(statusCode, headers, object);
				// Progress is hidden on both success and failure, so the dialog never stays up
				// after the call ends.
				hideProgress();
				try {
                    LogUtil.getLogger().d(object.toString());
                    AddressListEntity addressListEntity = com.alibaba.fastjson.JSONObject.parseObject(object.toString(), AddressListEntity.class);
                    // Any parse error or missing field throws into the catch below, which leaves
                    // the list unfilled.
                    if (addressListEntity.getReturnValue().equals("1")) {
                        if (!ListUtils.isEmpty(addressListEntity.getInfoList())) {
                            checkData(addressListEntity.getInfoList());
                        }
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, error, errorResponse);
				hideProgress();
			}
		});
	}

	private void checkData(List<AddressListEntity.InfoListEntity> mrangeList) throws Exception {
		if (mrangeList != null && mrangeList.size() > 0) {
			// rangeArr holds the ids the caller passed in; for example, "12,15" gives ["12",
			// "15"].
			String[] rangeArr = this.getIntent().getStringExtra("rangeArr").split(",");
			if (rangeArr != null && rangeArr.length > 0) {
				//替换掉rangeList
				rangeList = new ArrayList<AddressListEntity.InfoListEntity>();
				for (AddressListEntity.InfoListEntity infoListEntity : mrangeList) {
					// An entry with an empty service name is a section header. Before a new header
					// is added, a tail entry with an empty service id (a header with nothing after
					// it) is dropped. A header therefore survives only if a kept item follows it.
					if (TextUtils.isEmpty(infoListEntity.getServiceName())) {
						if(rangeList.size()>0&& TextUtils.isEmpty(rangeList.get(rangeList.size()-1).getServiceId())) {
							rangeList.remove(rangeList.size()-1);
						}

						rangeList.add(infoListEntity);
					} else {
						int length = rangeArr.length;
						for (int i = 0; i < length; i++) {
							if (infoListEntity.getServiceId().equals(rangeArr[i])) {
								// Setting length to the match index makes the loop condition fail
								// on the next step. Each entry is therefore added at most once,
								// even if its id repeats in rangeArr.
								length = i;
								rangeList.add(infoListEntity);
							}
						}
					}
				}

				// The last header may also have no items, so it is removed here. Trace: [H1, s1,
				// H2, s2] with rangeArr "s2" adds H1, then swaps H1 for H2, then adds s2, giving
				// [H2, s2].
				if(rangeList.size()>0&& TextUtils.isEmpty(rangeList.get(rangeList.size()-1).getServiceId())) {
					rangeList.remove(rangeList.size()-1);
				}

				fillView(rangeList);
			}
		}
	}


	public class ListViewCheckboxAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;
		private List<AddressListEntity.InfoListEntity> list;

		/**
		 * Building an adapter resets the shared isSelected map, so selection state is rebuilt from
		 * each entry's select flag rather than kept across fillView calls.
		 */
		public ListViewCheckboxAdapter(List<AddressListEntity.InfoListEntity> list, Context context){

			this.list = list;
			inflater = LayoutInflater.from(context);
			isSelected = new HashMap<Integer, Boolean>();
			initDate();
		}

		// 初始化isSelected的数据
		private void initDate() {
			// Every position gets an entry, which lets getView unbox the lookup without meeting a
			// null.
			for(int i=0; i<list.size(); i++) {
				if(list.get(i).isSelect()) {
					getIsSelected().put(i, true);
				}else {
					getIsSelected().put(i, false);
				}
			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		public int getCount() {
			return list.size();
		}

		public  void refreshData(List<AddressListEntity.InfoListEntity> list) {
			this.list = list;
			isSelected = new HashMap<Integer, Boolean>();
			initDate();

		}

		@Override
		public int getItemViewType(int position) {
			// An entry that has a service type name is drawn as a section title; any other entry
			// is drawn as a content row.
			return StringUtils.isEmpty(list.get(position).getServiceTypeName())?
                    IMsgViewType.IMVT_CONTENT_MSG:IMsgViewType.IMVT_TIME_MSG;
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			boolean isTime =getItemViewType(position)==IMsgViewType.IMVT_TIME_MSG;
			// ListView recycles views only within the same view type, so a reused view's holder
			// matches isTime.
			if (view == null) {
				holder = new ViewHolder();
				if(isTime) {
					view = inflater.inflate(R.layout.listview_checkbox_item1, parent, false);
				}else {
					view = inflater.inflate(R.layout.listview_checkbox_item2, parent, false);
				}
				holder.tv = (TextView) view.findViewById(R.id.item_tv);
				holder.title = (TextView) view.findViewById(R.id.item_title);
				holder.cb = (CheckBox) view.findViewById(R.id.item_cb);
				holder.image = (ImageView) view.findViewById(R.id.item_image);
				holder.isTitle = isTime;
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			if(isTime) {
				holder.title.setText(list.get(position).getServiceTypeName());
			}else {
				holder.tv.setText(list.get(position).getServiceName());
				// The check state is applied and then the box is hidden, so rows show no checkbox.
				holder.cb.setChecked(getIsSelected().get(position));
				holder.cb.setVisibility(View.GONE);

				// Loads the item image with the rounded display options into the holder's
				// ImageView, which may be a recycled one.
				mImageLoader.displayImage(list.get(position).getImgUrl(), holder.image,Options.roundOptions);
			}
			return view;
		}

		public class ViewHolder {
			public TextView tv;
			public TextView title;
			public CheckBox cb;
			boolean isTitle = true;
			public ImageView image;
		}

		public HashMap<Integer, Boolean> getIsSelected() {
			return isSelected;
		}

		/**
		 * Writes the activity's field, which is the same map that getIsSelected returns.
		 */
		public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
			SkillActivity.this.isSelected = isSelected;
		}
	}
}
