package com.welsavel.engineer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telrolin.util.core.FileInfoUtils;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.welsavel.engineer.R;
import com.welsavel.engineer.adapter.GuideAdapter;
import com.welsavel.engineer.download.entity.GameListEntity;
import com.welsavel.engineer.entity.CommonEntity;
import com.welsavel.engineer.entity.VersionEntity;
import com.welsavel.engineer.http.MyHttpClient;
import com.welsavel.engineer.utils.Constants;
import com.welsavel.engineer.utils.LogUtil;
import com.welsavel.engineer.utils.ToolUtil;
import com.welsavel.engineer.widget.DepthPageTransformer;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * Holds all launch state on the activity itself, so the handler, timer, receiver and listeners
 * below read and write these fields directly on the main thread or through the handler.
 */
public class SplashActivity extends CommonActivity
{

    private ViewPager splashViewpager;
    private ImageView splashImage;
    private ImageView splashLogo;
    private LinearLayout dotLayout;
    /**
     * Dot indicators for the guide pages, filled by initGuidePager. Index i of this list marks
     * page i, which is how onPageSelected finds the dot to highlight.
     */
    private List<View> dotViewsList = new ArrayList<>();
    /**
     * Guide images in page order. Its length sets both the number of guide pages handed to the
     * adapter and the number of dots created.
     */
    int[] resIdArr = {R.drawable.slider_1, R.drawable.slider_2,
                      R.drawable.slider_3};
    private RelativeLayout background;
    /**
     * URL of the pending update, set in checkVersion. The receiver and the cancel button both hash
     * it to look up the stored download task id, so it must be set before any download starts.
     */
    private String downloadUrl = "";
    /**
     * Total update size as text with an 'M' suffix, built in checkVersion and shown after the
     * downloaded amount in the progress line.
     */
    private String fileSize = "";
    /**
     * Created in updateDialog together with the three views below. DownloadStateReceiver and
     * updateApp use them, so they stay null until a dialog has been built.
     */
    private NiftyDialogBuilder dialogBuilder;
    private ProgressBar progressBar;
    private TextView updateInfo;
    private TextView updateProgress;
    private DownloadStateReceiver downloadStateReceiver = new DownloadStateReceiver();
    /**
     * Read once from the 'isfirst' preference in onCreate. The guide's click clears only the
     * preference, so this field keeps its value for the rest of the activity.
     */
    boolean isFirst = false;
    private LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    private TextView splachCopyright;
    // 获取定位模式
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;

    String[] crArr = {"大","国","工","匠","    ","精","艺","兴","邦"};

