/*
 * Base for Robolectric UI tests. Before each test it starts AppServer with port 0, points the app
 * at its URL through the engineer.server system property and resets Constants.VERSION; after each
 * test it stops that server. Static helpers start activities, step the main looper and read views,
 * toasts and preferences. signIn chains them to log in through the login screen with the code the
 * server recorded, and returns the intent that screen started next.
 */
package com.welsavel.engineer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welsavel.engineer.activity.LoginActivity;
import com.welsavel.engineer.application.MyApplication;
import com.welsavel.engineer.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.AppServer;

/** Starts the replacement server for each test and drives the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Replaced before every test and stopped after it; subclasses use it to seed data and to read
     * back what the app did.
     */
    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start(0);
        // Set before any screen in the test is started, so requests the app builds during the test
        // go to this server's URL.
        System.setProperty("engineer.server", server.url());
        Constants.VERSION = 0; // a new start has found no newer version yet
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, as time goes by, until the condition holds (20 s at most). */
    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline is wall time. Each pass advances the looper clock 20 ms and then sleeps 5
        // ms of real time, so other threads can finish work and post results to the main looper.
        long end = System.currentTimeMillis() + 20000;
        boolean met;
        // The condition is checked before each step. met keeps the last result, so the assert
        // below reports the final check without evaluating the condition again.
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("condition not met in time", met);
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // setClass overwrites any component already in the intent, so an intent returned by next()
        // can be passed back to start the screen it names.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        // setup() takes the activity through create, start, resume and visible, so the returned
        // activity is already showing.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The solid colour of that view's background shape. */
    protected static int colour(View in, int id) {
        // Throws ClassCastException if the background is not a GradientDrawable. getColor() gives
        // its ColorStateList, and the default colour of that list is the one compared.
        return ((GradientDrawable) in.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    /** The next activity the given one started, waiting for it. */
    protected static Intent next(Activity activity) {
        // A one-element array lets the lambda hand out the intent. getNextStartedActivity removes
        // the intent from the queue, so it has to be kept at the moment it is read.
        Intent[] found = new Intent[1];
        waitUntil(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return found[0];
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String pref(String key) {
        // A key that is not stored reads as the empty string.
        return MyApplication.getApplication().getPreferenceConfig().getString(key, "");
    }

    protected static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick returns false when the view has no click listener, so this also asserts
        // that the control is wired.
        assertTrue(view.performClick());
    }

    /** Logs in through LoginActivity with the code the server issued, as a user does. */
    protected Intent signIn(String phone) {
        LoginActivity login = start(LoginActivity.class, null);
        setText(login, R.id.login_name, phone);
        // Clears earlier toasts, so the wait below only matches the toast raised by this click.
        ShadowToast.reset();
        click(login, R.id.ver_code_count_down);
        waitUntil(() -> "验证码已发送".equals(toast()));
        // The code comes from the server's record for this phone rather than from a message to a
        // device.
        setText(login, R.id.login_ver_code, server.lastCode(phone));
        click(login, R.id.login);
        // The caller can start this intent or inspect its target.
        return next(login);
    }
}
