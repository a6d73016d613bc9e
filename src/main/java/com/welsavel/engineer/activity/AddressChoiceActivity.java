/*
 * Lets the user choose work areas in two steps and saves the choice on the server. onCreate
 * fetches the city list, which MyAdapter groups by state name into an expandable list. When a
 * known current address exists, a "当前城市" entry is placed first. Tapping a city fetches its areas
 * and shows them in a multi-choice dialog. Confirming the dialog posts the selected area ids as a
 * comma-separated string. On success the screen broadcasts "authstatefresh", returns the names and
 * ids to the caller with RESULT_OK, and finishes. Each request goes through MyHttpClient with
 * getCommonParams and is handled in its own JsonHttpResponseHandler.
 */
package com.welsavel.engineer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telrolin.util.core.ListUtils;
import com.telrolin.widget.CustomToast;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.welsavel.engineer.R;
import com.welsavel.engineer.entity.AddressChoiceEntity;
import com.welsavel.engineer.entity.AddressChoiceEntity.InfoListEntity;
import com.welsavel.engineer.http.MyHttpClient;
import com.welsavel.engineer.utils.Constants;
import com.welsavel.engineer.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddressChoiceActivity extends CommonActivity {
    private String address = "";
    private FloatingGroupExpandableListView listView;
    private MyAdapter myAdapter;
    /**
     * Holds the areas matched to the names ticked in the most recent confirmed dialog; it is
     * cleared on each confirmation.
     */
    private List<InfoListEntity> resultList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_choice);
        // findView must come first, because fillAdapter uses listView and addListener uses the
        // back button found by findTitle.
        findView();
        getAddressList();
        addListener();
    }

    private void findView() {
        findTitle();
        listView = (FloatingGroupExpandableListView) findViewById(R.id.sticky_list_headers_listview);
        title.setText("城市选择");
    }

    private void fillAdapter(List<InfoListEntity> data) {
        myAdapter = new MyAdapter(this, data);
        WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(myAdapter);
        listView.setAdapter(wrapperAdapter);
        // Opens the first group by default; with a known current address, that group holds the
        // single "当前城市" entry inserted in getAddressList.
        listView.expandGroup(0);

        // A null indicator hides the default expand/collapse arrow on group rows.
        listView.setGroupIndicator(null);
    }

    private void addListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // The name falls back to "0" and the id to "" when the entity has none, so
                // getAreaList always receives non-null strings.
                getAreaList(myAdapter.getName(groupPosition, childPosition), myAdapter.getLocationId(groupPosition, childPosition));
                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs.
                return false;
            }
        });
    }

    /**
     * Builds a multi-choice dialog titled with the tapped city, whose items are the area names in
     * the same order as areas.
     */
    private void showWorkArea(String location, final List<InfoListEntity> areas) {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);

                CharSequence[] selectedValues = getSelectedValues();
                // Clearing first means a second confirmation replaces the earlier selection
                // instead of adding to it.
                resultList.clear();
                if (selectedValues != null && selectedValues.length > 0) {
                    int size = selectedValues.length;
                    for (int i = 0; i < size; i++) {
                        LogUtil.getLogger().d(selectedValues[i]);
                        int areaCount = areas.size();
                        // Selections come back only as names, so they are mapped back to entities
                        // by name; every area carrying a selected name is added, which can add the
                        // same entity more than once.
                        for (int j = 0; j < areaCount; j++) {
                            if (selectedValues[i].equals(areas.get(j).getName())) {
                                resultList.add(areas.get(j));
                            }
                        }
                    }
                    if (!com.telrolin.util.core.ListUtils.isEmpty(resultList)) {
                        // Both strings are built from the same de-duplicated order, so the n-th
                        // name and the n-th id refer to the same area.
                        setWorkArea(getResultLocationsName(getResultLocations(resultList)), getResultLocationsId(getResultLocations(resultList)));
                    }
                }
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        // The index in areasName matches the index in areas, so each dialog item lines up with its
        // entity.
        String[] areasName = new String[areas.size()];
        int size = areas.size();
        for (int i = 0; i < size; i++) {
            areasName[i] = areas.get(i).getName();
        }
        ((SimpleDialog.Builder) builder).multiChoiceItems(areasName);
        ((SimpleDialog.Builder) builder).title(location).positiveAction("确定").negativeAction("取消");

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Drops repeats by the entity's equals/hashCode while keeping first-seen order; for example
     * [A, B, A] gives [A, B].
     */
    private List<InfoListEntity> getResultLocations(List<InfoListEntity> locations) {
        Set<InfoListEntity> set = new HashSet<>();
        List<InfoListEntity> newList = new ArrayList<>();
        int size = locations.size();
        for (int i = 0; i < size; i++) {
            if (set.add(locations.get(i))) {
                newList.add(locations.get(i));
            }
        }
        return newList;
    }

    /**
     * Joins names with commas and no trailing comma, so [A, B, C] gives "A,B,C" and an empty list
     * gives "".
     */
    private String getResultLocationsName(List<InfoListEntity> locations) {
        StringBuffer s = new StringBuffer();
        int size = locations.size();
        for (int i = 0; i < size; i++) {
            s.append(i == size - 1 ? locations.get(i).getName() : locations.get(i).getName() + ",");
        }
        LogUtil.getLogger().d(s == null ? "" : s.toString());
        return s == null ? "" : s.toString();
    }

    /**
     * Same join as getResultLocationsName, applied to location ids, so ids "3" and "7" give "3,7";
     * this string is what setWorkArea posts.
     */
    private String getResultLocationsId(List<InfoListEntity> locations) {
        StringBuffer s = new StringBuffer();
        int size = locations.size();
        for (int i = 0; i < size; i++) {
            s.append(i == size - 1 ? locations.get(i).getLocationId() : locations.get(i).getLocationId() + ",");
        }
        LogUtil.getLogger().d(s == null ? "" : s.toString());
        return s == null ? "" : s.toString();
    }

    //获取地址列表
    private void getAddressList() {
        // The progress indicator is hidden in both onSuccess and onFailure, so it never stays up
        // after a response.
        showProgress();
        RequestParams params = getCommonParams();
        MyHttpClient.post(this, "https://www.service-host.example/m/app2/workarea", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    AddressChoiceEntity result =
                            com.alibaba.fastjson.JSONObject.parseObject(response.toString(), AddressChoiceEntity.class);
                    // Only a returnValue of "1" fills the list; any other value leaves the screen
                    // empty with no message.
                    if (result.getReturnValue().equals("1")) {
                        InfoListEntity infoListEntity = new AddressChoiceEntity().new InfoListEntity();
                        String openService = "0";
                        String locationId = "";
                        // The "当前城市" row is added only when a current address is known; otherwise
                        // the list is exactly what the server sent.
                        if (!TextUtils.isEmpty(Constants.address)) {
                            // Taking substring from 0 to length keeps the whole address string.
                            String add = Constants.address.substring(0, Constants.address.length());
                            if (!com.telrolin.util.core.ListUtils.isEmpty(result.getInfoList())) {
                                int size = result.getInfoList().size();
                                for (int i = 0; i < size; i++) {
                                    // The first city whose name starts with the address wins; for
                                    // example, address "Lin" matches "Linhai" before any later
                                    // "Lin…" entry, and its openService and locationId are copied.
                                    if (result.getInfoList().get(i).getName().startsWith(add)) {
                                        openService = result.getInfoList().get(i).getOpenService();
                                        locationId = result.getInfoList().get(i).getLocationId();
                                        break;
                                    }
                                }
                            }
                            // If no city matched, the entry keeps openService "0" and an empty
                            // locationId.
                            infoListEntity.setName(add);
                            infoListEntity.setStateName("当前城市");
                            infoListEntity.setLocationId(locationId);
                            infoListEntity.setOpenService(openService);
                            // Inserting at index 0, with its own state name, makes this entry
                            // group 0 in MyAdapter, the group that fillAdapter expands.
                            result.getInfoList().add(0, infoListEntity);
                        }
                        fillAdapter(result.getInfoList());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                super.onFailure(statusCode, headers, e, response);
                hideProgress();
            }
        });
    }

    /**
     * Fetches the areas for one city and shows the selection dialog; the city name is passed
     * through only to title the dialog.
     */
    private void getAreaList(final String locationName, String locationId) {
        showProgress();
        RequestParams params = getCommonParams();
        params.put("locationId", locationId);
        MyHttpClient.post(this, "https://www.service-host.example/m/app2/arealist", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    AddressChoiceEntity result =
                            com.alibaba.fastjson.JSONObject.parseObject(response.toString(), AddressChoiceEntity.class);
                    if (result.getReturnValue().equals("1")) {
                        // The dialog opens only for a success response with at least one area, so
                        // an empty result gives no feedback.
                        if (!com.telrolin.util.core.ListUtils.isEmpty(result.getInfoList())) {
                            showWorkArea(locationName, result.getInfoList());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                super.onFailure(statusCode, headers, e, response);
                hideProgress();
            }
        });
    }

    //设置工作区域
    private void setWorkArea(final String workAddress, final String workAreaId) {
        RequestParams params = getCommonParams();
        // The value is the comma-joined id string, for example "3,7".
        params.put("workAreas", workAreaId);

        MyHttpClient.post(this, "https://www.service-host.example/m/app2/setworkarea", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    // A response without returnValue reads as "", which falls into the failure
                    // toast.
                    String returnValue = response.isNull("returnValue") ? "" : response
                            .getString("returnValue");

                    if (returnValue.equals("1")) {
                        CustomToast.showToast(AddressChoiceActivity.this, "工作区域设置成功");
                        // Notifies any receiver listening for the "authstatefresh" action that the
                        // work area changed.
                        Intent workarea = new Intent("authstatefresh");
                        sendBroadcast(workarea);

                        // The caller gets the comma-joined names as "workAddress" and the matching
                        // ids as "locationId".
                        Intent intent = new Intent();
                        intent.putExtra("workAddress", workAddress);
                        intent.putExtra("locationId", workAreaId);
                        AddressChoiceActivity.this.setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        CustomToast.showToast(AddressChoiceActivity.this, "工作区域设置失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Unlike the other requests, no progress indicator was shown here, so failure needs no
            // cleanup and shows nothing.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                super.onFailure(statusCode, headers, e, response);
            }
        });
    }

    //适配器
    private class MyAdapter extends BaseExpandableListAdapter {
        /**
         * Holds the grouped data built once in initData; the maps are keyed by plain group and
         * child indices, so lookups go by position.
         */
        private final LayoutInflater mLayoutInflater;
        /**
         * Maps each group index to the entry that began that group; its state name becomes the
         * group label.
         */
        private Map<Integer, InfoListEntity> headers = new HashMap<>();
        private Map<Integer, InfoListEntity> child;
        /**
         * Maps each group index to a map from child index to entry.
         */
        private Map<Integer, Map<Integer, InfoListEntity>> childs = new HashMap<>();
        private List<InfoListEntity> headerList = new ArrayList<>();

        public MyAdapter(Context context, List<InfoListEntity> data) {
            mLayoutInflater = LayoutInflater.from(context);
            initData(data);
            // Logs the first child of every group, which relies on each group having at least one
            // child.
            int size = childs.size();
            for (int i = 0; i < size; i++) {
                LogUtil.getLogger().d(childs.get(i).get(0).getName());
            }
        }

        /**
         * Expects data to be non-empty, because the first entry is read directly as the first
         * header.
         */
        private void initData(List<InfoListEntity> data) {
            String lastFirstType = data.get(0).getStateName();
            headerList.add(data.get(0));

            int size = data.size();
            // A new header starts each time the state name differs from the previous header's; for
            // states [S1, S1, S2] this gives two headers, S1 and S2.
            for (int i = 0; i < size; i++) {
                if (!data.get(i).getStateName().equals(lastFirstType)) {
                    lastFirstType = data.get(i).getStateName();
                    LogUtil.getLogger().d(lastFirstType);
                    headerList.add(data.get(i));
                }
            }

            size = headerList.size();
            for (int i = 0; i < size; i++) {
                headers.put(i, headerList.get(i));
            }

            // For each header, walks all data again; each entry with a matching state is stored at
            // the next child index, and a non-matching entry starts a fresh map with the index
            // back at 0. For [S1a, S1b, S2a], group 0 gets {0: S1a, 1: S1b} and group 1 gets {0:
            // S2a}.
            int headersize = headerList.size();
            for (int i = 0; i < headersize; i++) {
                int childSize = 0;
                child = new HashMap<>();
                size = data.size();
                for (int j = 0; j < size; j++) {
                    if (headerList.get(i).getStateName().equals(data.get(j).getStateName())) {
                        child.put(childSize, data.get(j));
                        LogUtil.getLogger().d(i + "----->" + childSize + "---->" + data.get(j).getName());
                        // Re-putting the current map after each match makes childs point at the
                        // most recently built run for this group.
                        childs.put(i, child);
                        childSize++;
                    } else {
                        childSize = 0;
                        child = new HashMap<>();
                    }
                }
            }
        }

        @Override
        public int getGroupCount() {
            // The group count is the number of headers, that is, the number of state-name changes
            // in the data plus one.
            return headers.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return headers.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
            HeaderViewHolder holder = null;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.activity_address_choice_list_item1, viewGroup, false);
                holder.itemProvince = (TextView) convertView.findViewById(R.id.item_province);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            // The group row shows the state name, not the entry's own name.
            holder.itemProvince.setText(headers.get(groupPosition).getStateName());
            return convertView;
        }

        class HeaderViewHolder {
            TextView itemProvince;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // This lookup relies on every group index having an entry in childs; initData
            // guarantees that because every header comes from data.
            return childs.get(groupPosition).size();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childs.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public String getName(int groupPosition, int childPosition) {
            // "0" is returned for a missing name, and this same value is sent as the dialog title
            // in getAreaList.
            return childs.get(groupPosition).get(childPosition).getName() == null ? "0" : childs.get(groupPosition).get(childPosition).getName();
        }

        public String getLocationId(int groupPosition, int childPosition) {
            return childs.get(groupPosition).get(childPosition).getLocationId() == null ? "" : childs.get(groupPosition).get(childPosition).getLocationId();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
            MyView holder = null;
            if (convertView == null) {

                holder = new MyView();

                convertView = mLayoutInflater.inflate(R.layout.activity_address_choice_list_item2, viewGroup, false);

                holder.itemAddress = (TextView) convertView.findViewById(R.id.item_address);
                holder.itemState = (TextView) convertView.findViewById(R.id.item_state);
                convertView.setTag(holder);
            } else {
                holder = (MyView) convertView.getTag();
            }
            // Only the address text is bound per row; the itemState view is never set.
            holder.itemAddress.setText(getName(groupPosition, childPosition));
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, so the list cannot treat them as stable across data
            // changes.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable, or the child-click listener that starts the area
            // request would not fire.
            return true;
        }
    }

    /**
     * Caches the child row's text views in the view's tag, so recycled rows skip repeated
     * findViewById calls.
     */
    static class MyView {
        TextView itemAddress;
        TextView itemState;

    }
}
