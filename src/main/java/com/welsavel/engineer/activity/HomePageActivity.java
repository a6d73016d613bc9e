/*
 * Hosts the app's main five-tab screen: a pager of fragments (home, order, mall, income summary,
 * me) driven by radio buttons, where every tab switch is gated on stored login credentials.
 * onCreate fetches user info, starts a location request that saves the city into
 * Constants.address, builds the pager, may open GetOrderActivity, and starts a 60-second timer
 * that polls a news-check endpoint through mHandler. A broadcast receiver turns on red-dot badges,
 * and setTabChecked clears them and refreshes fragments when a page is selected. Stored
 * preferences such as "userstate", "loginname", "password" and the badge flags are the state
 * shared between network callbacks, tabs and the login check.
 */
package com.welsavel.engineer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telrolin.application.BaseApplication;
import com.telrolin.widget.MyViewPager;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.welsavel.engineer.R;
import com.welsavel.engineer.application.MyApplication;
import com.welsavel.engineer.entity.FragmentEntity;
import com.welsavel.engineer.entity.InfoEntity;
import com.welsavel.engineer.entity.UserInfoEntity;
import com.welsavel.engineer.fragment.HomePageFragment;
import com.welsavel.engineer.fragment.HomePageMallFragment;
import com.welsavel.engineer.fragment.HomePageMeFragment;
import com.welsavel.engineer.fragment.HomePageOrderFragment;
import com.welsavel.engineer.fragment.IncomeSummaryFragment;
import com.welsavel.engineer.http.MyHttpClient;
import com.welsavel.engineer.utils.Constants;
import com.welsavel.engineer.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

public class HomePageActivity extends CommonActivity {

    /**
     * Each value is both a pager position and the label given to createFE. fillView adds fragments
     * in exactly this order, so the casts on getItem(0), getItem(2), getItem(3) and getItem(4)
     * elsewhere depend on it.
     */
    private static final int TYPE_HOMEPAGE = 0;
    private static final int TYPE_ORDER = 1;
    private static final int TYPE_MALL = 2;
    private static final int TYPE_INCOME_SUMMARY = 3;
    private static final int TYPE_ME = 4;

    public MyViewPager listPager;

    private RadioButton homepage;
    private RadioButton order;//订单
    private RadioButton incomeSummary;//收益概述
    private RadioButton meBtn;//账户
    private RadioButton mallBtn;//商城
    /**
     * orderNew badges the order tab, stateNew the me tab, and incomeNew the income tab; only
     * incomeNew is persisted, through the "income_update_state_new" preference.
     */
    private ImageView orderNew;
    private ImageView stateNew;
    private ImageView incomeNew;//收益红点

    MyFragmentAdapter myFragmentAdapter;
    private long back_pressed; // 退回标志

    private LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    /**
     * Read once by getLoctionAddress when it builds the location options.
     */
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    /**
     * Built lazily on the first authDialog call and reused afterwards.
     */
    NiftyDialogBuilder dialogBuilder;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        // The response callback uses myFragmentAdapter, which fillView assigns below; the HTTP
        // callback is delivered after onCreate returns, so the adapter exists by then, and any
        // exception is caught inside the callback.
        getUserInfo();
        getLoctionAddress();
        findView();
        fillView();
        setClick();
        checkState();//弹出转单的activity
        hasInformation();
        // The first run comes after delayTime and then repeats every delayTime (60000 ms). The
        // timer thread only posts message 0, so hasInformation runs on the main thread.
        timer.schedule(timerTask, delayTime, delayTime);
        // The receiver reads the "bottomIndex" extra to pick which badge to show; onDestroy
        // unregisters it.
        registerReceiver(bottomReceiver, new IntentFilter("action_zhhx_update_homeactivity"));//接受底部红点提示

