package com.telrolin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.telrolin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/** 加载框与拍照/相册选图（裁剪），供BaseFragmentActivity和BaseFragment共用 */
final class ActivityHelper {

    /**
     * isImageRequest matches only these two codes, so hosts must not reuse them for other
     * requests.
     */
    static final int REQUEST_CAMERA = 0x7e01;
    static final int REQUEST_GALLERY = 0x7e02;

    private Dialog progress;
    private boolean crop;
    private int outW, outH;
    /**
     * Set by cameraIntent and read by result for any code other than REQUEST_GALLERY; it stays
     * null until a camera intent is built on this helper.
     */
    private File cameraFile;

    void showProgress(Context context) {
        // The dialog is built once with the first context passed in and reused after that, so
        // repeated showProgress calls never stack dialogs.
        if (progress == null) {
            progress = new Dialog(context, R.style.dialog_tran);
            progress.setContentView(R.layout.progressdialog);
            progress.setCanceledOnTouchOutside(false);
        }
        if (!progress.isShowing()) {
            progress.show();
        }
    }

    void hideProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    static boolean isImageRequest(int requestCode) {
        return requestCode == REQUEST_CAMERA || requestCode == REQUEST_GALLERY;
    }

    Intent cameraIntent(Context context, boolean crop, int outW, int outH) {
        set(crop, outW, outH);
        cameraFile = newFile(context);
        // EXTRA_OUTPUT makes the camera app write the full-size photo into cameraFile, so the
        // returned data intent is not needed for camera results.
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
    }

    Intent galleryIntent(boolean crop, int outW, int outH) {
        set(crop, outW, outH);
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    private void set(boolean crop, int outW, int outH) {
        this.crop = crop;
        this.outW = outW;
        this.outH = outH;
    }

    /** 返回 "file://" + 路径，取消或失败时为null */
    String result(Context context, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        try {
            // Camera results use the file prepared in cameraIntent; only gallery results replace
            // it below.
            File file = cameraFile;
            if (requestCode == REQUEST_GALLERY) {
                if (data == null || data.getData() == null) {
                    return null;
                }
                // The picked content URI is copied into a new app-owned file, so the later size
                // check and decode can work on a plain path.
                file = newFile(context);
                InputStream in = context.getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    // The copy stops when read returns -1 at end of stream (or 0).
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            }
            // A null cameraFile or a zero-length file counts as no image and yields null, the same
            // as a cancel.
            if (file == null || file.length() == 0) {
                return null;
            }
            if (crop) {
                file = crop(context, file);
            }
            return "file://" + file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 居中裁剪并缩放为 outW x outH */
    private File crop(Context context, File src) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // This pass reads only the dimensions into opts and allocates no pixels.
        BitmapFactory.decodeFile(src.getPath(), opts);
        int sample = 1;
        // The sample size doubles while the next halving still covers outW and outH. For a
        // 4000x3000 source and 500x500 output: 2000x1500 passes, 1000x750 passes, then 500x375
        // fails, so sample ends at 4.
        while (opts.outWidth / (sample * 2) >= outW && opts.outHeight / (sample * 2) >= outH) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), opts);
        // If the file cannot be decoded, the uncropped source is returned instead of failing.
        if (bitmap == null) {
            return src;
        }
        // The larger ratio makes the image cover the whole output. Example: 1000x750 into 500x500
        // gives max(0.5, 0.667) = 0.667, so 667x500; the translate of (500−667)/2 ≈ −83 trims
        // about 83 px from each side.
        float scale = Math.max((float) outW / bitmap.getWidth(), (float) outH / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((outW - bitmap.getWidth() * scale) / 2, (outH - bitmap.getHeight() * scale) / 2);
        Bitmap cropped = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        bitmap.recycle();
        File dst = newFile(context);
        OutputStream out = new FileOutputStream(dst);
        try {
            // Saved as a new JPEG at quality 90; the uncropped source file stays on disk.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
            cropped.recycle();
        }
        return dst;
    }

    private static File newFile(Context context) {
        // Uses the app's external Pictures directory, or the internal cache when external storage
        // is unavailable. The random UUID name gives each call a distinct file.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return new File(dir, UUID.randomUUID() + ".jpg");
    }
}
