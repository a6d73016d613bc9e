/*
 * Holds shared Universal Image Loader display options: rounded corners, circle and plain. All
 * three are built by one method and share the same caching and bitmap format.
 */
package com.telrolin.util.bitmap;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/** UIL显示参数 */
public class Options {

    /** 圆角 */
    public static DisplayImageOptions roundOptions = build(new RoundedBitmapDisplayer(14));
    /** 圆形头像 */
    public static DisplayImageOptions circularOptions = build(new CircleBitmapDisplayer());
    /**
     * The plain display option adds no shape or effect.
     */
    public static DisplayImageOptions options = build(new SimpleBitmapDisplayer());

    private static DisplayImageOptions build(BitmapDisplayer displayer) {
        // Caches in memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4 and has no
        // alpha, so transparent images lose their transparency.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(displayer)
                .build();
    }
}
