package com.welsavel.engineer;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsavel.engineer.activity.SplashActivity;
import com.welsavel.engineer.application.MyApplication;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The README's start: the launcher screen against the replacement server, its texts printed and its picture saved. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTestCase {

    @Test
    public void launch() throws Exception {
        System.out.println("server: " + server.url());
        // the start after the first run: logo, copyright line, then the version check
        MyApplication.getApplication().getPreferenceConfig().setBoolean("isfirst", false);
        SplashActivity splash = start(SplashActivity.class, null);
        TextView copyright = splash.findViewById(R.id.splach_copyright);
        // Both the printed texts and the picture are taken after this point, so neither catches
        // the line before it is filled.
        waitUntil(() -> copyright.getText().toString().endsWith("邦"));
        View root = splash.getWindow().getDecorView().getRootView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("SplashActivity shows:" + texts);
        // The size comes from the laid-out root; createBitmap throws on a zero width or height, so
        // this needs the window to have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory, and FileOutputStream throws if
        // target/ does not exist there; try-with-resources closes the file after compress.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/launch.png");
        // Runs whatever is still queued on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Returning here drops the whole subtree, so children of a hidden or gone group are
        // skipped even if their own visibility is VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each text goes on its own line with a two-space indent; TextViews that are also
        // ViewGroups still fall through to the child walk below.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
