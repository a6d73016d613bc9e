/*
 * Shows the signed-in engineer's profile and settings page, and sends the changes made there to
 * the server. getUserInfo posts a request, parses the reply into entity, writes key values to the
 * preference store and then calls fillView, which reads those values back to set texts, colours
 * and visibility. Pull-down refresh and the "authstatefresh" broadcast both run getUserInfo again.
 * Tapping a row starts another activity, places a call, or posts an update for work state, avatar
 * or logout, each handled by its own asynchronous response handler. Several values live both in
 * entity and in preferences, and fillView reads whichever one each view uses.
 */
package com.welsavel.engineer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.widget.CustomToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welsavel.engineer.R;
import com.welsavel.engineer.activity.ActivityPermission;
import com.welsavel.engineer.activity.BaiduMapActivity;
import com.welsavel.engineer.activity.CashDepositActivity;
import com.welsavel.engineer.activity.DanbaoMainActivity;
import com.welsavel.engineer.activity.EngineerDetailActivity;
import com.welsavel.engineer.activity.InfoPerfectActivity;
import com.welsavel.engineer.activity.LoginActivity;
import com.welsavel.engineer.activity.MyShareRegisterActivity;
import com.welsavel.engineer.activity.PayActivity;
import com.welsavel.engineer.activity.SkillActivity;
import com.welsavel.engineer.activity.UpdateBankInfoActivity;
import com.welsavel.engineer.activity.WebActivity;
import com.welsavel.engineer.entity.AddressListEntity;
import com.welsavel.engineer.entity.CommonEntity;
import com.welsavel.engineer.entity.UserInfoEntity;
import com.welsavel.engineer.http.MyHttpClient;
import com.welsavel.engineer.utils.Constants;
import com.welsavel.engineer.utils.DeviceUtils;
import com.welsavel.engineer.utils.EncrypAES;
import com.welsavel.engineer.utils.HexTransfer;
import com.welsavel.engineer.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taig.pmc.PopupMenuCompat;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.apache.http.Header;
import org.json.JSONObject;

public class HomePageMeFragment extends CommonFragment {
    private LinearLayout userLayout;
    PullToRefreshScrollView pScrollView;
    private ImageView userImageLevel;
    private TextView userPromise;
    private RelativeLayout userPromiseLayout;

    private TextView userWorkArea;
    private RelativeLayout userWorkAreaLayout;

    private TextView userAdvise;
    private RelativeLayout userAdviseLayout;

    private TextView userName;
    private TextView userWorkState;
    private RelativeLayout userWorkStateLayout;
    private TextView userVersion;
    private RelativeLayout userVersionLayout;

    private TextView userLevel;//标签
    private TextView userDanbao;//标签

    private TextView authState;
    private TextView authStateDo;

    private TextView userAbout;
    private TextView userHelp;
    private TextView userServiceOrder;
    private RelativeLayout workKindLayout;

    private TextView userWorkKind;

    private TextView kingInfo;//标签


    private Button logout;
    /**
     * Latest profile parsed from the server reply; null until the first request succeeds, so the
     * click handlers that read it return early while it is null.
     */
    private UserInfoEntity entity;
    /**
     * Holds the installed versionCode as text after fillView runs, or "0" if the package lookup
     * fails.
     */
    private String version = "";
    private ImageView userImage;
    private TextView rightTitle;
    private TextView noRatingBar;
    private RatingBar ratingBar;
    private RelativeLayout userBankLayout;
    private RelativeLayout userPhotoLayout;
    private RelativeLayout userCommentLayout;
    private TextView authorizeSetting;
    private TextView userPhone;
    private TextView onlineServer;



    /**
     * One instance is made with the fragment, so the same receiver object is registered in
     * onActivityCreated and unregistered in onDestroy.
     */
    private AuthStateReceiver authStateReceiver = new AuthStateReceiver();

