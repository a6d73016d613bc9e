/*
 * Base activity that registers itself with the application's AppManager for its lifetime. It
 * exposes the same loading dialog and camera/gallery picking as BaseFragment through its own
 * ActivityHelper, and delivers the picked path through onReturnImageUri.
 */
package com.telrolin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrolin.application.BaseApplication;

public class BaseFragmentActivity extends FragmentActivity {

    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    private final ActivityHelper helper = new ActivityHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets AppManager.AppExit finish this activity later.
        getCoreApplication().getAppManager().addActivity(this);
    }

    @Override
    public void onDestroy() {
        helper.hideProgress();
        // Removal pairs with the add in onCreate, so destroyed activities do not stay in the list.
        getCoreApplication().getAppManager().removeActivity(this);
        super.onDestroy();
    }

    public BaseApplication getCoreApplication() {
        // The cast requires the manifest's application class to be BaseApplication or a subclass.
        return (BaseApplication) getApplication();
    }

    public void showProgress() {
        helper.showProgress(this);
    }

    public void hideProgress() {
        helper.hideProgress();
    }

    /** 拍照，crop为true时裁剪为 outW x outH，结果见onReturnImageUri */
    public void doCamera(boolean crop, int outW, int outH) {
        startActivityForResult(helper.cameraIntent(this, crop, outW, outH), ActivityHelper.REQUEST_CAMERA);
    }

    /** 从相册选图，crop为true时裁剪为 outW x outH，结果见onReturnImageUri */
    public void doGallery(boolean crop, int outW, int outH) {
        startActivityForResult(helper.galleryIntent(crop, outW, outH), ActivityHelper.REQUEST_GALLERY);
    }

    /** 选图结果："file://" + 路径，取消时为null */
    public void onReturnImageUri(String uri) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ActivityHelper.isImageRequest(requestCode)) {
            onReturnImageUri(helper.result(this, requestCode, resultCode, data));
        }
    }
}