    /**
     * Index of the next crArr entry to append. It stops advancing at 9.
     */
    int position = 0;
    /**
     * Created only when the handler receives message 0 and cancelled in onDestroy.
     */
    private Timer timer;

    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage( Message msg )
        {
            super.handleMessage( msg );
            switch (msg.what) {
                case 0:
                    timer = new Timer();
                    // First tick after 200 ms, then every 200 ms, so all nine entries appear after
                    // about 1.8 s. The timer keeps ticking until onDestroy, but later ticks change
                    // nothing.
                    timer.schedule( timerTask, 200, 200 );
                    break;
                case 1:
                    upCopyright();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Runs on the timer's own thread, so it only posts message 1 and leaves the view update to the
     * handler.
     */
    TimerTask timerTask = new TimerTask()
    {
        @Override
        public void run()
        {
            mHandler.sendEmptyMessage( 1 );
        }
    };

    private void upCopyright()
    {
        runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                // Keeps the index inside crArr once all nine entries have been added.
                if(position<9){
                    splachCopyright.setText( splachCopyright.getText().toString() + crArr[position] );
                    position++;
                }
            }
        } );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_splash );
        getLoctionAddress();
        assignViews();
        // Defaults to true, so a fresh install with no stored preference shows the guide.
        isFirst = getCoreApplication().getPreferenceConfig().getBoolean( "isfirst", true );
        // Both branches set a white status bar and background. They differ only in whether the
        // guide views or the splash views are visible and in what runs next.
        if (isFirst) {
            setStatusBar( R.color.white );
            background.setBackgroundColor( getResources().getColor( R.color.white ) );
            findViewById( R.id.splach_copyright ).setVisibility( View.INVISIBLE );
            splashImage.setVisibility( View.GONE );
            splashLogo.setVisibility( View.GONE );
            splashViewpager.setVisibility( View.VISIBLE );
            dotLayout.setVisibility( View.VISIBLE );
            initGuidePager();
        } else {
            setStatusBar( R.color.white );
            background.setBackgroundColor( getResources().getColor( R.color.white ) );
            splashImage.setVisibility( View.VISIBLE );
            splashLogo.setVisibility( View.VISIBLE );
            splashViewpager.setVisibility( View.GONE );
            dotLayout.setVisibility( View.GONE );
            // The version check is triggered only by the end of the scale animation, not by the
            // fade.
            showAnimation();
            showScaleAnimation();
        }
        // Registered for the whole activity lifetime so download progress can reach the dialog. It
        // is paired with unregisterReceiver in onDestroy.
        registerReceiver( downloadStateReceiver, new IntentFilter( "download_state_refresh" ) );
    }


    private void assignViews()
    {
        splashViewpager = (ViewPager) findViewById( R.id.splash_viewpager );
        splashImage = (ImageView) findViewById( R.id.splash_image );
        splashLogo = (ImageView) findViewById( R.id.splash_logo );
        dotLayout = (LinearLayout) findViewById( R.id.dotLayout );
        background = (RelativeLayout) findViewById( R.id.background );
        splachCopyright = (TextView) findViewById( R.id.splach_copyright );
    }

    /**
     * 初始化引导页视图
     */
    private void initGuidePager()
    {
        // The depth transformer is set only on API 11 and above. Older devices keep the default
        // page slide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            splashViewpager.setPageTransformer( true, new DepthPageTransformer() );
        }
        // The adapter's click callback is the only way out of the guide. It clears 'isfirst' so
        // later launches show the splash, then continues through nextToDo.
        splashViewpager.setAdapter( new GuideAdapter( this, "", resIdArr, new GuideAdapter.ISplashAdapter()
        {
            @Override
            public void doOnClick()
            {
                getCoreApplication().getPreferenceConfig().setBoolean( "isfirst", false );
                nextToDo();
            }
        } ) );


        // Creates one dot per guide image, with 4 px margins on the left and right.
        for (int i = 0, size = resIdArr.length; i < size; i++) {
            ImageView dotView = new ImageView( this );
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
            params.leftMargin = 4;
            params.rightMargin = 4;
            dotLayout.addView( dotView, params );
            dotViewsList.add( dotView );
        }

        // The pager starts on page 0, so only dot 0 gets the focus drawable at first.
        for (int i = 0, size = dotViewsList.size(); i < size; i++) {
            if (i == 0) {
                dotViewsList.get( 0 ).setBackgroundResource( R.drawable.dot_focus );
            } else {
                dotViewsList.get( i ).setBackgroundResource( R.drawable.dot_blur );
            }
        }


        splashViewpager.setOnPageChangeListener( new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels )
            {

            }

            @Override
            public void onPageSelected( int position )
            {
                // Repaints every dot on each page change. For example, selecting page 2 of three
                // marks dot 2 focused and dots 0 and 1 blurred.
                for (int i = 0, size = dotViewsList.size(); i < size; i++) {
                    if (i == position) {
                        dotViewsList.get( position ).setBackgroundResource( R.drawable.dot_focus );
                    } else {
                        dotViewsList.get( i ).setBackgroundResource( R.drawable.dot_blur );
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged( int state )
            {

            }
        } );
    }

    /**
     * 去向主页面
     */
    private void nextToDo()
    {
        // Waits half a second before leaving the splash. Both stored credentials must be non-empty
        // to try a login; otherwise it goes straight to the next screen.
        new Handler().postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                String loginname = getCoreApplication().getPreferenceConfig().getString( "loginname", "" );
                String password = getCoreApplication().getPreferenceConfig().getString( "password", "" );
                if (loginname.length() > 0 && password.length() > 0) {
                    toLogin();
                } else {
                    toHomeActivity();
                }
            }
        }, 500 );
    }


    /**
     * 初始化动画
     */
    private void showAnimation()
    {
        Animation alphaIn = AnimationUtils.loadAnimation( this, R.anim.alpha_in );
        LinearInterpolator linOut = new LinearInterpolator();
        alphaIn.setInterpolator( linOut );
        splashImage.startAnimation( alphaIn );
        splashLogo.startAnimation( alphaIn );
        alphaIn.setAnimationListener( new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart( Animation animation )
            {

            }

            @Override
            public void onAnimationRepeat( Animation animation )
            {

            }

            @Override
            public void onAnimationEnd( Animation animation )
            {


            }
        } );
    }


    private void showScaleAnimation()
    {
        mHandler.sendEmptyMessage( 0 );

        Animation scaleAnimation = AnimationUtils.loadAnimation( this, R.anim.splash_logo_scale );
        LinearInterpolator linOut = new LinearInterpolator();
        scaleAnimation.setInterpolator( linOut );
        splashLogo.startAnimation( scaleAnimation );
        scaleAnimation.setAnimationListener( new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart( Animation animation )
            {

            }

            @Override
            public void onAnimationRepeat( Animation animation )
            {

            }

            @Override
            public void onAnimationEnd( Animation animation )
            {
                // Because the check starts only here, the splash stays on screen at least as long
                // as the scale animation.
                checkVersion();
            }
        } );
    }


    /**
     * APP登录
     */
    private void toLogin()
    {
        RequestParams requestParams = getCommonParams();
        // Every branch of both callbacks ends in toHomeActivity, so startup continues whether the
        // login succeeds, is rejected or fails.
        MyHttpClient.post( this, "https://www.app-host.example/m/app2/login", requestParams, new AsyncHttpResponseHandler()
        {


            @Override
            public void onSuccess( int statusCode, Header[] headers, byte[] responseBody )
            {
                try {
                    CommonEntity commonEntity = JSONObject.parseObject( new String( responseBody ), CommonEntity.class );
                    // A return value of '1' means success. Any other value shows the server's tip,
                    // clears the stored user data including the saved credentials, and continues.
                    if (commonEntity.getReturnValue().equals( "1" )) {
                        saveUserMsg( commonEntity );
                        // For status '4', an order screen with classCode '1' is also started,
                        // before toHomeActivity starts its own screen.
                        if (commonEntity.getMyStatus().equals("4")){
                            Intent pushIntent = new Intent( SplashActivity.this, GetOrderActivity.class );
                            pushIntent.putExtra( "classCode", "1" );
                            pushIntent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
                            pushIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                            startActivity( pushIntent );
                        }
                        // The push service receives the user id as both the alias and the only
                        // tag. The callback only logs the result code.
                        Set<String> tags = new HashSet<String>();
                        tags.add( commonEntity.getUserId() );
                        JPushInterface.setAliasAndTags( getApplicationContext(), commonEntity.getUserId(), tags, new TagAliasCallback()
                        {
                            @Override
                            public void gotResult( int responseCode, String alias, Set<String> tagSet )
                            {
                                LogUtil.getLogger().d( responseCode );
                            }
                        } );
                        toHomeActivity();
                    } else {
                        CustomToast.showToast( getApplicationContext(), commonEntity.getTipMsg() );
                        saveUserMsg( null );
                        toHomeActivity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    saveUserMsg( null );
                    toHomeActivity();
                }
            }

            @Override
            public void onFailure( int statusCode, Header[] headers, byte[] responseBody, Throwable error )
            {
                // A network failure keeps the stored user data and just continues.
                toHomeActivity();
            }
        } );
    }

    /**
     * 版本更新
     */
    public void checkVersion()
    {
        LogUtil.getLogger().d( "******checkVersion**********" );
        RequestParams requestParams = getCommonParams();
        MyHttpClient.post( this, "https://www.app-host.example/m/app2/getversion", requestParams, new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess( int statusCode, Header[] headers, org.json.JSONObject response )
            {
                super.onSuccess( statusCode, headers, response );
                try {
                    LogUtil.getLogger().d( response == null ? "" : response.toString() );
                    // A null response makes toString throw here, and the outer catch then falls
                    // back to nextToDo.
                    VersionEntity versionInfo = JSONObject.parseObject( response.toString(), VersionEntity.class );
                    Constants.VERSION = versionInfo.getVersion();
                    PackageManager manager = SplashActivity.this.getPackageManager();
                    PackageInfo info = null;
                    // Stays 0 if the package lookup fails, which makes any positive server version
                    // count as newer.
                    int localVersion = 0;
                    try {
                        info = manager.getPackageInfo( SplashActivity.this.getPackageName(), 0 );
                        localVersion = info.versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    downloadUrl = versionInfo.getVersionUrl();
                    // The size is divided by 1024 before formatting. For example, a size of
                    // '20480' gives 20.0 before ToolUtil.d4d and the 'M' suffix. A non-numeric
                    // size throws, which skips the update and continues startup.
                    double mFileSize = Double.parseDouble( versionInfo.getSize() ) / 1024;
                    fileSize = String.valueOf( ToolUtil.d4d( mFileSize ) ) + "M";
                    LogUtil.getLogger().d( "******downloadUrl**********" + downloadUrl );
                    LogUtil.getLogger().d( "******fileSize**********" + fileSize );
                    LogUtil.getLogger().d( "******versionInfo.getVersionUrl()**********" + versionInfo.getVersionUrl() );
                    LogUtil.getLogger().d( "******localVersion**********" + localVersion );
                    LogUtil.getLogger().d( "******versionInfo.getVersion()**********" + versionInfo.getVersion() );
                    LogUtil.getLogger().d( "******versionInfo.getMinVersion()**********" + versionInfo.getMinVersion() );
                    // An update is offered only when there is a download URL and the server
                    // versionCode is newer. It is mandatory when the local version is also below
                    // the minimum. For example, local 5 with version 7 and minimum 6 forces the
                    // update, while local 6 makes it optional.
                    if (versionInfo.getVersionUrl().length() > 0 && localVersion < versionInfo.getVersion()) {
                        updateDialog( localVersion < versionInfo.getMinVersion(), versionInfo );
                    } else {
                        nextToDo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    nextToDo();
                }
            }

            // Both failure overloads continue startup, so a failed version check never stops the
            // launch.
            @Override
            public void onFailure( int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse )
            {
                super.onFailure( statusCode, headers, throwable, errorResponse );
                LogUtil.getLogger().d( errorResponse == null ? "" : errorResponse.toString() );
                nextToDo();
            }

            @Override
            public void onFailure( int statusCode, Header[] headers, String responseString, Throwable throwable )
            {
                super.onFailure( statusCode, headers, responseString, throwable );
                nextToDo();
            }
        } );
    }

    /**
     * 更新提示框
     *
     * @param isMandatory 是否强制更新
     * @param versionInfo
     */
    public void updateDialog( final boolean isMandatory, final VersionEntity versionInfo )
    {
        // Views from the custom layout are kept in fields so that updateApp and
        // DownloadStateReceiver can change them later.
        dialogBuilder = NiftyDialogBuilder.getInstance( this );
        View layout = LayoutInflater.from( this ).inflate( R.layout.public_update_dialog, null );
        progressBar = (ProgressBar) layout.findViewById( R.id.item_progress );
        updateInfo = (TextView) layout.findViewById( R.id.update_info );
        updateProgress = (TextView) layout.findViewById( R.id.update_progress );
        updateInfo.setText( versionInfo.getVersionInfo() );
        dialogBuilder.withTitle( getString( R.string.new_version ) + versionInfo.getVersion() )
                .withMessage( null ).setCustomView( layout, this )
                .setTitleTextColor( R.color.dividerline2 )
                .setTopLayoutBg( R.color.white ).withDividerColor( "#efeff4" )// 分割线颜色
                .isCancelableOnTouchOutside( false )// 用来设置点击dialog外部时dialog消失
                .isCancelable( false )// 用来设置点击返回按钮dialog是否消失
                .withDuration( 300 ).withEffect( Effectstype.SlideBottom )
                .withButton1Drawable( R.drawable.btn_right_selector )
                .withButton2Drawable( R.drawable.btn_left_selector )
                .withButton1Text( getString( R.string.update_later ) )
                .withButton2Text( getString( R.string.update_now ) )
                .setButton1Click( new View.OnClickListener()
                {// 取消
                    @Override
                    public void onClick( View v )
                    {
                        // 点击取消的时候如果已经在下载则发送一个取消事件
                        if (((Button) v).getText().equals( getString( R.string.update_cancel ) )) {
                            // The download task id was stored under the hash of downloadUrl. It is
                            // read with a default of -10 and cast to int for the extra.
                            Intent intentCancel = new Intent( "com.xiexu.zhhx.download.cancel" );
                            intentCancel.putExtra( "taskToken", (int) getCoreApplication().getPreferenceConfig()
                                    .getLong( new HashCodeFileNameGenerator().generate( downloadUrl ), -10L ) );
                            intentCancel.putExtra( "downloadUrl", downloadUrl );
                            intentCancel.putExtra( "packageName", "com.xiexu.zhhx");
                            sendBroadcast( intentCancel );
                        }
                        // A mandatory update cannot be skipped: declining exits the app, while
                        // declining an optional update continues startup.
                        if (isMandatory) {
                            /* 退出应用 */
                            getCoreApplication().getAppManager().AppExit( getCoreApplication(), true );
                        } else {
                            nextToDo();
                        }
                        // Dismisses the dialog on every press of button 1, whether or not a
                        // download was cancelled.
                        dialogBuilder.dismiss();
                    }
                } )
                .setButton2Click( new android.view.View.OnClickListener()
                {// 马上更新
                    @Override
                    public void onClick( View v )
                    {
                        // After starting the download, the title changes, button 2's text is
                        // blanked, and button 1 switches to the cancel text that its own click
                        // handler checks for.
                        if (versionInfo.getVersionUrl().length() > 0) {
                            //发送广播启用服务下载
                            checkWifiDown( versionInfo );
                            dialogBuilder.withTitle( getString( R.string.updating ) )
                                    .withButton1Text( getString( R.string.update_cancel ) ).withButton2Text( "" );
                        }
                    }
                } ).show();
    }

    /**
     * 发送广播启用后台服务下载应用
     */
    private void updateApp( VersionEntity versionInfo )
    {
        // The start broadcast carries the app name, the URL, an entity naming the package with the
        // same URL, and an update flag.
        GameListEntity gameListEntity = new GameListEntity();
        gameListEntity.setPackpagename( "com.xiexu.zhhx" );
        gameListEntity.setDownurl( versionInfo.getVersionUrl() );

        //发送广播启动服务开始下载
        Intent intent = new Intent( "com.xiexu.zhhx.download.start" );
        intent.putExtra( "appName", getString( R.string.app_name ) );
        intent.putExtra( "downloadUrl", versionInfo.getVersionUrl() );
        intent.putExtra( "gameListEntity", gameListEntity );
        intent.putExtra( "isUpdate", true );
        sendBroadcast( intent );

        // Swaps the release notes for the progress text that the receiver fills in.
        updateInfo.setVisibility( View.GONE );
        updateProgress.setVisibility( View.VISIBLE );
    }

    /**
     * Starts the download directly through updateApp.
     */
    private void checkWifiDown( final VersionEntity versionInfo )
    {
        updateApp( versionInfo );
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Matches the registration in onCreate. The timer exists only if the splash branch ran,
        // hence the null check.
        unregisterReceiver( downloadStateReceiver );
        if (timer != null) {
            timer.cancel();
        }
        // getLoctionAddress runs first in onCreate on both branches, so the client exists here.
        mLocationClient.stop();
    }

    private class DownloadStateReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive( Context context, Intent intent )
        {
            // Only broadcasts whose taskId equals the id stored under the hash of downloadUrl are
            // handled. With no stored id, the -10 default can never equal the -1 default of a
            // broadcast that lacks taskId.
            long currentTaskId = getCoreApplication().getPreferenceConfig()
                    .getLong( new HashCodeFileNameGenerator().generate( downloadUrl ), -10L );
            if (currentTaskId == intent.getLongExtra( "taskId", -1L )) {// 只处理当前任务taskId
                String state = intent.getStringExtra( "state" );
                long downloadLength = intent.getLongExtra( "downloadedLength", 0L );
                switch (state) {
                    case "download_started":
                        break;
                    case "download_process":

                        // Shows the downloaded size, formatted by FileInfoUtils, in colour,
                        // followed by '/' and the total size from checkVersion.
                        String progressHtml = "<font color=#00dd9c>"
                                + FileInfoUtils.FormetFileSize( downloadLength ) + "</font>/" + fileSize;
                        updateProgress.setText( Html.fromHtml( progressHtml ) );
                        // The percent extra is truncated to an int for the progress bar.
                        progressBar.setProgress( (int) intent.getDoubleExtra( "percent", 0d ) );
                        break;
                    case "download_finished":
                        break;
                    case "download_completed":
                        // Completion only closes the dialog and shows a toast. Startup does not
                        // continue from this branch.
                        dialogBuilder.dismiss();
                        CustomToast.showToast( getApplicationContext(), "下载成功" );
                        break;
                    case "download_paused":
                        break;
                    case "download_rebuild_finished":
                        break;
                    case "download_connection_Lost":
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * The login and version routes end here. finish removes the splash from the back stack so Back
     * does not return to it.
     */
    private void toHomeActivity()
    {
        Intent intent = new Intent();
        // isFirst keeps the value read in onCreate, so a first launch leads to the permission
        // screen even after the guide has cleared the preference.
        if (isFirst) {
            intent.setClass( SplashActivity.this, ActivityPermission.class );
        } else {
            intent.setClass( SplashActivity.this, HomePageActivity.class );
        }
        startActivity( intent );
        finish();
    }

    /**
     * 保存用户信息
     *
     * @param commonEntity
     */
    private void saveUserMsg( CommonEntity commonEntity )
    {
        // null clears every stored user field, including the login name and password, so the next
        // launch skips the automatic login.
        if (commonEntity == null) {
            getCoreApplication().getPreferenceConfig().setString( "token", "" );
            getCoreApplication().getPreferenceConfig().setString( "userId", "" );
            getCoreApplication().getPreferenceConfig().setString( "loginId", "" );
            getCoreApplication().getPreferenceConfig().setString( "userworkstate", "" );
            getCoreApplication().getPreferenceConfig().setString( "userstate", "" );
            getCoreApplication().getPreferenceConfig().setString( "userlevel", "" );
            getCoreApplication().getPreferenceConfig().setString( "userlevel2", "" );
            getCoreApplication().getPreferenceConfig().setString( "userdeposit", "" );
            getCoreApplication().getPreferenceConfig().setString( "loginname", "" );
            getCoreApplication().getPreferenceConfig().setString( "password", "" );
            getCoreApplication().getPreferenceConfig().setString( "annual_fee_state", "" );
        } else {
            // Success leaves the stored login name and password untouched. 'userlevel' and
            // 'userlevel2' both receive the same level.
            getCoreApplication().getPreferenceConfig().setString( "token", commonEntity.getToken() );
            getCoreApplication().getPreferenceConfig().setString( "userId", commonEntity.getUserId() );
            getCoreApplication().getPreferenceConfig().setString( "loginId", commonEntity.getLoginId() );
            getCoreApplication().getPreferenceConfig().setString( "userworkstate", commonEntity.getWorkStatus() );
            getCoreApplication().getPreferenceConfig().setString( "userstate", commonEntity.getMyStatus() );
            getCoreApplication().getPreferenceConfig().setString( "userlevel", commonEntity.getLevel() );
            getCoreApplication().getPreferenceConfig().setString( "userlevel2", commonEntity.getLevel() );
            getCoreApplication().getPreferenceConfig().setString( "userdeposit", commonEntity.getDeposit() );
            getCoreApplication().getPreferenceConfig().setString( "annual_fee_state", commonEntity.getAnnualFeeState() );
        }
    }

    /**
     * 获取当前地址
     */
    private void getLoctionAddress()
    {
        mLocationClient = new LocationClient( getApplicationContext() );     //声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener( mMyLocationListener );    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        // Requests high-accuracy fixes in gcj02 coordinates with an address, repeated every 60000
        // ms until the listener stops the client.
        option.setLocationMode( tempMode );
        option.setCoorType( "gcj02" );
        option.setScanSpan( 60000 );
        option.setIsNeedAddress( true );
        mLocationClient.setLocOption( option );
        mLocationClient.start();
    }

    public class MyLocationListener implements BDLocationListener
    {

        @Override
        public void onReceiveLocation( BDLocation location )
        {
            // When a city arrives, it is stored with every '市' removed, and updates stop. An empty
            // or missing city clears the short address and leaves the client running for the next
            // fix 60 seconds later.
            if (location.getCity() != null && location.getCity().length() > 0) {
                LogUtil.getLogger().d( location.getCity() );
                Constants.address = location.getCity().replace( "市", "" );
                // The full address joins province, city and district with no separator.
                Constants.addressAll = location.getProvince() + location.getCity() + location.getDistrict();
                mLocationClient.stop();
            } else {
                Constants.address = "";
            }
        }
    }

}
