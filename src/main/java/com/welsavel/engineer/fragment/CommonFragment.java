/*
 * Base fragment that builds the shared login parameters for server requests and runs the app
 * self-update flow. checkVersion posts those parameters and parses the reply into a VersionEntity;
 * when a newer build with a download URL exists, it calls updateDialog. Pressing the update button
 * sends a start-download broadcast, and DownloadStateReceiver turns state broadcasts into progress
 * inside that same dialog. checkVersion must run before the dialog opens so that downloadUrl and
 * fileSize are set, and the receiver is registered from onActivityCreated to onDestroy.
 * showPhotoPopu offers camera or gallery capture through the base class.
 */
package com.welsavel.engineer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrolin.activity.BaseFragment;
import com.telrolin.util.core.FileInfoUtils;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.welsavel.engineer.R;
import com.welsavel.engineer.download.entity.GameListEntity;
import com.welsavel.engineer.entity.VersionEntity;
import com.welsavel.engineer.http.MyHttpClient;
import com.welsavel.engineer.utils.Constants;
import com.welsavel.engineer.utils.LogUtil;
import com.welsavel.engineer.utils.ToolUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.taig.pmc.PopupMenuCompat;

import org.apache.http.Header;
import org.json.JSONObject;

public class CommonFragment extends BaseFragment{
	 /**
	  * Views inside the update dialog; updateDialog assigns them and DownloadStateReceiver later
	  * writes to them, so progress can only show once the dialog has been built.
	  */
	 private TextView  updateInfo;
	   private TextView  updateProgress;
	  public int currentVersion = 0;
	 private ProgressBar progressBar;
	 private NiftyDialogBuilder dialogBuilder;
	 /**
	  * Set by checkVersion; the receiver and the cancel button hash this URL to find the stored
	  * task id, and fileSize is the total shown after the downloaded amount.
	  */
	 private String downloadUrl = "";
	 private String  fileSize = "";
	 private DownloadStateReceiver downloadStateReceiver = new DownloadStateReceiver();
	 
	    @Override
	    public void onActivityCreated(Bundle savedInstanceState)
	    {
	        super.onActivityCreated(savedInstanceState);
	       
	        // 注册广播接收更新进度
	        getActivity().registerReceiver(downloadStateReceiver,
	                new IntentFilter("download_state_refresh"));
	    }
	 /**
	  * Builds the parameter set used by the version check and the store request: five cached login
	  * values read from preferences, each an empty string when absent, plus a fixed clientType of
	  * android.
	  */
	 public RequestParams getCommonParams(){
		 RequestParams params = new RequestParams();
	     String loginName =  getCoreApplication().getPreferenceConfig().getString("loginname", "");
	     String password =  getCoreApplication().getPreferenceConfig().getString("password", "");
	     String token =  getCoreApplication().getPreferenceConfig().getString("token", "");
	     String userId =  getCoreApplication().getPreferenceConfig().getString("userId", "");
	     String loginId =  getCoreApplication().getPreferenceConfig().getString("loginId", "");
	   	 String clientType = "android" ;
	   	 params.put("loginName", loginName);
	   	 params.put("password", password);
	   	 params.put("token", token);
	   	 params.put("userId", userId);
	   	 params.put("loginId", loginId);
	     params.put("clientType", clientType);
	     LogUtil.getLogger().d("loginName--->  "+ loginName);//获取缓存loginname
	 	 LogUtil.getLogger().d("userId--->  "+ userId);//获取缓存
	 	 LogUtil.getLogger().d("loginId--->  "+ loginId);//获取缓存
	   	 return params;
    }

