// Stand-in for ShareSDK (a share service, not served by any registry): nothing to set up, shares go to Android's chooser.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
