// Stand-in for ShareSDK's one-key share panel (a share service, not served by any registry): lets the callback
// adjust the content, then hands it on to Android's share chooser as text.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;

public class OnekeyShare {

    private final Platform.ShareParams params = new Platform.ShareParams();
    private ShareContentCustomizeCallback callback;

    public void disableSSOWhenAuthorize() {
    }

    /**
     * The image URL is ignored here, while ShareSDK's panel shares the image as well.
     */
    public void setImageUrl(String imageUrl) {
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setComment(String comment) {
        params.setComment(comment);
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
        params.setSiteUrl(siteUrl);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        // The callback gets a platform named System rather than one of ShareSDK's named platforms.
        if (callback != null) callback.onShare(new CustomPlatform("System"), params);
        String text = params.text == null ? "" : params.text;
        if (!TextUtils.isEmpty(params.url) && !text.contains(params.url)) {
            text += (text.isEmpty() ? "" : "\n") + params.url;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.title).putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, "分享");
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
