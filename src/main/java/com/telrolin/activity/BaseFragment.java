/*
 * Base fragment that gives subclasses the shared image loader, a loading dialog and camera/gallery
 * picking. It does this through its own ActivityHelper, uses the host activity as the context, and
 * routes the matching activity results to onReturnImageUri.
 */
package com.telrolin.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrolin.application.BaseApplication;

public class BaseFragment extends Fragment {

    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Each fragment has its own helper, so the pick settings and camera file belong to this
     * fragment's requests.
     */
    private final ActivityHelper helper = new ActivityHelper();

    public BaseApplication getCoreApplication() {
        return BaseApplication.getApplication();
    }

    public void showProgress() {
        // getActivity is null while the fragment is detached, so call this only while it is
        // attached.
        helper.showProgress(getActivity());
    }

    public void hideProgress() {
        helper.hideProgress();
    }

    /** 拍照，crop为true时裁剪为 outW x outH，结果见onReturnImageUri */
    public void doCamera(boolean crop, int outW, int outH) {
        startActivityForResult(helper.cameraIntent(getActivity(), crop, outW, outH), ActivityHelper.REQUEST_CAMERA);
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
        // Other request codes only go to super, so subclasses can handle them themselves.
        if (ActivityHelper.isImageRequest(requestCode)) {
            onReturnImageUri(helper.result(getActivity(), requestCode, resultCode, data));
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the dialog from outliving the fragment's screen.
        helper.hideProgress();
        super.onDestroy();
    }
}