        // Message 1 fires after 1000 ms: it passes the stored income time to the home fragment,
        // re-checks the user state, and shows home data when logged out.
        mHandler.sendEmptyMessageDelayed(1, 1000);
    }

    private void findView() {
        listPager = (MyViewPager) findViewById(R.id.fragment_activity_main_viewpager);
        homepage = (RadioButton) findViewById(R.id.homepage);
        order = (RadioButton) findViewById(R.id.order);
        incomeSummary = (RadioButton) findViewById(R.id.income_summary);
        meBtn = (RadioButton) findViewById(R.id.me);
        mallBtn = (RadioButton) findViewById(R.id.mall);
        orderNew = (ImageView) findViewById(R.id.message_new);
        stateNew = (ImageView) findViewById(R.id.state_new);
        incomeNew = (ImageView) findViewById(R.id.infomation_new);

        // When logged out, swiping is disabled so the pager stays on home, and every tab button
        // sends the user to login instead.
        if (isLogin()) {
            listPager.setDisableScroll(false);
        } else {
            listPager.setDisableScroll(true);
        }

        // Restores the income badge across restarts: BottomReceiver stores "1" and selecting the
        // income tab stores "0".
        if (MyApplication.getApplication().getPreferenceConfig().getString("income_update_state_new", "0").equals("1")) {
            incomeNew.setVisibility(View.VISIBLE);
        }
    }

    private void checkState() {
        // Reads the state saved by an earlier getUserInfo response, because the request started in
        // this onCreate has not answered yet. A state of "4" opens GetOrderActivity with classCode
        // "1".
        if (getCoreApplication().getPreferenceConfig().getString("userstate", "").equals("4")) {
            Intent intent = new Intent(this, GetOrderActivity.class);
            intent.putExtra("classCode", "1");
            startActivity(intent);
        }
    }


    // 返回键回到桌面，不关闭主页面
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never finishes this activity; the timer keeps
        // polling while the task sits in the background.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }


    private void setClick() {

        listPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // When logged out, the home tab is checked and login is opened; toLogin calls
                // setTabChecked(TYPE_HOMEPAGE) again, so the home fragment refresh runs twice on
                // this path.
                if (isLogin()) {
                    setTabChecked(position);
                    if (position == TYPE_ORDER) {
                        // A swipe to the order page broadcasts "historyOrderRefresh" through
                        // message 2 after 2000 ms. The order button click sends the same broadcast
                        // immediately.
                        mHandler.sendEmptyMessageDelayed(2, 2000);
                    }
                } else {
                    setTabChecked(TYPE_HOMEPAGE);
                    toLogin();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    // setCurrentItem leads to onPageSelected, which checks the radio button and
                    // clears the order badge; the broadcast below asks listeners to reload order
                    // history.
                    listPager.setCurrentItem(TYPE_ORDER);
                    Intent intent = new Intent("historyOrderRefresh");
                    sendBroadcast(intent);
                } else {
                    toLogin();
                }

            }
        });

        incomeSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    listPager.setCurrentItem(TYPE_INCOME_SUMMARY);
                } else {
                    toLogin();
                }

            }
        });

        mallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    listPager.setCurrentItem(TYPE_MALL);
                } else {
                    toLogin();
                }

            }
        });


        homepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    listPager.setCurrentItem(TYPE_HOMEPAGE);
                } else {
                    toLogin();
                }

            }
        });

        meBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    // Hides the me badge right away on click; setTabChecked hides it again when
                    // the page is selected.
                    stateNew.setVisibility(View.INVISIBLE);
                    listPager.setCurrentItem(TYPE_ME);
                } else {
                    toLogin();
                }


            }
        });

    }


    /**
     * Maps a pager position to its radio button plus per-tab side effects. Home reloads user info,
     * orders and display; order clears its badge; mall calls getFocus; income clears both its
     * badge and the persisted flag; me reloads user info. Any other position only checks the home
     * button.
     */
    public void setTabChecked(int position) {
        switch (position) {
            case TYPE_HOMEPAGE:
                homepage.setChecked(true);
                ((HomePageFragment) myFragmentAdapter.getItem(0)).getUserInfo();
                ((HomePageFragment) myFragmentAdapter.getItem(0)).refreshOrder();
                ((HomePageFragment) myFragmentAdapter.getItem(0)).showData();
                break;
            case TYPE_ORDER:
                order.setChecked(true);
                if (orderNew.getVisibility() == View.VISIBLE) {
                    orderNew.setVisibility(View.INVISIBLE);
                }
                break;
            case TYPE_MALL:
                mallBtn.setChecked(true);
                ((HomePageMallFragment) myFragmentAdapter.getItem(2)).getFocus();
                break;
            case TYPE_INCOME_SUMMARY:
                incomeSummary.setChecked(true);
                if (incomeNew.getVisibility() == View.VISIBLE) {
                    // Resetting the flag to "0" keeps the badge hidden after a restart, matching
                    // the check in findView.
                    MyApplication.getApplication().getPreferenceConfig().setString("income_update_state_new", "0");
                    incomeNew.setVisibility(View.INVISIBLE);
                }
                break;
            case TYPE_ME:
                ((HomePageMeFragment) myFragmentAdapter.getItem(4)).getUserInfo();
                meBtn.setChecked(true);
                stateNew.setVisibility(View.INVISIBLE);
                break;
            default:
                homepage.setChecked(true);
                break;

        }

    }


    private void fillView() {
        // The order of these adds must match the TYPE_ constants, since positions are used both as
        // tab ids and as getItem indices.
        List<FragmentEntity> mlistFragmentEntity = new ArrayList<>();
        mlistFragmentEntity.add(createFE(TYPE_HOMEPAGE, new HomePageFragment()));
        mlistFragmentEntity.add(createFE(TYPE_ORDER, new HomePageOrderFragment()));
        mlistFragmentEntity.add(createFE(TYPE_MALL, new HomePageMallFragment()));
        mlistFragmentEntity.add(createFE(TYPE_INCOME_SUMMARY, new IncomeSummaryFragment()));
        mlistFragmentEntity.add(createFE(TYPE_ME, new HomePageMeFragment()));
        myFragmentAdapter = new MyFragmentAdapter(this, mlistFragmentEntity);
        listPager.setAdapter(myFragmentAdapter);
        // A limit equal to the page count (5) keeps every page attached to the pager, so the
        // fragment instances the activity casts and calls remain in use as pages.
        listPager.setOffscreenPageLimit(mlistFragmentEntity.size());
        listPager.setCurrentItem(TYPE_HOMEPAGE);

    }

    /**
     * Wraps a fragment with its type as a string label; for example TYPE_MALL gives "2", which
     * getPageTitle(2) returns.
     */
    private FragmentEntity createFE(int type, Fragment fragment) {
        FragmentEntity fe = new FragmentEntity();
        fe.setFragmentLabel(String.valueOf(type));
        fe.setmFragment(fragment);
        return fe;
    }

    /**
     * Requests a fix every 60 * 1000 = 60000 ms in gcj02 coordinates with address data. The
     * listener stops the client after the first fix that has a non-empty city, and onStop also
     * stops it.
     */
    private void getLoctionAddress() {
        mLocationClient = new LocationClient(getApplicationContext()); //声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener); //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);//设置定位模式
        option.setCoorType("gcj02");//设置返回的定位结果坐标系
        int span = 60 * 1000;
        option.setScanSpan(span);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//需要地址信息
        mLocationClient.setLocOption(option);
        mLocationClient.start();

    }

    @Override
    protected void onStop() {
        super.onStop();
        mLocationClient.stop();
    }

    /**
     * A city name with the suffix character removed goes into Constants.address. A null or empty
     * city stores "" and leaves the client running, so the next 60-second scan tries again.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location.getCity() != null && location.getCity().length() > 0) {
                LogUtil.getLogger().d(location.getCity());
                Constants.address = location.getCity().replace("市", "");
                mLocationClient.stop();
            } else {
                Constants.address = "";
            }

        }

    }

    /**
     * Keeps fragment instances in parallel lists, listFragment and labels, filled from the entity
     * list. getItem returns the stored instance rather than creating one, which is why the
     * activity can cast getItem(n) and call methods on it.
     */
    class MyFragmentAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> listFragment;
        private List<String> labels;
        private List<FragmentEntity> listFragmentEntity;

        public MyFragmentAdapter(FragmentActivity fm, List<FragmentEntity> mlistFragmentEntity) {
            super(fm.getSupportFragmentManager());
            listFragment = new ArrayList<>();
            labels = new ArrayList<>();
            listFragmentEntity = new ArrayList<FragmentEntity>();

            // With a null list both lists stay empty and getCount returns 0.
            if (mlistFragmentEntity != null) {
                listFragmentEntity = mlistFragmentEntity;
                addFragment();
            }
        }

        @Override
        public Fragment getItem(int position) {
            return listFragment.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return labels.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged treat all current pages as gone, so
            // the pager asks getItem for them again.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Returns 0 when the list is null.
            return listFragment != null ? listFragment.size() : 0;
        }

        /**
         * Adds fragment and label at the same index each pass, keeping the lists aligned; addTab
         * notifies the pager once per fragment.
         */
        public void addFragment() {
            int size = listFragmentEntity.size();
            for (int i = 0; i < size; i++) {
                addTab(listFragmentEntity.get(i).getmFragment());
                labels.add(listFragmentEntity.get(i).getFragmentLabel());
            }
        }

        public void addTab(Fragment mFragment) {
            listFragment.add(mFragment);
            notifyDataSetChanged();

        }

        public void clear() {
            labels.clear();
            listFragment.clear();
        }
    }


    // ===============================是否有更新==============================
    long delayTime = 60000;  // 每次检查间隔
    /**
     * Runs on its own thread and is cancelled in onDestroy; its task only posts to mHandler.
     */
    Timer timer = new Timer();
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
        }
    };

    /**
     * Created on the main thread during field initialization, so messages are handled there. 0
     * polls for news, 1 is the startup check scheduled in onCreate, and 2 broadcasts the order
     * refresh.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    hasInformation();
                    break;
                case 1:
                    // Defaults to "" when no income time has been stored.
                    String time = MyApplication.getApplication().getPreferenceConfig().getString("income_update_state_time", "");
                    ((HomePageFragment) myFragmentAdapter.getItem(0)).hasNewDynamic(time);
                    checkUserState();
                    if (!isLogin()) {
                        ((HomePageFragment) myFragmentAdapter.getItem(0)).showData();
                    }
                    break;
                case 2://发送广播
                    Intent intent = new Intent("historyOrderRefresh");
                    sendBroadcast(intent);
                    break;


            }
        }
    };

    /**
     * 检查信息
     */
    public void hasInformation() {
        // Sends the last stored timestamp ("0" if none) as "cts". On success the response's lastTs
        // replaces it, so the next poll sends the newer value; a parse failure is printed and
        // leaves the stored value unchanged.
        RequestParams params = getCommonParams();
        params.put("cts", (getCoreApplication().getPreferenceConfig().getString("information_update_time", "0")));
        LogUtil.getLogger().d("updateTime=====" + (getCoreApplication().getPreferenceConfig().getString("information_update_time", "0")));
        MyHttpClient.post(getCoreApplication(), "https://api.example/m/app2/newscheck", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response == null ? "" : response.toString());
                    InfoEntity infoEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), InfoEntity.class);
                    // Only the stored timestamp changes here; badges are switched on by
                    // BottomReceiver.
                    getCoreApplication().getPreferenceConfig().setString("information_update_time", infoEntity.getLastTs());


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                LogUtil.getLogger().d(errorResponse == null ? "" : errorResponse.toString());
            }
        });
    }


    //    用户状态检测
    private void checkUserState() {
        // State "0" triggers a fresh getUserInfo, whose callback shows authDialog again if the
        // server still reports "0".
        String state = getCoreApplication().getPreferenceConfig().getString("userstate", "");
        LogUtil.getLogger().d("state====" + state);
        if (state.equals("0")) {
            getUserInfo();
        } else if (state.equals("4")) {

        }
    }

    /**
     * @param entity 认证dialog
     */
    public void authDialog(final UserInfoEntity entity) {
        // The dialog is built and shown only on the first call; later calls just re-show it if it
        // is hidden. The button 1 listener keeps the entity from that first call. Touching outside
        // does not close it; button 2 dismisses it.
        if (dialogBuilder == null) {
            dialogBuilder = NiftyDialogBuilder.getInstance(this);
            dialogBuilder.withTitle("\u8fd8\u672a\u8ba4\u8bc1111")
                    .withTitleColor("#000000")
                    .withMessage("\u611f\u8c22\u60a8\u7684\u6ce8\u518c\uff0c\u7531\u4e8e\u60a8\u8fd8\u6ca1\u6709\u901a\u8fc7\u8ba4\u8bc1\uff0c\u8fd8\u4e0d\u80fd\u63a5\u5355\u3002\u73b0\u5728\u53bb\u8ba4\u8bc1\uff1f")
                    .isCancelableOnTouchOutside(false)
                    .withDuration(700)
                    .setTopLayoutBg(R.drawable.dialog_title_bg_white)
                    .withEffect(Effectstype.SlideBottom)
                    .withButton1Text("\u524d\u5f80\u8ba4\u8bc1")
                    .withButton2Text("\u8fc7\u4f1a\u518d\u8bf4")
                    .setButton1Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(HomePageActivity.this, InfoPerfectActivity.class);
                            intent.putExtra("userInfo", entity);
                            startActivity(intent);

                        }
                    })
                    .setButton2Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogBuilder.dismiss();
                        }
                    })
                    .show();
        } else if (!dialogBuilder.isShowing()) {
            dialogBuilder.show();

        }
    }


    public void getUserInfo() {
        // On success the user's photo, deposit, star count, level, state and name are written to
        // preferences, then the home fragment redraws from them. Any exception, for example from a
        // null response or state, is printed and the remaining steps are skipped; failure does
        // nothing beyond the base handler.
        MyHttpClient.post(this, "https://api.example/m/app2/myinfo", getCommonParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    UserInfoEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), UserInfoEntity.class);
                    if (entity != null) {
                        getCoreApplication().getPreferenceConfig().setString("userphoto", entity.getHeadImgUrl());
                        getCoreApplication().getPreferenceConfig().setString("userdeposit", entity.getDeposit());
                        getCoreApplication().getPreferenceConfig().setString("userlevel", entity.getStarCount());
                        getCoreApplication().getPreferenceConfig().setString("userlevel2", entity.getLevel());
                        // The stored "userstate" is read by checkState at startup and by
                        // checkUserState from message 1.
                        getCoreApplication().getPreferenceConfig().setString("userstate", entity.getState());
                        getCoreApplication().getPreferenceConfig().setString("username", entity.getName());
                        if (entity.getState().equals("0")) {
                            authDialog(entity);
                        }
                        ((HomePageFragment) myFragmentAdapter.getItem(0)).showData();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Refreshes only the page currently shown, home (0) or me (4); any exception from the
            // fragment calls is caught and printed.
            if (listPager.getCurrentItem() == 0) {
                ((HomePageFragment) myFragmentAdapter.getItem(0)).getUserInfo();
                ((HomePageFragment) myFragmentAdapter.getItem(0)).refreshOrder();
            }
            if (listPager.getCurrentItem() == 4) {
                ((HomePageMeFragment) myFragmentAdapter.getItem(4)).getUserInfo();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    /**
     * Being logged in means only that both stored "loginname" and "password" are non-empty; no
     * server check is made.
     */
    public boolean isLogin() {
        final String loginName = BaseApplication.getApplication().getPreferenceConfig().getString("loginname", "");
        final String loginPwd = BaseApplication.getApplication().getPreferenceConfig().getString("password", "");
        if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(loginPwd)) {
            return false;
        }
        return true;
    }

    /**
     * Resets the tab to home before opening LoginActivity with "isBack" set to true.
     */
    private void toLogin() {
        setTabChecked(TYPE_HOMEPAGE);
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        intent.putExtra("isBack", true);
        startActivity(intent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate; cancelling the timer stops further news
        // polls.
        unregisterReceiver(bottomReceiver);
        timer.cancel();
    }


    /**
     * Initialized with the instance fields, so it exists before onCreate registers it.
     */
    BottomReceiver bottomReceiver = new BottomReceiver();

    /**
     * Reloads the me fragment's user info whatever tab is showing.
     */
    public void refreshMe() {
        ((HomePageMeFragment) myFragmentAdapter.getItem(4)).getUserInfo();
    }

    class BottomReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives -1, which matches no case and changes nothing. Case 2 also
            // persists the income flag and reloads the income history with false before showing
            // its badge.
            int index = intent.getIntExtra("bottomIndex", -1);
            switch (index) {
                case 1:
                    orderNew.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ((MyApplication) context.getApplicationContext()).getPreferenceConfig().setString("income_update_state_new", "1");
                    ((IncomeSummaryFragment) myFragmentAdapter.getItem(3)).getHistoryOrder(false);
                    incomeNew.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    stateNew.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }


}
