/*
 * Builds an invitation share for the logged-in user. onCreate reads stored preferences to compose
 * the invite link, the headline and the logo image. The button opens the OnekeyShare panel only
 * when a stored login name and a stored password are both non-empty. ShareContentCustomize then
 * rewrites the share parameters for each target platform just before sending, reusing the
 * serverUrl, label and shareContent fields set up earlier.
 */
package com.welsavel.engineer.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.telrolin.widget.CustomToast;
import com.welsavel.engineer.R;

import java.net.URLEncoder;

/**
 * 分享有奖Activity
 */
public class ShareAppActivity extends CommonActivity {

    Button shareBtn;
    /**
     * These are set in onCreate before the button listener is attached, so every later share and
     * platform callback reads finished values.
     */
    String state, serverUrl, label, image;
    String shareContent = "“工友汇”平台是由示例科技公司独家研发、打造的全国性互联网信息服务平台。\n" +
            "该平台致力于提升工匠的收入及技术水平，各种奖励机制让工匠快乐工作\n" +
            "加入工友汇，让我们拥有一个属于自己的家！";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app);

        state = getCoreApplication().getPreferenceConfig().getString("userstate", "");
        try {
            // The user name is URL-encoded as UTF-8 so spaces or Chinese characters survive in the
            // query string; for example, a name "a b" becomes name=a+b.
            serverUrl = "https://www.app-server.example/share?type=1&id=" + getCoreApplication().getPreferenceConfig().getString("userId", "") +
                    "&name=" + URLEncoder.encode(getCoreApplication().getPreferenceConfig().getString("username", ""), "utf-8");
        } catch (Exception e) {
            // If encoding throws, the same link is built from the raw user name, so a link is
            // always produced.
            serverUrl = "https://www.app-server.example/share?type=1&id=" + getCoreApplication().getPreferenceConfig().getString("userId", "") +
                    "&name=" + getCoreApplication().getPreferenceConfig().getString("username", "");
        }
        // For a stored name "x", the label becomes "x邀请您加入工友汇".
        label = getCoreApplication().getPreferenceConfig().getString("username", "") + "邀请您加入工友汇";
        image = "https://www.app-server.example/content/share/images/log.png";

        findView();
        addListener();
    }

    private void findView() {
        findTitle("分享有奖");
        shareBtn = (Button) findViewById(R.id.share_btn);
    }

    private void addListener() {
        shareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String userName = getCoreApplication().getPreferenceConfig().getString("loginname", "");
                String password = getCoreApplication().getPreferenceConfig().getString("password", "");

                // Login is judged only by both stored credentials being non-empty; otherwise the
                // user gets a toast and no share panel opens.
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                    showShare();
                } else {
                    CustomToast.showToast(ShareAppActivity.this, "请先登录");
                }
            }
        });
    }


    /**
     * 通过OnekeyShare弹出分享界面。
     */
    private void showShare() {
        // The SDK is initialised on every click, before the OnekeyShare builder is created.
        ShareSDK.initSDK(getApplicationContext());
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setImageUrl(image);
        // title标题
        oks.setTitle(serverUrl);
        // titleUrl跳转链接
        oks.setTitleUrl(serverUrl);
        // text是分享文本
        oks.setText(shareContent);
        // The callback runs for the chosen platform and can replace the generic title, text and
        // URL set in this method.
        oks.setShareContentCustomizeCallback(new ShareContentCustomize());
        // comment是对这条分享的评论
        oks.setComment(shareContent);
        // 分享应用的名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(serverUrl);

        // 启动分享GUI
        oks.show(getApplicationContext());

    }

    /**
     * Only the platform names tested below get overrides; custom platforms and any other name keep
     * the generic parameters from showShare.
     */
    public class ShareContentCustomize implements ShareContentCustomizeCallback {

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            if (platform instanceof CustomPlatform) {
                // 自定义平台不做处理
            } else if ("Wechat".equals(platform.getName()) || "WechatMoments".equals(platform.getName())
                    || "WechatFavorite".equals(platform.getName())) {
                // These share a web page titled with the invite label rather than the raw URL,
                // which is what the generic title holds.
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setTitle(label);
                paramsToShare.setComment(shareContent);
                paramsToShare.setText(shareContent);
                paramsToShare.setUrl(serverUrl);
            } else if ("SinaWeibo".equals(platform.getName())) {
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setUrl(serverUrl);
                // Here the label and the link are put into the text itself, one per line, so the
                // link shows even where only text is posted.
                paramsToShare.setText(label + "\n" + serverUrl);
                paramsToShare.setSiteUrl(label + "\n" + serverUrl);
                paramsToShare.setComment(shareContent);
            } else if ("QZone".equals(platform.getName()) || "QQ".equals(platform.getName())) {
                // QQ and QZone get the label as the title, and the description as both the comment
                // and the extra info.
                paramsToShare.setShareType(7);
                paramsToShare.setTitle(label);
                paramsToShare.setUrl(serverUrl);
                paramsToShare.setComment(shareContent);
                paramsToShare.setExtInfo(shareContent);
            }


        }
    }

}
