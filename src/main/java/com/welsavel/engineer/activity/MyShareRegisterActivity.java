/*
 * Shows a paged, pull-to-refresh list of invited people. With no EngineerId extra it loads the
 * current user's list from GetFriends and lets rows be tapped. With an EngineerId it loads that
 * engineer's list from GetFriendSon, and rows do nothing when tapped. pageNo is shared between the
 * refresh listener, which resets or advances it, and the request callbacks, which roll it back on
 * failure. fillView either replaces the adapter or appends rows, depending on pageNo.
 */
package com.welsavel.engineer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welsavel.engineer.R;
import com.welsavel.engineer.adapter.MyShareRegisterItemAdapter;
import com.welsavel.engineer.entity.MyShareEntity;
import com.welsavel.engineer.http.MyHttpClient;
import com.welsavel.engineer.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyShareRegisterActivity extends CommonActivity {
    private PullToRefreshListView mainPullRefreshView;
    MyShareRegisterItemAdapter mAdapter;
    private TextView emptyInfo;
    /**
     * One-based page index sent with each request.
     */
    private int pageNo = 1;
    /**
     * Null or empty marks the top-level list. That setting chooses both the endpoint and whether
     * row taps open a deeper list.
     */
    String engineerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_share_register);
        engineerId = getIntent().getStringExtra("EngineerId");
        initView();
        addListener();
        getFriends();
    }

    private void initView() {
        findTitle(getIntent().getStringExtra("title") + "邀请的人");
        mainPullRefreshView = (PullToRefreshListView) findViewById(R.id.main_pull_refresh_view);
        emptyInfo = (TextView) findViewById(R.id.empty_info);
    }

    private void fillView(MyShareEntity entity) {
        // A new adapter is built when none exists or on page 1, so a pull-down refresh replaces
        // the rows. Later pages append to the current adapter.
        if (mAdapter != null && pageNo != 1) {
            mAdapter.addMore(entity.getInfoList());
        } else {
            mAdapter = new MyShareRegisterItemAdapter(this, entity.getInfoList(), engineerId);
            mainPullRefreshView.setAdapter(mAdapter);
        }
    }

    private void addListener(){
        mainPullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                getFriends();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request. A failure steps it back, so if page 3
                // fails, pageNo returns to 2 and the next pull-up asks for page 3 again.
                pageNo++;
                getFriends();
            }

        });
        mainPullRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Only the top-level list opens a child list, so drill-down stops one level deep.
                if (TextUtils.isEmpty(engineerId)) {
                    Intent intent = new Intent();
                    intent.setClass(MyShareRegisterActivity.this, MyShareRegisterActivity.class);
                    // Subtracts one from the clicked position to index the adapter, because the
                    // pull-to-refresh list counts a header row first.
                    intent.putExtra("title", mAdapter.getItem(position - 1)
                            .getName());
                    intent.putExtra("EngineerId", mAdapter.getItem(position - 1)
                            .getEngineerId());
                    startActivity(intent);
                }
            }

        });
    }

    private void getFriends(){
        showProgress();
        RequestParams params = getCommonParams();
        params.put("pageNo", pageNo);
        String url = "";
        // Picks the endpoint path, which is appended to the base URL. EngineerId is sent only when
        // fetching a given engineer's invitees.
        if (!TextUtils.isEmpty(engineerId)) {
            params.put("EngineerId", engineerId);
            url = "m/app2/GetFriendSon";
        }else{
            url = "m/app2/GetFriends";
        }
        MyHttpClient.post(this, "https://www.service.example/"+url, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                // Ends the pull indicator in every callback, so the list can be pulled again.
                mainPullRefreshView.onRefreshComplete();
                try {
                    LogUtil.getLogger().d(response.toString());
                    // The JSON is parsed again with fastjson into MyShareEntity. A parse or fill
                    // error is only printed, and the list stays as it was.
                    MyShareEntity shareEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), MyShareEntity.class);
                    fillView(shareEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
                mainPullRefreshView.onRefreshComplete();
                // Rolls back a failed pull-up so the same page is requested next time. Page 1 is
                // never lowered.
                if (pageNo > 1) {
                    pageNo--;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                // This overload handles failures whose body is not JSON, and it undoes the page
                // step the same way.
                super.onFailure(statusCode, headers, responseString, throwable);
                hideProgress();
                mainPullRefreshView.onRefreshComplete();
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        });
    }
}
