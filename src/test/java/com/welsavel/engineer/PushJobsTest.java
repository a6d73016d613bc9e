/*
 * Checks how the app reacts to push messages by faking the broadcasts the JPush service would send
 * and then looking at the app's side effects: stored preferences, its own broadcasts, the one
 * notification it posts and the intent behind that notification, and the activities it starts.
 * Each test calls push() with a JSON extra and reads the results through sent(), note(), opens()
 * and started(). foreground() fakes the activity manager's task list, so the same push can be
 * checked both when the app is in front and when it is not. The sharing and web-page tests reach
 * their screens through Home's banner pager and unwrap the chooser to read the ACTION_SEND intent
 * it was given.
 */
package com.welsavel.engineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telrolin.widget.viewpager.AutoScrollViewPager;
import com.welsavel.engineer.activity.EmptyActivity;
import com.welsavel.engineer.activity.GetOrderActivity;
import com.welsavel.engineer.activity.HomePageActivity;
import com.welsavel.engineer.activity.OrderDetailsActivity;
import com.welsavel.engineer.activity.OrderOverActivity;
import com.welsavel.engineer.activity.PayActivity;
import com.welsavel.engineer.activity.ShareAppActivity;
import com.welsavel.engineer.activity.SplashActivity;
import com.welsavel.engineer.activity.WebActivity;
import com.welsavel.engineer.adapter.ImagePagerAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.PushService;

/**
 * Uses the inherited helpers from AppTestCase (signIn, server, start, next, click, toast, pref,
 * idle, waitUntil) together with the static helpers at the end of this class.
 */
public class PushJobsTest extends AppTestCase {
    /**
     * The account that accountPush, incomePush and shareInvitation sign in with and set a review
     * state for on the server.
     */
    private static final String PHONE = "13800000016";

