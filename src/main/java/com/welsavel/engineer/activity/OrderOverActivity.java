/*
 * Shows one order, fetched by the id in the launching intent, as a single-row list on a screen
 * that does not finish when touched outside its window. onCreate reads the intent, hides the list
 * and posts the id to the order-details endpoint. On success, the JSON reply is parsed into an
 * OrderEntity, its shown fields are copied into one OrderInfoEntity, and that is wrapped in an
 * OrderListEntity for GAdapter. Tapping the row, its time text or its first button opens
 * OrderDetailsActivity for the same id and closes this screen; the second button, like Back, only
 * closes it.
 */
package com.welsavel.engineer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welsavel.engineer.R;
import com.welsavel.engineer.entity.OrderEntity;
import com.welsavel.engineer.entity.OrderInfoEntity;
import com.welsavel.engineer.entity.OrderListEntity;
import com.welsavel.engineer.http.MyHttpClient;
import com.welsavel.engineer.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class OrderOverActivity extends CommonActivity {

    /**
     * Created only after a successful response, so it is null until then.
     */
    GAdapter gAdapter;
    /**
     * Set to the empty string when the intent has no classCode extra, so it is never null after
     * onCreate.
     */
    private String classCode = "";
    ListView orderListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_order);
        // setFinishOnTouchOutside exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }
        classCode = getIntent().getStringExtra("classCode") == null ? ""
                : getIntent().getStringExtra("classCode");
        findView();
        // findView must run first, because the response handler makes orderListView visible and
        // sets its adapter.
        getData(getIntent().getStringExtra("orderId"));
    }

    private void findView() {
        orderListView = (ListView) findViewById(R.id.order_list_h_scrollview);
        // Kept hidden until a reply has been parsed, so nothing is shown while loading or after a
        // failed request.
        orderListView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back goes through exitDialog, which finishes the activity.
        exitDialog();
    }

    private void getData(final String orderId) {
        // The progress indicator is hidden in both onSuccess and onFailure, so every completed
        // request clears it.
        showProgress();
        RequestParams requestParams = getCommonParams();
        requestParams.put("orderId", orderId);
        MyHttpClient.post(this, "https://www.service.example//m/app2/OrderDetails", requestParams,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        hideProgress();
                        try {
                            LogUtil.getLogger().d(response.toString());
                            // fastjson maps the reply onto OrderEntity. Any exception from this
                            // parse or from the copying below is caught and only printed; if it
                            // happens before the list is made visible, the list stays hidden.
                            OrderEntity orderEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), OrderEntity.class);
                            // Only the fields the row displays are copied. The requested orderId
                            // is added so that the row's click handler can pass it on.
                            OrderInfoEntity orderInfoEntity = new OrderInfoEntity();
                            orderInfoEntity.setOrderId(orderId);
                            orderInfoEntity.setServiceBeginOn(orderEntity.getServiceBeginOn());
                            orderInfoEntity.setServiceName(orderEntity.getServiceName());
                            orderInfoEntity.setParentServiceName(orderEntity.getParentServiceName());
                            orderInfoEntity.setDistance(orderEntity.getDistance());
                            orderInfoEntity.setDescription(orderEntity.getDescription());
                            orderInfoEntity.setAddress(orderEntity.getAddress());
                            orderInfoEntity.setOrderImgUrls(orderEntity.getOrderImgUrls());
                            OrderListEntity orderListEntity = new OrderListEntity();
                            // The list always holds exactly this one entry, so the ListView shows
                            // a single row.
                            List<OrderInfoEntity> infoList = new ArrayList<OrderInfoEntity>();
                            infoList.add(orderInfoEntity);
                            orderListEntity.setInfoList(infoList);
                            orderListView.setVisibility(View.VISIBLE);
                            gAdapter = new GAdapter(OrderOverActivity.this, orderListEntity);
                            orderListView.setAdapter(gAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        hideProgress();
                    }

                });
    }

    /**
     * Only finishes the activity; onBackPressed uses it too.
     */
    public void exitDialog() {
        finish();
    }

    class GViewHolder {
        TextView itemTime;
        TextView itemTitle;
        TextView itemAddress;
        EditText reasonInput;
        TextView itemState;
        TextView itemUser;
        TextView itemPrice;
        TextView itemMessage;
        Button button1;
        Button button2;
        View dividerLine;
        LinearLayout contentLayout;

    }

    class GAdapter extends BaseAdapter {

        LayoutInflater inflater;
        List<OrderInfoEntity> infoList;

        /**
         * When orderListEntity is null, infoList stays null and getCount reports 0, so no rows are
         * requested.
         */
        public GAdapter(Context context, OrderListEntity orderListEntity) {
            inflater = LayoutInflater.from(context);
            if (orderListEntity != null) {
                this.infoList = orderListEntity.getInfoList();
            }
        }

        @Override
        public int getCount() {
            return infoList == null ? 0 : infoList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GViewHolder holder;
            // Held in a final local so that the listener created below opens this row's order.
            final OrderInfoEntity orderInfoEntity = infoList.get(position);
            // Views are looked up only when a row is first inflated. A recycled convertView
            // carries its holder in its tag, and the state label made visible here stays visible.
            if (convertView == null) {
                holder = new GViewHolder();
                convertView = inflater.inflate(R.layout.activity_get_order_item, null);
                holder.itemTime = (TextView) convertView.findViewById(R.id.item_time);
                holder.itemTitle = (TextView) convertView.findViewById(R.id.item_title);
                holder.itemAddress = (TextView) convertView.findViewById(R.id.item_address);
                holder.itemState = (TextView) convertView.findViewById(R.id.item_state);
                holder.itemUser = (TextView) convertView.findViewById(R.id.item_user);
                holder.itemPrice = (TextView) convertView.findViewById(R.id.item_price);
                holder.itemMessage = (TextView) convertView.findViewById(R.id.item_message);
                holder.button1 = (Button) convertView.findViewById(R.id.button1);
                holder.button2 = (Button) convertView.findViewById(R.id.button2);
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.item_content_layout);
                holder.dividerLine = convertView.findViewById(R.id.item_divider1);
                holder.reasonInput = (EditText) convertView.findViewById(R.id.item_reason);
                convertView.findViewById(R.id.item_state_label).setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (GViewHolder) convertView.getTag();
            }

            //初始化数据

            holder.itemTime.setText(infoList.get(position).getServiceBeginOn());
            holder.itemState.setText(infoList.get(position).getServiceName());
            holder.itemTitle.setText(infoList.get(position).getParentServiceName());

            // Distance is a string, and either empty or exactly "0.00" counts as unknown. For
            // example, distance "3.25" with address "A Road" shows "3.25千米|A Road", and without an
            // address shows "3.25千米". Distance "0.00" with that address shows "未知距离|A Road".
            if (TextUtils.isEmpty(infoList.get(position).getDistance())
                    || "0.00".equals(infoList.get(position).getDistance())) {
                holder.itemAddress.setText("未知距离" + (TextUtils.isEmpty(infoList.get(position).getAddress()) ? "" : "|" + infoList.get(position).getAddress()));
            } else {
                holder.itemAddress.setText(infoList.get(position).getDistance() + (TextUtils.isEmpty(infoList.get(position).getAddress()) ? "千米" : "千米|" + infoList.get(position).getAddress()));
            }
            // With no attachment URLs, the plain description is shown. Otherwise, a URL string
            // containing ".mp3" anywhere adds a red [语音] tag, and any other non-empty value adds
            // [图片]. The description is HTML-encoded first so that only the appended font tag is
            // read as markup.
            if (TextUtils.isEmpty(infoList.get(position).getOrderImgUrls())) {
                holder.itemPrice.setText(infoList.get(position).getDescription());
            } else {
                if (infoList.get(position).getOrderImgUrls().indexOf(".mp3") != -1) {
                    holder.itemPrice.setText(Html.fromHtml(TextUtils.htmlEncode(String.valueOf(infoList.get(position).getDescription())) + "<font color='#cc0000'>[语音]</font>"));
                } else {
                    holder.itemPrice.setText(Html.fromHtml(TextUtils.htmlEncode(String.valueOf(infoList.get(position).getDescription())) + "<font color='#cc0000'>[图片]</font>"));
                }
            }

            // Shared by the whole row, its time text and the first button. It opens
            // OrderDetailsActivity with this row's orderId and then finishes this screen, so going
            // back from the details screen does not return here.
            View.OnClickListener detailsClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(OrderOverActivity.this,
                            OrderDetailsActivity.class);
                    intent.putExtra("orderId", orderInfoEntity.getOrderId());
                    startActivity(intent);
                    finish();
                }

            };
            holder.itemTime.setOnClickListener(detailsClick);
            holder.button1.setOnClickListener(detailsClick);
            // The label is set on every bind. This button only closes the screen and does not open
            // the details.
            holder.button2.setText("待会再说");
            holder.button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            convertView.setOnClickListener(detailsClick);

            return convertView;
        }
    }
}
