/*
 * Lets the user pick service categories from a server-supplied list and sends the picks back by
 * broadcast. The request type comes from the "rangeType" extra. Entries whose ids appear in the
 * comma-separated "rangeId" extra start out selected. Rows that have a serviceTypeName are shown
 * as section headers, and the other rows as checkbox items. Checkbox taps write the selection
 * straight into the entity objects, which rangeList and the adapter share. "Complete" collects the
 * selected ids and names into comma-joined strings, broadcasts them as "service_range_sult" and
 * finishes.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.telrolin.util.bitmap.Options;
import com.telrolin.util.core.ListUtils;
import com.telrolin.util.core.StringUtils;
import com.telrolin.widget.CustomToast;
import com.welsavel.engineer.R;
import com.welsavel.engineer.entity.AddressListEntity;
import com.welsavel.engineer.http.MyHttpClient;
import com.welsavel.engineer.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ServiceRangeActivity extends CommonActivity {

    private ListView listview;
    private Button complete;
    private ListViewCheckboxAdapter adapter;
    /**
     * Scratch buffers rebuilt on every "complete" tap from the select flags in rangeList.
     */
    private ArrayList<String> rangeId = new ArrayList<>();
    private ArrayList<String> rangeName = new ArrayList<>();
    /**
     * Holds the same entity objects that the adapter displays, so flags set through the adapter
     * are visible here.
     */
    private List<AddressListEntity.InfoListEntity> rangeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_service_range);
        initView();
        getServiceRange();
        addListener();
    }

    private void initView() {
        findTitle();
        listview = (ListView) findViewById(R.id.listview);
        complete = (Button) findViewById(R.id.complete);
        title.setText("服务范围");
    }

    /**
     * The adapter is given this list object itself, not a copy, which is what links rangeList to
     * the rows shown.
     */
    private void fillView(List<AddressListEntity.InfoListEntity> mRangeList) {
        adapter = new ListViewCheckboxAdapter(mRangeList, this);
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
                // The holder comes from the row's tag, as set in getView. Header rows are ignored
                // because they have no item to toggle.
                ListViewCheckboxAdapter.ViewHolder holder = (ListViewCheckboxAdapter.ViewHolder) view.getTag();
                if (adapter.getItemViewType(position) == IMsgViewType.IMVT_CONTENT_MSG) {
                    // The checkbox is toggled and its new state copied to the entity, because
                    // recycled rows re-read isSelect() in getView.
                    holder.cb.toggle();
                    if (holder.cb.isChecked()) {
                        ((AddressListEntity.InfoListEntity) adapter.getItem(position)).setSelect(true);
                    } else {
                        ((AddressListEntity.InfoListEntity) adapter.getItem(position)).setSelect(false);
                    }
                }
            }
        });
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buffers are cleared first so that tapping complete again does not append
                // the same selections twice.
                rangeId.clear();
                rangeName.clear();
                // With no loaded list, the tap does nothing, not even a toast.
                if (!ListUtils.isEmpty(rangeList)) {

                    for (int i = 0, size = rangeList.size(); i < size; i++) {
                        if (rangeList.get(i).isSelect()) {
                            rangeId.add(rangeList.get(i).getServiceId());
                            rangeName.add(rangeList.get(i).getServiceName());
                        }
                    }

                    if (!ListUtils.isEmpty(rangeId)) {
                        Intent intent = new Intent("service_range_sult");
                        // ArrayList.toString gives "[a, b]", and stripping the brackets sends "a,
                        // b". checkData trims each part after splitting on ",", so the same string
                        // read back as "rangeId" selects a and b again.
                        intent.putExtra("rangeId", ListUtils.isEmpty(rangeId) ? "" : rangeId.toString().substring(1, rangeId.toString().length() - 1));
                        intent.putExtra("rangeName", ListUtils.isEmpty(rangeName) ? "" : rangeName.toString().substring(1, rangeName.toString().length() - 1));
                        sendBroadcast(intent);
                        finish();
                    } else {
                        CustomToast.showToast(ServiceRangeActivity.this, "请选择服务范围");
                    }
                }
            }
        });
    }

    /**
     * 获取服务范围
     */
    private void getServiceRange() {
        showProgress();
        RequestParams params = getCommonParams();
        // The "type" parameter is copied straight from the "rangeType" extra of the launching
        // intent.
        params.put("type", getIntent().getStringExtra("rangeType"));
        MyHttpClient.post(this, "https://www.service.example/m/app2/servicerange", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    AddressListEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), AddressListEntity.class);
                    // Only returnValue "1" with a non-empty info list fills the screen; otherwise
                    // the list stays empty and complete does nothing.
                    if (entity.getReturnValue().equals("1")) {
                        if (!ListUtils.isEmpty(entity.getInfoList())) {
                            checkData(entity.getInfoList());
                        }
                    }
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

    /**
     * Picks the list to show and applies the preselection. It is declared to throw, and the
     * exceptions are caught in the response handler.
     */
    private void checkData(List<AddressListEntity.InfoListEntity> mrangeList) throws Exception {
        if (mrangeList == null || mrangeList.size() <= 0) {
            return;
        }
        // Without a "rangeId" extra, the server list is shown as received, with whatever select
        // flags it arrived with.
        if (TextUtils.isEmpty(getIntent().getStringExtra("rangeId"))) {
            rangeList = mrangeList;
        } else {
            String[] rangeArr = getIntent().getStringExtra("rangeId").split(",");
            if (rangeArr == null || rangeArr.length <= 0) {
                rangeList = mrangeList;
            } else {
                // A new list holding the same entities in server order. Each entity whose id
                // matches any trimmed id from the extra is marked selected; the others are left
                // unchanged.
                rangeList = new ArrayList<>();
                for (AddressListEntity.InfoListEntity infoListEntity : mrangeList) {
                    for (int i = 0, len = rangeArr.length; i < len; i++) {
                        if (infoListEntity.getServiceId().equals(rangeArr[i].trim())) {
                            infoListEntity.setSelect(true);
                            break;
                        }
                    }
                    rangeList.add(infoListEntity);
                }
            }
        }
        fillView(rangeList);
    }

    /**
     * Two-view-type adapter over the entity list. Header rows are chosen by a non-empty
     * serviceTypeName, and checkbox rows are all the others.
     */
    public class ListViewCheckboxAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        private List<AddressListEntity.InfoListEntity> list;

        public ListViewCheckboxAdapter(List<AddressListEntity.InfoListEntity> list, Context context) {
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Only replaces the backing list; it does not call notifyDataSetChanged, so the caller
         * must.
         */
        public void refreshData(List<AddressListEntity.InfoListEntity> list) {
            this.list = list;
        }

        /**
         * Returns IMVT_TIME_MSG (1) for header rows and IMVT_CONTENT_MSG (0) otherwise. Both
         * values must stay below getViewTypeCount so that recycling hands back a matching layout.
         */
        @Override
        public int getItemViewType(int position) {
            if (!StringUtils.isEmpty(list.get(position).getServiceTypeName())) {
                return IMsgViewType.IMVT_TIME_MSG;
            } else {
                return IMsgViewType.IMVT_CONTENT_MSG;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Sets select and isOption on every row whose sub-type name is a suffix of pName. For
         * example, pName "Home Repair" matches sub-type "Repair". It then redraws the list.
         */
        public void checkSelected(String pName, boolean isSelected) {
            for (int i = 0, size = list.size(); i < size; i++) {
                if (!TextUtils.isEmpty(list.get(i).getServiceSubTypeName())) {
                    if (pName.endsWith(list.get(i).getServiceSubTypeName())) {
                        list.get(i).setSelect(isSelected);
                        list.get(i).setIsOption(true);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Updates the header whose type name ends with cName. If none matches, pIndex stays 0 and
         * the first row is updated.
         */
        public void checkTitleSelected(String cName, boolean isSelected) {
            int pIndex = 0;
            for (int i = 0, size = list.size(); i < size; i++) {
                if (!TextUtils.isEmpty(list.get(i).getServiceTypeName())) {
                    if (list.get(i).getServiceTypeName().endsWith(cName)) {
                        pIndex = i;
                        break;
                    }
                }
            }

            // Selecting marks the header only when every row with sub-type cName is selected. For
            // example, 3 such rows with 2 selected gives count 3 and sCount 2, so the header is
            // unchanged. Deselecting clears the header at once.
            if (isSelected) {
                int count = 0;
                int sCount = 0;
                for (int i = 0, size = list.size(); i < size; i++) {
                    if (list.get(i).getServiceSubTypeName().equals(cName)) {
                        count++;
                        if (list.get(i).isSelect()) {
                            sCount++;
                        }
                    }
                }
                if (count == sCount) {
                    list.get(pIndex).setSelect(isSelected);
                    list.get(pIndex).setIsOption(true);
                }
            } else {
                list.get(pIndex).setSelect(isSelected);
                list.get(pIndex).setIsOption(true);
            }
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; nothing here relies on stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //根据position获取分类
            int type = getItemViewType(position);

            boolean isTitle = false;
            if (type == IMsgViewType.IMVT_TIME_MSG) {
                isTitle = true;
            }
            ViewHolder holder;
            // Views present only in the other layout come back null from findViewById. Each branch
            // below touches only the views of its own layout.
            if (convertView == null) {
                holder = new ViewHolder();

                if (isTitle) {
                    convertView = inflater.inflate(R.layout.listview_checkbox_item1, parent, false);
                } else {
                    convertView = inflater.inflate(R.layout.listview_checkbox_item2, parent, false);
                }
                holder.tv = (TextView) convertView.findViewById(R.id.item_tv);
                holder.title = (TextView) convertView.findViewById(R.id.item_title);
                holder.label = (TextView) convertView.findViewById(R.id.item_cb_label);
                holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
                holder.image = (ImageView) convertView.findViewById(R.id.item_image);
                // The type is fixed when the view is inflated. getViewTypeCount makes sure a
                // recycled convertView comes from the same type.
                holder.isTitle = isTitle;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (isTitle) {
                holder.title.setText(list.get(position).getServiceTypeName());
            } else {
                holder.tv.setText(list.get(position).getServiceName());
                // The checkbox is always reset from the entity, so a recycled view never keeps
                // another row's check state.
                holder.cb.setChecked(list.get(position).isSelect());
                // A fresh option set based on roundOptions shows the default image while loading
                // and on failure.
                mImageLoader.displayImage(list.get(position).getImgUrl(), holder.image, new DisplayImageOptions.Builder().cloneFrom(Options.roundOptions).showImageOnLoading(R.drawable.defaultimage).showImageOnFail(R.drawable.defaultimage).build());
            }
            return convertView;
        }

        public class ViewHolder {
            public TextView tv;
            public TextView title;
            public TextView label;
            public CheckBox cb;
            public ImageView image;
            boolean isTitle = true;
        }

    }

    /**
     * Row type codes returned by getItemViewType and tested by the click listener.
     */
    public interface IMsgViewType {
        public static final int IMVT_CONTENT_MSG = 0;
        public static final int IMVT_TIME_MSG = 1;
    }
}