    /** A push of classCode 1: the state is stored, the app is told, a notification opens the app, and Home offers to pay. */
    @Test
    public void accountPush() {
        signIn(PHONE);
        // The server-side state is set to "2". Once Home loads, it replaces the "8" that this push
        // stores, and the waitUntil after Home starts waits for exactly that.
        server.review(PHONE, "2");
        push("{classCode:'1',statusCode:'8',field1:'请缴纳信息服务费'}");
        // The push alone writes statusCode into the userstate preference, before any screen
        // exists.
        assertEquals("8", pref("userstate"));
        assertTrue(sent("authstatefresh") != null);
        Intent refresh = sent("workplacerefresh");
        assertEquals("请缴纳信息服务费", refresh.getStringExtra("field1"));
        assertEquals("8", refresh.getStringExtra("statusCode"));
        // The default of 0 makes a missing bottomIndex fail this check. The account push asks for
        // tab 3, while incomePush expects tab 2.
        assertEquals(3, sent("action_zhhx_update_homeactivity").getIntExtra("bottomIndex", 0));
        Notification note = note();
        assertEquals(R.layout.my_notification, note.contentView.getLayoutId());
        Intent open = opens(note);
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        // The flags are compared exactly, so any extra flag on the notification's intent would
        // fail this check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, open.getFlags());

        HomePageActivity home = start(HomePageActivity.class, null);
        // Without this wait, Home's own load could overwrite state after the second push and race
        // the checks below.
        waitUntil(() -> "2".equals(pref("userstate")));
        // With Home reported as the top activity, the repeated push takes the in-app route: it
        // shows the dot on Home and opens a dialog instead of depending only on the notification.
        foreground(HomePageActivity.class);
        push("{classCode:'1',statusCode:'8',field1:'请缴纳信息服务费'}");
        assertEquals(View.VISIBLE, home.findViewById(R.id.state_new).getVisibility());
        Dialog dialog = null;
        // Walks every dialog shown so far and keeps the last one that is still showing and carries
        // the pushed message. If none matches, dialog stays null and the button lookup below
        // throws.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(com.telrolin.R.id.message);
            if (d.isShowing() && message != null && "请缴纳信息服务费".equals(message.getText().toString())) {
                dialog = d;
            }
        }
        TextView pay = dialog.findViewById(com.telrolin.R.id.button1);
        assertEquals("去缴费", pay.getText().toString());
        pay.performClick();
        // next(home) takes the intent that Home started, so the dialog's positive button leads to
        // PayActivity.
        assertEquals(PayActivity.class.getName(), next(home).getComponent().getClassName());
    }

    /** A push of classCode 2: a new order opens the waiting orders, in the running app or a new task; other states refresh the lists. */
    @Test
    public void orderPush() {
        // Nothing is in the foreground yet, so the GetOrder intent must carry NEW_TASK. The mask
        // check allows other flags as well.
        push("{classCode:'2',statusCode:'2',field1:'5001'}");
        // started() removes the intent from Robolectric's queue, so each later call sees only
        // newer starts.
        Intent get = started();
        assertEquals(GetOrderActivity.class.getName(), get.getComponent().getClassName());
        assertEquals("5001", get.getStringExtra("orderId"));
        assertEquals("2", get.getStringExtra("classCode"));
        assertTrue((get.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        foreground(HomePageActivity.class);
        push("{classCode:'2',statusCode:'2',field1:'5001'}");
        // With Home in front, the flags are exactly NEW_TASK|CLEAR_TOP, which reuses the running
        // task instead of stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started().getFlags());

        push("{classCode:'2',statusCode:'10'}");
        // Status 10 starts no screen, because the earlier starts were already taken from the
        // queue. It only refreshes the workplace and history lists.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("10", sent("workplacerefresh").getStringExtra("statusCode"));
        assertTrue(sent("historyOrderRefresh") != null);
    }

    /** A push of classCode 4, order branches: the notification opens the order; a won order also opens OrderOver, a new one GetOrder. */
    @Test
    public void orderEventPushOpensOrder() {
        // sourceClassCode 2 with statusCode 2 is the new-order branch. Both field3 and field4
        // carry 5002, and the notification's intent must end up with orderId 5002.
        push("{classCode:'4',sourceClassCode:'2',statusCode:'2',field1:'新订单',field3:'5002',field4:'5002'}");
        assertEquals("2", pref("userstate"));
        Intent open = opens(note());
        assertEquals(OrderDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5002", open.getStringExtra("orderId"));
        assertTrue(sent("workplacerefresh") != null && sent("historyOrderRefresh") != null);
        Intent get = started();
        assertEquals(GetOrderActivity.class.getName(), get.getComponent().getClassName());
        assertEquals("5002", get.getStringExtra("orderId"));

        // sourceClassCode 3 with statusCode 5 is the won-order branch: the notification uses
        // field4 as orderId, and OrderOver starts with classCode "4".
        push("{classCode:'4',sourceClassCode:'3',statusCode:'5',field1:'您已中标',field4:'5003'}");
        assertEquals("5003", opens(note()).getStringExtra("orderId"));
        Intent over = started();
        assertEquals(OrderOverActivity.class.getName(), over.getComponent().getClassName());
        assertEquals("5003", over.getStringExtra("orderId"));
        assertEquals("4", over.getStringExtra("classCode"));
        // With OrderOver itself in front, the same push restarts it with NEW_TASK|CLEAR_TOP
        // instead of adding a second copy.
        foreground(OrderOverActivity.class);
        push("{classCode:'4',sourceClassCode:'3',statusCode:'5',field1:'您已中标',field4:'5003'}");
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started().getFlags());
    }

    /** A push of classCode 4, other branches: a page, an empty screen, a bare web screen, or nothing at all. */
    @Test
    public void orderEventPushOtherwise() {
        // The pushed URL names another host, but the WebView loads the test server's base followed
        // by the pushed URL's path. For example, .../m/app2/about becomes server.url() +
        // "/m/app2/about".
        push("{classCode:'4',sourceClassCode:'3',statusCode:'4',field1:'详情',field3:'http://www.app-service.example/m/app2/about'}");
        Intent web = opens(note());
        assertEquals("订单详情", web.getStringExtra("titleName"));
        WebActivity page = start(WebActivity.class, web);
        assertEquals(server.url() + "/m/app2/about", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Without field3, the notification opens EmptyActivity instead of a web page.
        push("{classCode:'4',sourceClassCode:'3',statusCode:'4',field1:'无'}");
        assertEquals(EmptyActivity.class.getName(), opens(note()).getComponent().getClassName());
        // Status 103 still opens WebActivity from the notification and also broadcasts a workplace
        // refresh that carries the status.
        push("{classCode:'4',sourceClassCode:'3',statusCode:'103',field1:'刷新'}");
        assertEquals(WebActivity.class.getName(), opens(note()).getComponent().getClassName());
        assertEquals("103", sent("workplacerefresh").getStringExtra("statusCode"));

        // push() cancels all notifications first, so an empty list means this push posted nothing:
        // sourceClassCode 1 is ignored, and so is a missing sourceClassCode.
        push("{classCode:'4',sourceClassCode:'1',statusCode:'4',field1:'x'}");
        assertTrue(notes().isEmpty());
        push("{classCode:'4',statusCode:'4',field1:'x'}");
        assertTrue(notes().isEmpty());
    }

    /** A push of classCode 5: the income dot, in a later Home when the app is not running, at once when it is. */
    @Test
    public void incomePush() {
        signIn(PHONE);
        server.review(PHONE, "2");
        push("{classCode:'5',field1:'收入到账'}");
        // The income push targets bottom tab 2, unlike the account push's 3.
        assertEquals(2, sent("action_zhhx_update_homeactivity").getIntExtra("bottomIndex", 0));
        assertEquals(SplashActivity.class.getName(), opens(note()).getComponent().getClassName());
        // When the app is not in front, the dot is only remembered as "1" in preferences, and the
        // next Home reads that value on start.
        assertEquals("1", pref("income_update_state_new"));

        HomePageActivity home = start(HomePageActivity.class, null);
        View dot = home.findViewById(R.id.infomation_new);
        assertEquals(View.VISIBLE, dot.getVisibility());
        // Opening the income summary hides the dot and writes "0" back. idle(100) gives the click
        // time to settle before the checks.
        click(home, R.id.income_summary);
        idle(100);
        assertEquals(View.INVISIBLE, dot.getVisibility());
        assertEquals("0", pref("income_update_state_new"));

        foreground(HomePageActivity.class);
        // Now Home is in front: the dot on the existing Home view is shown at once, and the
        // notification opens EmptyActivity instead of Splash.
        push("{classCode:'5',field1:'收入到账'}");
        assertEquals(EmptyActivity.class.getName(), opens(note()).getComponent().getClassName());
        assertEquals(View.VISIBLE, dot.getVisibility());
    }

    /** The push service's other messages: the registration id is passed on, a connection change starts the service. */
    @Test
    public void registrationAndConnection() {
        // The receiver passes the registration id on in its own "registration_id" broadcast, under
        // the extra regId.
        app().sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg1"));
        idle(100);
        assertEquals("reg1", sent("registration_id").getStringExtra("regId"));

        Intent change = new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true);
        app().sendBroadcast(change);
        idle(100);
        // No running services are reported yet, so a connection change to true starts PushService.
        assertEquals(PushService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), PushService.class);
        // Once the activity manager lists PushService as running, the same broadcast starts
        // nothing. getNextStartedService() returning null means no new start was queued.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        app().sendBroadcast(change);
        idle(100);
        assertNull(shadowOf(app()).getNextStartedService());
    }

    /** The type "1" banner opens sharing; it asks to log in, then shares the invitation link through the chooser. */
    @Test
    public void shareInvitation() {
        HomePageActivity home = start(HomePageActivity.class, null);
        ShareAppActivity share = start(ShareAppActivity.class, banner(home, 1));
        click(share, R.id.share_btn);
        // Before sign-in, the share button only shows a toast asking the user to log in.
        assertEquals("请先登录", toast());

        signIn(PHONE);
        server.review(PHONE, "2");
        // A fresh Home is started after sign-in, so its banner and the share screen pick up the
        // signed-in account.
        share = start(ShareAppActivity.class, banner(start(HomePageActivity.class, null), 1));
        click(share, R.id.share_btn);
        String text = chosen().getStringExtra(Intent.EXTRA_TEXT);
        // The shared link must end with the signed-in user's id and the URL-encoded user name
        // taken from preferences. The text is also passed as the assertion message, so a failure
        // shows what was actually shared.
        assertTrue(text, text.endsWith("/share?type=1&id=" + pref("userId") + "&name=" + URLEncoder.encode(pref("username"))));
    }

    /** The Me tab's about row shows the server's page under its title; the banner's page can be shared. */
    @Test
    public void webPages() {
        HomePageActivity home = start(HomePageActivity.class, null);
        click(home, R.id.user_about);
        WebActivity about = start(WebActivity.class, next(home));
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.title)).getText().toString());
        assertEquals(server.url() + "/m/app2/about", shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The share button stays invisible on the about page.
        assertEquals(View.INVISIBLE, about.findViewById(R.id.go).getVisibility());

        WebActivity page = start(WebActivity.class, banner(home, 0));
        assertEquals(server.url() + "/m/app2/activity", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        click(page, R.id.go);
        // On the banner's page, the go button shares text that contains the loaded page URL.
        assertTrue(chosen().getStringExtra(Intent.EXTRA_TEXT).contains(server.url() + "/m/app2/activity"));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Plays the push service: delivers a notification message to the app. */
    private static void push(String json) {
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The JSON travels as the EXTRA_EXTRA string, which is where the receiver reads the push's
        // fields.
        app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, json));
        // Gives the receiver and anything it posts to the main looper time to run before the
        // caller checks results.
        idle(100);
    }

    /** The last broadcast of that action. */
    private static Intent sent(String action) {
        Intent found = null;
        // Robolectric keeps every broadcast of the test in order, so the last match is the newest
        // one. The method returns null if none matches.
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                found = i;
            }
        }
        return found;
    }

    private static List<Notification> notes() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Notification note() {
        // Exactly one notification is required. Because push() clears the earlier ones, this is
        // the one the latest push posted.
        assertEquals(1, notes().size());
        return notes().get(0);
    }

    private static Intent opens(Notification note) {
        // Reads the intent saved inside the notification's PendingIntent, which is the screen a
        // tap would open.
        return shadowOf(note.contentIntent).getSavedIntent();
    }

    private static Intent started() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The app's screen in front, as the activity manager reports it. */
    private static void foreground(Class<?> top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Both the top and base activity are set to the same screen, and it is the only task
        // reported.
        task.topActivity = task.baseActivity = new ComponentName(app(), top);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Taps the banner at that position on Home's workbench; returns the screen it starts. */
    private static Intent banner(HomePageActivity home, int position) {
        AutoScrollViewPager pager = home.findViewById(R.id.auto_scroll_viewpager);
        // The pager's adapter is attached only after the banner data arrives, so the method waits
        // for it.
        waitUntil(() -> pager.getAdapter() != null);
        ((ImagePagerAdapter) pager.getAdapter()).getView(position, null, pager).performClick();
        // The page view is built with a null convertView and clicked directly, and the started
        // intent is taken from Home.
        return next(home);
    }

    /** What the share chooser was handed. */
    private static Intent chosen() {
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, so the wrapper and the
        // inner action are both checked.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }
}