	 public void  checkVersion(){
        RequestParams params = getCommonParams();
		 // The handler parses the reply, records the server version in Constants.VERSION and
		 // compares it with the installed versionCode.
		 MyHttpClient.post(getActivity(),"https://www.mall-service.example/m/app2/getversion", params, new JsonHttpResponseHandler() {
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						LogUtil.getLogger().d(response == null ? "" : response.toString());
						VersionEntity versionInfo = com.alibaba.fastjson.JSONObject.parseObject(response.toString(),VersionEntity.class);
						Constants.VERSION = versionInfo.getVersion();
						// Stays 0 if the package lookup fails, which makes any positive server
						// version count as newer.
						int preEngineerVersion = 0;
						try {
				        	preEngineerVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
				        } catch (PackageManager.NameNotFoundException e) {
				            e.printStackTrace();
				        }
				        	 downloadUrl = versionInfo.getVersionUrl();
				        	 // Divides the numeric size string by 1024, passes it through
				        	 // ToolUtil.d4d and appends M to form the total shown in the progress
				        	 // text; if parsing throws, the catch below ends the check with no
				        	 // dialog and no toast.
				        	 fileSize = String.valueOf(ToolUtil.d4d(Double.parseDouble(versionInfo.getSize()) / 1024)) + "M";
				        	// Example: installed 5, minVersion 6, version 8 gives mustUpate true
				        	// and a dialog whose first button exits the app; installed 8 shows the
				        	// up-to-date toast instead.
				        	boolean mustUpate = preEngineerVersion < versionInfo.getMinVersion() ? true : false;
				            if(versionInfo.getVersionUrl().length()>0&&preEngineerVersion<versionInfo.getVersion()){
				            	updateDialog(mustUpate,versionInfo);
				            }else{
				            	CustomToast.showToast(getCoreApplication(),"已是最新版本无需升级");
				            }
						
					}catch (Exception e) {
						e.printStackTrace();
					}
				}

				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					// Failures are only logged; the user sees nothing.
					LogUtil.getLogger().d(errorResponse == null ? "" : errorResponse.toString());
				}
			});
	 }
	// 更新的方法
	public void updateDialog(final boolean mustUpdate, final VersionEntity versionInfo){
		 // Builds the update dialog around a custom layout and keeps its progress views in fields
		 // for the receiver; both the outside-touch and back cancel paths are turned off, so the
		 // user has to pick a button.
		 dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
		 View view = LayoutInflater.from( getActivity()).inflate(
			R.layout.public_update_dialog, null);
     progressBar = (ProgressBar)view.findViewById(R.id.item_progress);
	         updateInfo = (TextView)view.findViewById(R.id.update_info);
	        updateProgress = (TextView) view.findViewById(R.id.update_progress);
		 updateInfo.setText(versionInfo.getVersionInfo());
		 dialogBuilder
		 			.withTitle(getString(R.string.new_version)+versionInfo.getVersion())
		 			.withMessage(null)
		 			.setCustomView(view,getActivity())
		 			.setTitleTextColor(R.color.dividerline2)
		 			.setTopLayoutBg(R.drawable.dialog_title_bg_white)
		 			.withDividerColor("#efeff4")
		 			.isCancelableOnTouchOutside(false)
		 			.isCancelable(false)
		 			.withDuration(300)
		 			.withEffect(Effectstype.SlideBottom)
		 			.withButton1Drawable(R.drawable.btn_right_selector)
		 			.withButton2Drawable(R.drawable.btn_left_selector)
		 			.withButton1Text(getString(R.string.update_later))
		 			.withButton2Text(getString(R.string.update_now))
		 			.setButton1Click(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Button button = (Button)v;
							// The first button reads update_later until the update button relabels
							// it update_cancel, so this branch runs only once a download has
							// started; the task id is looked up by the hashed URL, defaults to -10
							// and is cast to int.
							if(button.getText().equals(getString(R.string.update_cancel))){
								// 广播取消下载
								Intent cancelDownload = new Intent("com.xiexu.zhhx.download.cancel");
								cancelDownload.putExtra("taskToken", (int)getCoreApplication().getPreferenceConfig().getLong(new HashCodeFileNameGenerator().generate(downloadUrl), -10L));
					            cancelDownload.putExtra("downloadUrl",downloadUrl);
					            cancelDownload.putExtra("packageName","com.xiexu.zhhx");
					            getActivity().sendBroadcast(cancelDownload);
							}
							if(mustUpdate){//应用更新若是必须的则点击取消退出应用
								getCoreApplication().getAppManager().AppExit(getCoreApplication(),true);
							}
				            // Reached under both labels, so later and cancel both close the dialog
				            // unless the app has already exited above.
				            dialogBuilder.dismiss();
						}
					}).setButton2Click(
			 			new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Does nothing when the URL is empty; otherwise it starts the
								// download and relabels the dialog so the first button becomes
								// cancel and the second shows no text.
								if(versionInfo.getVersionUrl().length()>0){
									checkWifiDown(versionInfo);
									//修改框
									dialogBuilder
							         				.withTitle(getString(R.string.updating))
							         				.withButton1Text(getString(R.string.update_cancel))
							         				.withButton2Text("");
								}
								
															}
		 						}).show();
	}
	
    /**
     * Describes the app as a download item and broadcasts a start request flagged as an update;
     * the dialog then swaps the release notes for the progress text that the receiver fills.
     */
    private void updateApp(VersionEntity versionInfo){
		GameListEntity gameListEntity = new GameListEntity();
		gameListEntity.setPackpagename("com.xiexu.zhhx");
		gameListEntity.setDownurl(versionInfo.getVersionUrl());
		// 广播开始下载
        Intent startDownload = new Intent("com.xiexu.zhhx.download.start");
		startDownload.putExtra("appName", getString(R.string.app_name));
		startDownload.putExtra("downloadUrl",versionInfo.getVersionUrl());
		startDownload.putExtra("gameListEntity", gameListEntity);
		startDownload.putExtra("isUpdate", true);
        getActivity().sendBroadcast(startDownload);
        updateInfo.setVisibility(View.GONE);
        updateProgress.setVisibility(View.VISIBLE);
    }
	
	/**
	 * Calls updateApp directly, with no check of the connection type.
	 */
	private void checkWifiDown(VersionEntity versionInfo){
		updateApp(versionInfo);
	}
	
	
	
	 /**
	  * Narrows state broadcasts to the current download by comparing the incoming taskId with the
	  * id stored under the hashed downloadUrl.
	  */
	 private class DownloadStateReceiver extends BroadcastReceiver{

	        @Override
	        public void onReceive(Context context, Intent intent)
	        {
	            long currentTaskId = 	getCoreApplication().getPreferenceConfig().getLong(new HashCodeFileNameGenerator().generate(downloadUrl),-10L);
	            // The defaults differ, -10 for the stored value and -1 for the intent, so an id
	            // missing on both sides never counts as a match.
	            long taskId = intent.getLongExtra("taskId", -1);
	            
	            if(currentTaskId == taskId){
	                String downloadState = intent.getStringExtra("state");
	                
	                long downloadedLength = intent.getLongExtra("downloadedLength",0);
	                String percent = "";
	                switch (downloadState)
	                {
	                    case "download_started":
	                            break;
	                    case "download_process":
	                            // Shows the formatted downloaded size in green, then a slash and
	                            // the total from fileSize; the bar takes the percent extra
	                            // truncated to an int.
	                            percent = "<font color=#00dd9c>"+FileInfoUtils.FormetFileSize(downloadedLength)+"</font>/"+fileSize;
	                            updateProgress.setText(Html.fromHtml(percent));
	                            progressBar.setProgress((int)intent.getDoubleExtra("percent", 0));
	                            break;
	                    case "download_finished":
	                            break;
	                    case "download_paused":
	                            break;
	                    case "download_completed":
	                    	// Only a completed download closes the dialog; the other states leave
	                    	// it as it is.
	                    	dialogBuilder.dismiss();
	                        CustomToast.showToast(getActivity(),"下载成功");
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
	 
	 @Override
	    public void onDestroy()
	    {
	        super.onDestroy();
	        // Pairs with the registration in onActivityCreated so that the receiver stops writing
	        // to the dialog views once the fragment is gone.
	        getActivity().unregisterReceiver(downloadStateReceiver);
	    }
	 
	 /**
	  * Shows the user_photo menu anchored on the given view and picks the action by comparing the
	  * item's title text; titles other than the two matched do nothing, and the click is always
	  * consumed.
	  */
	 public void showPhotoPopu(View view){
		    PopupMenuCompat popup = PopupMenuCompat.newInstance(getActivity(), view);
		    popup.inflate(R.menu.user_photo);
		    popup.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					if(item.getTitle().equals("拍照")){
						doCamera(true, 300, 300);
					}else if(item.getTitle().equals("相册")){
						doGallery(true, 300, 300);
					}
					return true;
				}
			});
		     popup.show();
	 }
	 
}