    private List<AddressListEntity.InfoListEntity> addressList = new ArrayList<AddressListEntity.InfoListEntity>();
    /**
     * Only finds and stores the views; the data and click handlers are attached later in
     * onActivityCreated, once the host activity exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_homepage_fragment_me, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        rightTitle = (TextView) view.findViewById(R.id.right_title);
        userImage = (ImageView) view.findViewById(R.id.user_image);
        userImageLevel = (ImageView) view.findViewById(R.id.user_image_level);
        userPhone =  (TextView) view.findViewById(R.id.user_phone);
        kingInfo =  (TextView) view.findViewById(R.id.king_info);
        userVersion =  (TextView) view.findViewById(R.id.user_version);
        userWorkState =  (TextView) view.findViewById(R.id.user_work_state);
        userPromise =  (TextView) view.findViewById(R.id.user_promise);
        userWorkArea =  (TextView) view.findViewById(R.id.user_work_area);
        authState =  (TextView) view.findViewById(R.id.user_state);
        authStateDo =  (TextView) view.findViewById(R.id.user_state_do);

        noRatingBar =  (TextView) view.findViewById(R.id.item_no_ratingbar);
        ratingBar =  (RatingBar) view.findViewById(R.id.item_ratingbar);


        userWorkStateLayout =  (RelativeLayout) view.findViewById(R.id.user_work_state_layout);
        userPromiseLayout =  (RelativeLayout) view.findViewById(R.id.user_promise_layout);
        workKindLayout =  (RelativeLayout) view.findViewById(R.id.user_work_kind_layout);
        userVersionLayout =  (RelativeLayout) view.findViewById(R.id.user_version_layout);
        userCommentLayout =  (RelativeLayout) view.findViewById(R.id.user_comment_layout);
        userWorkAreaLayout =  (RelativeLayout) view.findViewById(R.id.user_work_area_layout);
        userAdviseLayout =  (RelativeLayout) view.findViewById(R.id.user_advise_layout);
        userLayout =  (LinearLayout) view.findViewById(R.id.user_layout);
        userAbout =  (TextView) view.findViewById(R.id.user_about);
        userHelp =  (TextView) view.findViewById(R.id.user_help);
        userAdvise =  (TextView) view.findViewById(R.id.user_advise);
        userServiceOrder =  (TextView) view.findViewById(R.id.user_service_order);
        userWorkKind =  (TextView) view.findViewById(R.id.user_work_kind);
        onlineServer =  (TextView) view.findViewById(R.id.online_server);
        userName =  (TextView) view.findViewById(R.id.user_name);
        userLevel =  (TextView) view.findViewById(R.id.user_level);
        userDanbao =  (TextView) view.findViewById(R.id.user_danbao);

        authorizeSetting =  (TextView) view.findViewById(R.id.authorize_setting);
        logout =  (Button) view.findViewById(R.id.logout);
        pScrollView = (PullToRefreshScrollView) view.findViewById(R.id.f_me_scrollview);

        userPhotoLayout = (RelativeLayout) view.findViewById(R.id.user_image_layout);
        userBankLayout = (RelativeLayout) view.findViewById(R.id.user_bank_layout);

        // Allows only pull-down refresh, so onPullUpToRefresh in addListener is not triggered in
        // this mode.
        pScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//只允许下拉刷新
        return view;
    }


    /**
     * getUserInfo is asynchronous, so addListener runs before any reply arrives and the views have
     * their handlers by the time fillView fills them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getUserInfo();

        addListener();

        // A broadcast with action "authstatefresh" makes AuthStateReceiver reload the profile,
        // which keeps the verification status current after another screen changes it.
        getActivity().registerReceiver(authStateReceiver, new IntentFilter("authstatefresh"));

    }

    /**
     * Unregisters the receiver that onActivityCreated registered; the two calls must stay paired
     * or the activity keeps a dead receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(authStateReceiver);
    }

    /**
     * Fills the views from preferences and, when present, from entity; getUserInfo stores the
     * reply values in preferences just before calling this, so both sources hold the same reply.
     * The outer try only catches NameNotFoundException, so other exceptions, such as a number that
     * fails to parse, propagate to the caller.
     */
    public void fillView() {

        LogUtil.getLogger().d("getCoreApplication()=="+(getCoreApplication() == null));
        LogUtil.getLogger().d("getCoreApplication().getPreferenceConfig()=="+(getCoreApplication().getPreferenceConfig() == null));

        String userPhotoUrl = getCoreApplication().getPreferenceConfig().getString("userphoto", "");

        // The photo URL comes from the "userphoto" preference, which both getUserInfo and a
        // successful avatar upload write.
        mImageLoader.displayImage(userPhotoUrl, userImage, Options.circularOptions);


        String loginName = getCoreApplication().getPreferenceConfig().getString("loginname", "");

        // The stored login name is a hex string of encrypted bytes: it is turned into bytes,
        // decrypted and shown as the phone number. On a key, block size or padding error the text
        // is left unchanged.
        if(loginName.length() > 0){

            try {
                EncrypAES encryp = EncrypAES.getInstance();
                String name = new String(encryp.Decryptor(HexTransfer.hexStr2ByteArr(loginName)));
                userPhone.setText(name);
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            }


        }

        try {
            // Reads the installed versionCode to compare with Constants.VERSION below.
            version = String.valueOf(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode);

            // A lower installed code shows "new version found"; otherwise the row shows "v"
            // followed by the versionName.
            if(Integer.parseInt(version) < Constants.VERSION) {
                userVersion.setText("发现新版本");
            }else{

                try {
                    userVersion.setText("v"+getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }




            // Shows the deposit text exactly as stored under "userdeposit".
            userPromise.setText(getCoreApplication().getPreferenceConfig().getString("userdeposit", ""));

            // The star count defaults to "0"; a value above zero such as "3.5" shows the rating
            // bar and the text "3.5", while "0" hides the bar and shows "no reviews yet".
            String rating = getCoreApplication().getPreferenceConfig().getString("userlevel", "0");

            if(Float.parseFloat(rating) > 0){
                ratingBar.setVisibility(View.VISIBLE);
                noRatingBar.setText(rating);
            }else{
                ratingBar.setVisibility(View.GONE);
                noRatingBar.setText("暂无评价");
            }

            // The rating is set even when the bar is hidden.
            ratingBar.setRating(Float.parseFloat(rating));

            String state = getCoreApplication().getPreferenceConfig().getString("userstate", "");

            // setAuthState runs before the entity block below, so the visibility set below for
            // userLevel and userDanbao replaces what setAuthState chose.
            setAuthState(state);

            // With no parsed profile, only the two labels are hidden; the rest of the views keep
            // their earlier contents.
            if(entity != null) {
                userAdvise.setText(entity.getServicesPhone());

                if(entity.getIsMaster().equals("1")){
                    userLevel.setText("帮主");
                    userLevel.setVisibility(View.VISIBLE);
                }else{
                    userLevel.setVisibility(View.GONE);
                }

                // The guarantee label is made invisible here after every profile load, whatever
                // setAuthState set, though its colours and click handler are still set below.
                userDanbao.setVisibility(View.INVISIBLE);


                // The avatar background is taken as a GradientDrawable so its fill colour can
                // match the medal level.
                GradientDrawable gradientDrawable = (GradientDrawable) userPhotoLayout.getBackground();


                // Only a verified state ("2") shows a medal. Levels "1" to "5" each pick a
                // matching colour and icon; any other level leaves the background colour and icon
                // as they were before.
                if(state.equals("2")) {
                    userImageLevel.setVisibility(View.VISIBLE);

                    switch (entity.getLevel()) {
                        case "1":
                            gradientDrawable.setColor(getResources().getColor(R.color.medal_1));
                            userImageLevel.setImageResource(R.drawable.medal_1);
                            break;
                        case "2":
                            gradientDrawable.setColor(getResources().getColor(R.color.medal_2));
                            userImageLevel.setImageResource(R.drawable.medal_2);
                            break;
                        case "3":
                            gradientDrawable.setColor(getResources().getColor(R.color.medal_3));
                            userImageLevel.setImageResource(R.drawable.medal_3);
                            break;
                        case "4":
                            gradientDrawable.setColor(getResources().getColor(R.color.medal_4));
                            userImageLevel.setImageResource(R.drawable.medal_4);
                            break;
                        case "5":
                            gradientDrawable.setColor(getResources().getColor(R.color.medal_5));
                            userImageLevel.setImageResource(R.drawable.medal_5);
                            break;
                        default:
                            break;
                    }

                }else {
                    // Accounts that are not verified get the level-1 colour and no visible medal.
                    gradientDrawable.setColor(getResources().getColor(R.color.medal_1));
                    userImageLevel.setVisibility(View.INVISIBLE);
                }


                // An empty address keeps whatever the work area text was before.
                if(!TextUtils.isEmpty(entity.getAddress())){
                    userWorkArea.setText(entity.getAddress());
                }

                userName.setText(entity.getName());



                // Work state comes from preferences, not from entity; "1" shows "working",
                // anything else, including an empty value, shows "resting".
                String workState = getCoreApplication().getPreferenceConfig().getString("userworkstate","");

                if(workState.equals("1")){
                    userWorkState.setText("工作中");
                }else{
                    userWorkState.setText("休息中");
                }


                // Both branches open the guarantee screen; when the profile says "1" the screen
                // gets isDanbao=true and the label is styled as active, otherwise it opens without
                // the extra and is greyed out.
                if (entity.getIsGuarantee().equals("1")){
                    userDanbao.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),DanbaoMainActivity.class);
                            intent.putExtra("isDanbao",true);
                            startActivity(intent);
                        }
                    });
                    userDanbao.setTextColor(getResources().getColor(R.color.com_titlebar));
                    userDanbao.setBackgroundResource(R.drawable.order_d_r_btn);
                }else{
                    userDanbao.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),DanbaoMainActivity.class);
                            startActivity(intent);
                        }
                    });
                    userDanbao.setTextColor(getResources().getColor(R.color.white));
                    userDanbao.setBackgroundResource(R.drawable.gray_item_bg);
                }

            }else{
                userLevel.setVisibility(View.INVISIBLE);
                userDanbao.setVisibility(View.INVISIBLE);
            }


        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure, version falls back to "0" and the rest of the fill after that
            // point is skipped.
            e.printStackTrace();
            version = "0";

        }

    }

    /*
    * 认证状态：
0=没有认证，
1=待认证（资格审核中），
2=认证通过，
3=认证失败，
4=资格取消，
5=等待缴纳保证金，
6=冻结账户
    *
    * */

    private void setAuthState(String state) {


        // Each branch sets the status text, its colour and the action button for one state. Values
        // with no branch, such as "5" or an empty string, leave every view as it was.
        if(state.equals("0")){
            //没有认证
            kingInfo.setVisibility(View.GONE);
            authState.setText("未认证");
            authStateDo.setText("去认证");

            authState.setTextColor(getResources().getColor(R.color.auth_ng));
            authStateDo.setTextColor(getResources().getColor(R.color.white));
            authStateDo.setBackgroundResource(R.drawable.blue_button_bg_normal2);
            authStateDo.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.GONE);
            userLevel.setVisibility(View.GONE);
            userDanbao.setVisibility(View.GONE);
        }else if(state.equals("1")){
            //待认证
            kingInfo.setVisibility(View.GONE);
            // State "1" starts an asynchronous request for the local head's name and phone;
            // kingInfo is shown now and gets its text only when that reply arrives.
            authStateDo.setText("联系帮主");
            authState.setText("资料审核中");
            getKingInfo();
            kingInfo.setVisibility(View.VISIBLE);
            authState.setTextColor(getResources().getColor(R.color.auth_ng));
            authStateDo.setTextColor(getResources().getColor(R.color.white));
            authStateDo.setBackgroundResource(R.drawable.blue_button_bg_normal2);
            authStateDo.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.GONE);
            userLevel.setVisibility(View.GONE);
            userDanbao.setVisibility(View.GONE);
        }else if(state.equals("2")){
            //认证成功
            //是否已经缴纳信息服务费
            if(getCoreApplication().getPreferenceConfig().getString("annual_fee_state", "0").equals("0")) {
                // Verified but with the service fee unpaid ("annual_fee_state" is "0" or absent):
                // the button offers payment and the profile section keeps its earlier visibility.
                kingInfo.setVisibility(View.GONE);
                authStateDo.setText("缴纳信息服务费");
                authState.setText("资料审核通过");
                authState.setTextColor(getResources().getColor(R.color.auth_ok));
                authStateDo.setTextColor(getResources().getColor(R.color.white));
                authStateDo.setBackgroundResource(R.drawable.blue_button_bg_normal2);
                authStateDo.setVisibility(View.VISIBLE);
            }else{
                // Verified and paid: the button becomes a badge image with no text, and the
                // profile section with its labels is shown.
                kingInfo.setVisibility(View.GONE);
                authState.setText("已认证");
                authState.setTextColor(getResources().getColor(R.color.auth_ok));
                authStateDo.setVisibility(View.VISIBLE);
                userLayout.setVisibility(View.VISIBLE);
                userLevel.setVisibility(View.VISIBLE);
                userDanbao.setVisibility(View.VISIBLE);
                authStateDo.setText("");
                authStateDo.setBackgroundResource(R.drawable.icon_yirenzheng);
            }

        }else if(state.equals("3")){
            //认证失败
            kingInfo.setVisibility(View.GONE);
            // Failed verification keeps the button as "verify again", which opens the info form
            // again (see the authStateDo handler).
            authState.setText("认证失败");
            authStateDo.setText("重新认证");
            authState.setTextColor(getResources().getColor(R.color.auth_ng));
            authStateDo.setBackgroundResource(R.drawable.blue_button_bg_normal2);
            authStateDo.setTextColor(getResources().getColor(R.color.white));
            authStateDo.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.VISIBLE);

        }else if(state.equals("4")){
            //资格取消
            kingInfo.setVisibility(View.GONE);
            // Cancelled and frozen accounts show an icon instead of a text button; for "4" a tap
            // calls the service phone, for "6" the tap handler has no branch.
            authState.setText("资格取消");
            authStateDo.setText("");
            authState.setTextColor(getResources().getColor(R.color.auth_cancel));
            authStateDo.setVisibility(View.VISIBLE);
            authStateDo.setBackgroundResource(R.drawable.icon_zigequxiao);
            userLayout.setVisibility(View.VISIBLE);
            userLevel.setVisibility(View.GONE);
            userDanbao.setVisibility(View.GONE);
        }else if(state.equals("6")){
            //冻结账户
            kingInfo.setVisibility(View.GONE);
            authState.setText("冻结账户");
            authStateDo.setText("");
            authState.setTextColor(getResources().getColor(R.color.auth_cancel));
            authStateDo.setVisibility(View.VISIBLE);
            authStateDo.setBackgroundResource(R.drawable.icon_dongjie);
            userLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Attaches every tap and refresh handler; called once from onActivityCreated.
     */
    private void addListener(){

        // Both pull directions reload the profile; the reply handler ends the refresh animation.
        pScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getUserInfo();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getUserInfo();
            }
        });


        userVersionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVersion();
            }
        });

        userPromiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CashDepositActivity.class);
                startActivity(intent);
            }
        });

        userBankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UpdateBankInfoActivity.class);
                startActivity(intent);
            }
        });

        userWorkStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopuWorkState(userWorkState);
            }
        });

        authorizeSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityPermission.class);
                intent.putExtra("showTitle", true);
                startActivity(intent);
            }
        });

        userCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen needs the parsed profile, so the tap does nothing before the
                // first load.
                if (entity == null) return;
                Intent intent = new Intent(getActivity(), EngineerDetailActivity.class);
                intent.putExtra("userInfo", entity);
                intent.putExtra("engineerId", entity.getEngineerId());
                startActivity(intent);
            }
        });

        authStateDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the state again from preferences at tap time rather than using the value
                // from the last fillView, so a state stored since then decides the action.
                String state = getCoreApplication().getPreferenceConfig().getString("userstate", "");
                // States "0" and "3" open the form to fill in info, passing the current entity,
                // which may be null before the first load.
                if (state.equals("0") || state.equals("3")) {
                    //没有认证||认证失败
                    Intent intent = new Intent(getActivity(), InfoPerfectActivity.class);
                    intent.putExtra("userInfo", entity);
                    startActivity(intent);
                } else if (state.equals("4") && entity != null) {
                    DeviceUtils.callPhone(getActivity(), entity.getServicesPhone());
                }else if(state.equals("5")){
                    //等待缴纳保证金
                    Intent intent = new Intent(getActivity(), CashDepositActivity.class);
                    startActivity(intent);
                }else if(state.equals("1")){
                    // kingInfo holds "Name:Phone" as built by getKingInfo; the part after the
                    // first colon is dialled, e.g. "Name:12345" calls 12345. Before that reply the
                    // text has no colon and nothing happens.
                    if(!TextUtils.isEmpty(kingInfo.getText().toString())) {
                        if (kingInfo.getText().toString().indexOf(":") != -1) {
                            DeviceUtils.callPhone(getActivity(), kingInfo.getText().toString().split(":")[1]);
                        }
                    }
                }else if(state.equals("2")){
                    //未缴费
                    if(getCoreApplication().getPreferenceConfig().getString("annual_fee_state", "0").equals("0")){
                        // Only a verified account with an unpaid fee opens the payment screen; a
                        // paid account's badge does nothing on tap.
                        Intent intent=new Intent();
                        intent.setClass(getActivity(), PayActivity.class);
                        getActivity().startActivity(intent);
                    }
                }


            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLogout();
            }
        });



        // Opens the map at the stored coordinates and address; isSendBroadcast=true is passed to
        // the map screen.
        userWorkAreaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity == null) return;
                Intent intent = new Intent(getActivity(), BaiduMapActivity.class);
                intent.putExtra("isSendBroadcast",true);
                intent.putExtra("lat",entity.getLatitude());
                intent.putExtra("lng",entity.getLongitude());
                intent.putExtra("address",entity.getAddress());
                intent.putExtra("title","工作位置");
                startActivity(intent);

            }
        });

        userAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The About, Help and Service Agreement rows all open the same in-app web view
                // with a title and a page address; the agreement row does not pass showShare.
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("titleName", "关于我们");
                intent.putExtra("serverUrl", "https://www.app-service.example/m/app2/about");
                intent.putExtra("showBottom", false);
                intent.putExtra("showShare", false);
                startActivity(intent);


            }
        });

        userHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("titleName", "使用帮助");
                intent.putExtra("serverUrl", "https://www.app-service.example/m/app2/usinghelp");
                intent.putExtra("showBottom", false);
                intent.putExtra("showShare", false);
                startActivity(intent);

            }
        });

        userServiceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("titleName", "服务协议");
                intent.putExtra("serverUrl", "https://www.app-service.example/m/app2/ServiceAgreement");
                intent.putExtra("showBottom", false);
                startActivity(intent);

            }
        });

        // Passes the service range and offered-service ids so the skill screen can start from the
        // current selection.
        workKindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity == null) return;
                Intent intent = new Intent(getActivity(), SkillActivity.class);
                intent.putExtra("rangeArr", entity.getServiceRangeId());
                intent.putExtra("offerServiceId", entity.getOfferServiceId());
                startActivity(intent);

            }
        });

        userAdviseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity == null) return;
                DeviceUtils.callPhone(getActivity(),entity.getServicesPhone());
            }
        });

        // Shows the "please install QQ first" toast unless both packages are installed; when both
        // are, the tap does nothing else.
        onlineServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //在线客服
                if(!(checkApkExist(getActivity(), "com.tencent.mobileqq") && checkApkExist(getActivity(), "com.tencent.eim"))) {
                    CustomToast.showToast(getActivity(), "请先安装QQ应用");
                }
            }
        });


        // The level label opens the detail page whose address the server sent in the profile.
        userLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity == null) return;
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("titleName", "详情");
                intent.putExtra("serverUrl", entity.getLevelUrl());
                intent.putExtra("showBottom", false);
                intent.putExtra("showShare", false);
                startActivity(intent);

            }
        });

        // The title-bar action opens the share-and-register screen with the title "Me".
        rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyShareRegisterActivity.class);
                intent.putExtra("title", "我");
                startActivity(intent);
            }
        });


    }

    /**
     * Offers camera or gallery by matching the menu item's title, passing true, 100 and 100 to the
     * base class's doCamera or doGallery. The picked image comes back through onReturnImageUri.
     */
    private void showPopu(View view){
        PopupMenuCompat menu = PopupMenuCompat.newInstance(getActivity(), view);
        menu.inflate(R.menu.setting_bg);
        menu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if(item.getTitle().equals("拍照")) {
                    doCamera(true, 100, 100);


                }else if(item.getTitle().equals("相册")){
                    doGallery(true, 100, 100);
                }

                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });
        menu.show();
    }

    /**
     * Menu titles map to work-state codes: "working" sends "1", "resting" sends "0".
     */
    private void showPopuWorkState(View view){
        PopupMenuCompat menu = PopupMenuCompat.newInstance(getActivity(), view);
        menu.inflate(R.menu.work_state);
        menu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
            @Override
            //0 休息中、1 工作中
            public boolean onMenuItemClick(MenuItem item) {

                // The label changes at once, before the server replies; if the request fails the
                // label keeps the new text while the stored "userworkstate" stays unchanged, so
                // the next fillView shows the stored value.
                if(item.getTitle().equals("工作中")) {
                    userWorkState.setText("工作中");

                    setWorkState("1");

                }else if(item.getTitle().equals("休息中")){
                    userWorkState.setText("休息中");

                    setWorkState("0");
                }

                return false;
            }
        });
        menu.show();
    }


    /**
     * Called by the base class with the chosen image; the avatar is shown right away from the
     * local file and then uploaded.
     */
    @Override
    public void onReturnImageUri(String imageUri) {
        super.onReturnImageUri(imageUri);

        if(imageUri != null){
            LogUtil.getLogger().d(imageUri);
            ImageLoader.getInstance().displayImage(imageUri, userImage, Options.circularOptions);

            // Uploads with type "11"; on success the returned URL replaces the "userphoto"
            // preference.
            uploadFile(imageUri,"11");
        }
    }


    /**
     * Posts the logout request; only a reply whose returnValue is "1" clears the saved session and
     * profile values and goes back to the login screen.
     */
    private void toLogout() {

        RequestParams params = getCommonParams();

        MyHttpClient.post(getActivity(), "https://www.app-service.example/m/app2/loginout", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    LogUtil.getLogger().d(response.toString());

                    CommonEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), CommonEntity.class);

                    // Any other returnValue leaves the session in place and shows the server's tip
                    // message; a parse error is caught and logged.
                    if (entity.getReturnValue().equals("1")) {

                        // Clears credentials, token and ids so the next launch has no stored
                        // login, and the cached profile values so they do not show for the next
                        // user.
                        getCoreApplication().getPreferenceConfig().setString("loginname", "");
                        getCoreApplication().getPreferenceConfig().setString("password", "");
                        getCoreApplication().getPreferenceConfig().setString("token", "");
                        getCoreApplication().getPreferenceConfig().setString("userId", "");
                        getCoreApplication().getPreferenceConfig().setString("loginId", "");

                        getCoreApplication().getPreferenceConfig().setString("userworkstate", "");
                        getCoreApplication().getPreferenceConfig().setString("userstate", "");
                        getCoreApplication().getPreferenceConfig().setString("userlevel", "");
                        getCoreApplication().getPreferenceConfig().setString("userlevel2", "");
                        getCoreApplication().getPreferenceConfig().setString("userdeposit", "");

                        // Starts the login screen and finishes the host activity, so back does not
                        // return to this page.
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();

                    } else {
                        CustomToast.showToast(getActivity(), entity.getTipMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // A network failure does nothing beyond the base handler: the user stays logged in and
            // gets no message.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

            }
        });

    }

    /**
     * workState is final because the response handler uses it to save the value once the server
     * confirms.
     */
    private void setWorkState(final String workState) {

        RequestParams params = getCommonParams();
        params.put("workstatus", workState);

        MyHttpClient.post(getActivity(), "https://www.app-service.example/m/app2/setworkstatus", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {

                    LogUtil.getLogger().d(response.toString());

                    // A missing or null returnValue becomes "", which counts as failure.
                    String returnValue = response.isNull("returnValue") ? "" : response.getString("returnValue");

                    if(returnValue.equals("1")){
                        CustomToast.showToast(getCoreApplication(), "工作状态设置成功");

                        // The preference is written only on success, so fillView shows the
                        // confirmed work state.
                        getCoreApplication().getPreferenceConfig().setString("userworkstate",workState);

                    }else{
                        CustomToast.showToast(getCoreApplication(), "工作状态设置失败");
                    }


                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            // Failures are passed to the base handler only; no toast is shown.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

            }
        });

    }



    /**
     * Sends the image file with a type code and the common params; the reply gives the new image
     * URL.
     */
    private void uploadFile(String imageUri,String type) {

        RequestParams params = getCommonParams();
        params.put("type", type);

        try {
            params.put("uploadFile", new FileInputStream(imageUri.substring(7, imageUri.length())), UUID.randomUUID().toString(), "image/jpeg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The reply is read as JSON with returnValue and imgUrl; "1" means saved.
        MyHttpClient.post(getActivity(), "https://www.app-service.example/m/app2/addimg", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {

                    LogUtil.getLogger().d(response.toString());

                    String returnValue = response.isNull("returnValue") ? "" : response.getString("returnValue");

                    // A missing imgUrl becomes "", which would be stored as the photo URL if
                    // returnValue is still "1".
                    String imgUrl = response.isNull("imgUrl") ? "" : response.getString("imgUrl");

                    if(returnValue.equals("1")){

                       // Updates the stored photo URL; the avatar already shows the local image,
                       // so the view is not reloaded.
                       getCoreApplication().getPreferenceConfig().setString("userphoto",imgUrl);

                        CustomToast.showToast(getCoreApplication(), "头像上传成功");

                    }else{
                        CustomToast.showToast(getCoreApplication(), "头像上传失败");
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


    /**
     * Loads the profile; called from onActivityCreated, pull-to-refresh and the auth-state
     * broadcast.
     */
    public void getUserInfo() {

        RequestParams params = getCommonParams();

        MyHttpClient.post(getActivity(), "https://www.app-service.example/m/app2/myinfo", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {

                    LogUtil.getLogger().d(response.toString());

                    // The whole reply is mapped onto UserInfoEntity, replacing the previous entity
                    // even when fields are missing.
                    entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), UserInfoEntity.class);

                    if (entity != null) {

                        // These preferences are written before fillView because fillView reads
                        // photo, deposit, star count and state from them, not from entity.
                        getCoreApplication().getPreferenceConfig().setString("userphoto", entity.getHeadImgUrl());
                        getCoreApplication().getPreferenceConfig().setString("userdeposit", entity.getDeposit());
                        getCoreApplication().getPreferenceConfig().setString("userlevel", entity.getStarCount());
                        getCoreApplication().getPreferenceConfig().setString("userlevel2", entity.getLevel());
                        getCoreApplication().getPreferenceConfig().setString("userstate", entity.getState());

                        // Any exception from fillView is caught below and logged, so the refresh
                        // spinner still stops.
                        fillView();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Ends the pull-to-refresh animation after every successful reply, even when
                // parsing fails.
                pScrollView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                // Also ends the animation on failure so the spinner never stays stuck.
                pScrollView.onRefreshComplete();
            }


        });
    }


    /**
     * Reloads the profile on every "authstatefresh" broadcast, whatever extras the intent carries.
     */
    class AuthStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getUserInfo();

        }
    }

    /**
     * 检查手机上是否安装了指定的软件
     *
     * @param packageName：应用包名
     */
    public boolean checkApkExist(Context context, String packageName){
        // exist becomes true only if the lookup returns without NameNotFoundException.
        boolean exist = false;
        try {
            // The GET_UNINSTALLED_PACKAGES flag also matches packages whose data is still kept
            // after uninstall.
            context.getPackageManager().getApplicationInfo(packageName,
                PackageManager.GET_UNINSTALLED_PACKAGES);
            exist = true;
        } catch (PackageManager.NameNotFoundException e) {
            exist = false;
        }
        return exist;
    }

    /**
     * 按地址获取帮主的姓名和服务电话
     */
    private void getKingInfo() {

        // Asks for the local head by the full address held in Constants.addressAll; the reply
        // fills kingInfo used by the state-"1" button.
        RequestParams params = getCommonParams();

        // The address is whatever Constants.addressAll holds when this runs; it is not read from
        // entity.
        params.put("Address", Constants.addressAll);

        MyHttpClient.post(getActivity(), "https://www.app-service.example//m/app2/GetKingByAddress", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Hides the progress indicator whether or not the reply parses.
                hideProgress();

                try {

                    LogUtil.getLogger().d(response.toString());
                    // Builds "Name:ServicePhone", the format the authStateDo handler splits at the
                    // colon. If either field is missing, getString throws, the error is logged and
                    // kingInfo keeps its old text.
                    kingInfo.setText(response.getString("Name")+":"+response.getString("ServicePhone"));

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            // Failures only hide the progress indicator; kingInfo stays as it was, so the "contact
            // head" button does nothing.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
            }
        });
    }

}
