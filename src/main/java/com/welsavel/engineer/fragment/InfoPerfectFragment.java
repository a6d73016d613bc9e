/*
 * Lets the user pick a head photo and an ID-card photo, shows each choice and uploads it, then
 * allows moving to the next pager page once both uploads have succeeded. Tapping an image records
 * which one in index before the photo popup opens, and onReturnImageUri uses index to choose the
 * view and the upload method. Each successful upload stores its returned image id in a static
 * field of VerifyIdentityFragment. The next button checks those fields, and both upload callbacks
 * read them to unlock pager scrolling.
 */
package com.welsavel.engineer.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.facebook.drawee.view.SimpleDraweeView;
import com.welsavel.engineer.R;
import com.welsavel.engineer.activity.InfoPerfectActivity;
import com.welsavel.engineer.http.MyHttpClient;
import com.welsavel.engineer.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONObject;

/***
 * 完善信息
 */
public class InfoPerfectFragment extends CommonFragment{
	
	/*** 点击的是第几个图片 */
	private int index = -1;
	/**
	 * img shows the head photo and identityImg the ID-card photo.
	 */
	private SimpleDraweeView img,identityImg;
	private TextView next;
	private SimpleDraweeView exampleImg,exampleIdentityImg;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_infoperfect, container, false);
		findView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		addListener();
	}

	private void findView(View view) {
		next = (TextView) view.findViewById(R.id.next);
		exampleImg = (SimpleDraweeView) view.findViewById(R.id.example_img);
		img = (SimpleDraweeView) view.findViewById(R.id.img);
		exampleIdentityImg = (SimpleDraweeView) view.findViewById(R.id.example_identity_img);
		identityImg = (SimpleDraweeView) view.findViewById(R.id.identity_img);
	}

	private void addListener() {
		/** 头像点击事件 */
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				index = 0;
				showPhotoPopu(v);
			}
		});
		/** 身份证图片点击事件 */
		identityImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				index = 1;
				showPhotoPopu(v);
			}
		});
		
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The fragment may be detached when the click arrives, so getActivity is checked
				// before showing a toast or touching the pager.
				if(getActivity()!=null){
					// Both ids come only from successful uploads; the pager moves to its second
					// page only when each is non-empty.
					if(TextUtils.isEmpty(VerifyIdentityFragment.headImgId)){
						CustomToast.showToast(getActivity(), "请上传头像");
					}else if(TextUtils.isEmpty(VerifyIdentityFragment.idCardImgId)){
						CustomToast.showToast(getActivity(), "请上传身份证");
					}else{
						((InfoPerfectActivity)getActivity()).listPager.setCurrentItem(1);
					}
				}
				
			}
		});
	}
	
	@Override
	public void onReturnImageUri(String imageUri) {
		super.onReturnImageUri(imageUri);
		// index stays -1 until an image is tapped, so an image returned before any tap is ignored;
		// 0 uploads as the head photo with type "11", and 1 as the ID card with type "12".
		if(imageUri != null){
			if (index == 0) {
				img.setImageURI(Uri.parse(imageUri));
				uploadImg(imageUri, "11");
			} else if (index == 1) {
				identityImg.setImageURI(Uri.parse(imageUri));
				uploadFile(imageUri, "12");
			}
		}
	}
	
	/**
	 * @param imageUri
	 * @param type 
	 *@描述 图片上传
	 */
	private void uploadFile(String imageUri,final String type) {
		RequestParams params = getCommonParams();
		params.put("type", type);
		try {
			// The first seven characters of the URI are dropped to form the local file path, and
			// the part is sent as image/jpeg with a random UUID as its file name. A missing file
			// stops the upload with a toast before any request is made.
			params.put("uploadFile",new FileInputStream(imageUri.substring(7, imageUri.length())),UUID.randomUUID().toString(),"image/jpeg");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			CustomToast.showToast(getActivity(), "上传失败");
			return;
		}
		MyHttpClient.post(getActivity(), "https://www.orders.example/m/app2/addimg",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							LogUtil.getLogger().d(response.toString());
							// Missing fields become empty strings, so a reply without returnValue
							// counts as unsuccessful.
							String returnValue = response.isNull("returnValue")?"":response.getString("returnValue");
							String imgUrl = response.isNull("imgUrl")?"":response.getString("imgUrl");
							String imgId = response.isNull("imgId")?"":response.getString("imgId");
							if (returnValue.equals("1")) {
								// Scrolling is enabled only once the head image id is also set.
								VerifyIdentityFragment.idCardImgId = imgId;
								if(!TextUtils.isEmpty(VerifyIdentityFragment.headImgId)) 
									((InfoPerfectActivity)getActivity()).listPager.setDisableScroll(false);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A failed request leaves the stored id unchanged and shows nothing, so
						// next keeps refusing to advance.
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

				});
	}
	
	/**
	 * @param imageUri
	 * @param type
	 *@描述 图片上传
	 */
	private void uploadImg(String imageUri,final String type) {
		// Same upload as uploadFile but records the result as the head photo: on success headImgId
		// is set, and scrolling is unlocked if the ID-card id already exists.
		RequestParams params = getCommonParams();
		params.put("type", type);
		try {
			params.put("uploadFile",new FileInputStream(imageUri.substring(7, imageUri.length())),UUID.randomUUID().toString(),"image/jpeg");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			CustomToast.showToast(getActivity(), "上传失败");
			return;
		}
		MyHttpClient.post(getActivity(), "https://www.orders.example/m/app2/addimg",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							LogUtil.getLogger().d(response.toString());
							String returnValue = response.isNull("returnValue")?"":response.getString("returnValue");
							String imgId = response.isNull("imgId")?"":response.getString("imgId");
							if (returnValue.equals("1")) {
								VerifyIdentityFragment.headImgId = imgId;
								if(!TextUtils.isEmpty(VerifyIdentityFragment.idCardImgId)) 
									((InfoPerfectActivity)getActivity()).listPager.setDisableScroll(false);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

				});
	}
	
	/**
	 * 设置2张图片
	 * @param url1
	 * @param url2
	 */
	public void setImageRes(String url1,String url2){
		// Empty or null URLs are skipped, leaving the current image in place.
		if(!TextUtils.isEmpty(url1)) img.setImageURI(Uri.parse(url1));
		if(!TextUtils.isEmpty(url2)) identityImg.setImageURI(Uri.parse(url2));
	}
}
