package com.welsavel.engineer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.telrolin.application.PreferenceConfig;
import com.welsavel.engineer.activity.BaiduMapActivity;
import com.welsavel.engineer.activity.GetOrderActivity;
import com.welsavel.engineer.activity.HomePageActivity;
import com.welsavel.engineer.activity.InfoPerfectActivity;
import com.welsavel.engineer.activity.InfoPerfectActivity2;
import com.welsavel.engineer.activity.LoginActivity;
import com.welsavel.engineer.activity.SkillActivity;
import com.welsavel.engineer.activity.SplashActivity;
import com.welsavel.engineer.application.MyApplication;
import com.welsavel.engineer.entity.AddressListEntity;
import com.welsavel.engineer.http.MyHttpClient;
import com.welsavel.engineer.utils.EncrypAES;
import com.welsavel.engineer.utils.HexTransfer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

public class AccountJobsTest extends AppTestCase {
    private static final String PHONE = "13812345678";
    private static final int TITLE = com.telrolin.R.id.alertTitle, MESSAGE = com.telrolin.R.id.message,
            B1 = com.telrolin.R.id.button1, B2 = com.telrolin.R.id.button2;

    /** After the first run the logo and copyright line show, then the stored pair logs in again: state 4 opens the waiting orders and Home. */
    @Test
    public void startLogsInAgainSilently() {
        signIn(PHONE);
        server.review(PHONE, "4");
        String oldToken = pref("token");
        SplashActivity splash = splash();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_logo).getVisibility());
        TextView copyright = splash.findViewById(R.id.splach_copyright);
        waitUntil(() -> copyright.getText().toString().endsWith("邦"));
        assertEquals("大国工匠    精艺兴邦", copyright.getText().toString());
        opens(HomePageActivity.class, next(splash));
        opens(GetOrderActivity.class, next(splash));
        assertTrue(splash.isFinishing());
        assertEquals("4", pref("userstate"));
        assertNotEquals(oldToken, pref("token"));
    }

    /** A stored pair the server refuses shows its tipMsg, clears the user and still opens Home. */
    @Test
    public void failedSilentLoginClearsUser() throws Exception {
        prefs().setString("loginname", hex("13800000000"));
        prefs().setString("password", hex("0000"));
        prefs().setString("token", "stale");
        SplashActivity splash = splash();
        opens(HomePageActivity.class, next(splash));
        assertEquals("验证码错误", toast());
        assertEquals("", pref("loginname") + pref("password") + pref("token"));
    }

    /** When the server answers the start with errors, the stored user stays and Home opens. */
    @Test
    public void failedStartKeepsUser() {
        signIn(PHONE);
        String name = pref("loginname");
        System.setProperty("engineer.server", server.url() + "/gone"); // each request gets a 404 without JSON
        opens(HomePageActivity.class, next(splash()));
        assertEquals(name, pref("loginname"));
    }

    /** Below the server's minimum version the update is mandatory, though a newer one exists. */
    @Test
    public void updateBelowMinimumIsMandatory() {
        server.publishVersion(9, 8);
        SplashActivity splash = splash();
        dialog().findViewById(B1).performClick();
        idle(1000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** The splash's copyright timer and Home's news timer end with their screens. */
    @Test
    public void timersEndWithScreens() {
        prefs().setBoolean("isfirst", false);
        Set<Thread> before = timers();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitUntil(() -> !before.containsAll(timers()));
        Set<Thread> mine = timers();
        mine.removeAll(before);
        splash.pause().stop().destroy();
        waitUntil(() -> mine.stream().noneMatch(Thread::isAlive));
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
        Set<Thread> homes = timers();
        homes.removeAll(before);
        assertFalse(homes.isEmpty());
        home.pause().stop().destroy();
        waitUntil(() -> homes.stream().noneMatch(Thread::isAlive));
    }

    /** A newer version offers the update; "later" goes on to Home, whose Me row then tells of it, but when it is mandatory it ends the app. */
    @Test
    public void startOffersUpdate() {
        server.publishVersion(9, 1);
        SplashActivity splash = splash();
        Dialog dialog = dialog();
        assertEquals("发现新版本 V9", text(dialog, TITLE));
        assertEquals("新版本 9", text(dialog, R.id.update_info));
        assertEquals("立即更新", text(dialog, B2));
        dialog.findViewById(B1).performClick();
        assertFalse(dialog.isShowing());
        opens(HomePageActivity.class, next(splash));
        assertEquals("发现新版本", text(meTab("2"), R.id.user_version));

        server.publishVersion(9, 9);
        SplashActivity again = splash();
        Dialog mandatory = dialog();
        mandatory.findViewById(B1).performClick();
        assertTrue(again.isFinishing());
        idle(1000);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** Update download: "update now" fetches the file, shows the progress and "下载成功", and hands the apk to the installer. */
    @Test
    public void updateNowDownloads() throws Exception {
        server.publishVersion(9, 1);
        SplashActivity splash = splash();
        Dialog dialog = dialog();
        dialog.findViewById(B2).performClick();
        assertEquals("正在更新…", text(dialog, TITLE));
        assertEquals("取消下载", text(dialog, B1));
        assertEquals(View.GONE, dialog.findViewById(B2).getVisibility());
        waitUntil(() -> "下载成功".equals(toast()));
        assertFalse(dialog.isShowing());
        assertTrue(prefs().getLong(apkKey(), -10) > 0);
        assertEquals("4.50KB/0.0M", text(dialog, R.id.update_progress));
        Intent install = next(splash);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(new File(splash.getExternalFilesDir(null), apkKey() + ".apk").getPath(), install.getData().getPath());
        try (InputStream served = new URL(server.url() + "/update/engineer-9.apk").openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(Paths.get(install.getData().getPath())));
        }
    }

    /** Update download: "取消下载" stops the download and, the update being optional, goes on to Home. */
    @Test
    public void cancelStopsDownload() {
        server.publishVersion(9, 1);
        SplashActivity splash = splash();
        Dialog dialog = dialog();
        dialog.findViewById(B2).performClick();
        dialog.findViewById(B1).performClick();
        opens(HomePageActivity.class, next(splash));
        idle(2000);
        assertNotEquals("下载成功", toast());
        assertFalse(new File(splash.getExternalFilesDir(null), apkKey() + ".apk").exists());
    }

    /** The code is asked for and counted down; login stores the AES-hex pair and the user and routes by state. */
    @Test
    public void logInWithSmsCode() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        setText(login, R.id.login_name, PHONE);
        click(login, R.id.ver_code_count_down);
        waitUntil(() -> "验证码已发送".equals(toast()));
        idle(1000);
        assertTrue(text(login, R.id.ver_code_count_down).endsWith("秒"));
        setText(login, R.id.login_ver_code, server.lastCode(PHONE));
        click(login, R.id.login);
        Intent route = next(login);
        opens(InfoPerfectActivity2.class, route);
        assertTrue(route.getBooleanExtra("fromLogin", false));
        assertEquals(PHONE, new String(EncrypAES.getInstance().Decryptor(HexTransfer.hexStr2ByteArr(pref("loginname")))));
        assertEquals(hex(server.lastCode(PHONE)), pref("password"));
        assertEquals("0", pref("userstate"));
        assertEquals("0", pref("userworkstate"));
        assertEquals("0", api("myinfo").getString("state"));

        server.review(PHONE, "2");
        opens(HomePageActivity.class, signIn(PHONE));
        assertEquals("2", pref("userstate"));
        server.review(PHONE, "4");
        opens(GetOrderActivity.class, signIn(PHONE));
        System.clearProperty("engineer.server"); // the server speaks TLS alone, and so does the default
        assertTrue(MyHttpClient.getUrl("http://api.example/m/app2/login").startsWith("https://"));
    }

    /** The phone and code checks ask nothing of the server; a wrong code shows the server's tipMsg; the countdown ends. */
    @Test
    public void loginChecks() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.ver_code_count_down);
        assertEquals("请输入手机号码", toast());
        click(login, R.id.login);
        assertEquals("请输入手机号码", toast());
        setText(login, R.id.login_name, "1381234567");
        click(login, R.id.ver_code_count_down);
        assertEquals("请输入正确的手机号码", toast());
        click(login, R.id.login);
        assertEquals("请输入正确的手机号码", toast());
        setText(login, R.id.login_name, PHONE);
        click(login, R.id.login);
        assertEquals("请输入验证码", toast());
        idle(500);
        assertNull(server.lastCode(PHONE));

        click(login, R.id.ver_code_count_down);
        waitUntil(() -> server.lastCode(PHONE) != null);
        setText(login, R.id.login_ver_code, server.lastCode(PHONE).equals("1000") ? "1001" : "1000");
        click(login, R.id.login);
        waitUntil(() -> "验证码错误".equals(toast()));
        assertEquals("", pref("loginname"));
        assertNull(shadowOf(login).getNextStartedActivity());
        idle(60000);
        assertEquals("获取验证码", text(login, R.id.ver_code_count_down));
    }

    /** Logged out, the tabs open the login with isBack and the pager stays on the workbench; back goes to the launcher. */
    @Test
    public void homeTabsNeedLogin() {
        HomePageActivity home = start(HomePageActivity.class, null);
        for (int tab : new int[]{R.id.order, R.id.mall, R.id.income_summary, R.id.me}) {
            click(home, tab);
            Intent login = next(home);
            opens(LoginActivity.class, login);
            assertTrue(login.getBooleanExtra("isBack", false));
        }
        assertEquals(0, home.listPager.getCurrentItem());
        home.onBackPressed();
        assertTrue(next(home).hasCategory(Intent.CATEGORY_HOME));
    }

    /** Home checks news and myinfo at start and on resume, offers verification for state 0, and shows the red dots. */
    @Test
    public void homeBackgroundWorkAndDots() {
        signIn(PHONE);
        server.review(PHONE, "0");
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        HomePageActivity home = controller.get();
        waitUntil(() -> !pref("information_update_time").isEmpty() && !pref("information_update_time").equals("0"));
        Dialog auth = dialog();
        assertEquals("\u8fd8\u672a\u8ba4\u8bc1111", text(auth, TITLE));
        auth.findViewById(B1).performClick();
        Intent verify = next(home);
        opens(InfoPerfectActivity.class, verify);
        assertEquals("0", ((com.welsavel.engineer.entity.UserInfoEntity) verify.getSerializableExtra("userInfo")).getState());

        server.review(PHONE, "2");
        controller.pause().resume();
        waitUntil(() -> pref("userstate").equals("2"));

        for (int i = 1; i <= 3; i++) {
            home.sendBroadcast(new Intent("action_zhhx_update_homeactivity").putExtra("bottomIndex", i));
        }
        idle(100);
        for (int dot : new int[]{R.id.message_new, R.id.infomation_new, R.id.state_new}) {
            assertEquals(View.VISIBLE, home.findViewById(dot).getVisibility());
        }
        click(home, R.id.me);
        idle(100);
        assertEquals(4, home.listPager.getCurrentItem());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.state_new).getVisibility());
    }

    /** The Me tab shows myinfo; authstatefresh and the pull refresh it; the label and button follow the state. */
    @Test
    public void meTabShowsProfile() throws Exception {
        HomePageActivity home = meTab("2");
        Object[][] shown = {{R.id.user_state, "资料审核通过"}, {R.id.user_state_do, "缴纳信息服务费"}, {R.id.user_phone, PHONE},
                {R.id.user_version, "v1.1"}, {R.id.user_promise, "0"}, {R.id.item_no_ratingbar, "暂无评价"},
                {R.id.user_advise, "400-000-0000"}, {R.id.user_work_state, "休息中"}};
        for (Object[] row : shown) {
            assertEquals(row[1], text(home, (Integer) row[0]));
        }
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_image_level).getVisibility());

        server.review(PHONE, "1");
        home.sendBroadcast(new Intent("authstatefresh"));
        waitUntil(() -> "资料审核中".equals(text(home, R.id.user_state)));
        assertEquals("联系帮主", text(home, R.id.user_state_do));
        waitUntil(() -> "周帮主:400-000-0001".equals(text(home, R.id.king_info)));

        String[][] states = {{"3", "认证失败", "重新认证"}, {"0", "未认证", "去认证"}, {"4", "资格取消", ""}, {"6", "冻结账户", ""}};
        for (String[] s : states) {
            server.review(PHONE, s[0]);
            pull(home.findViewById(R.id.f_me_scrollview));
            waitUntil(() -> s[1].equals(text(home, R.id.user_state)));
            assertEquals(s[2], text(home, R.id.user_state_do));
        }
    }

    /** While myinfo has not answered (here it failed), the rows that need the profile do nothing. */
    @Test
    public void meRowsWithoutProfile() {
        signIn(PHONE);
        System.setProperty("engineer.server", server.url() + "/gone");
        HomePageActivity home = start(HomePageActivity.class, null);
        click(home, R.id.me);
        idle(100);
        for (int row : new int[] {R.id.user_comment_layout, R.id.user_work_area_layout, R.id.user_work_kind_layout, R.id.user_advise_layout}) {
            click(home, row);
        }
    }

    /** The home rest button and the Me popup set the work state; the preference and the server follow; a refused answer says so. */
    @Test
    public void workState() throws Exception {
        HomePageActivity home = meTab("2");
        home.listPager.setCurrentItem(0);
        View rest = home.findViewById(R.id.user_rest_btn);
        waitUntil(() -> rest.getVisibility() == View.VISIBLE);
        rest.performClick();
        Dialog dialog = dialog();
        assertEquals("您确定要修改为工作中吗？", text(dialog, MESSAGE));
        dialog.findViewById(B1).performClick();
        waitUntil(() -> "工作状态设置成功".equals(toast()));
        assertEquals(View.GONE, rest.getVisibility());
        assertEquals("1", pref("userworkstate"));
        assertEquals("1", api("myinfo").getString("workStatus"));

        chooseWorkState(home, "休息中");
        waitUntil(() -> "0".equals(pref("userworkstate")));
        assertEquals("工作状态设置成功", toast());
        assertEquals("休息中", text(home, R.id.user_work_state));
        assertEquals("0", api("myinfo").getString("workStatus"));
        signIn(PHONE);
        assertEquals("0", pref("userworkstate"));

        prefs().setString("token", "");
        prefs().setString("password", "");
        chooseWorkState(home, "工作中");
        waitUntil(() -> "工作状态设置失败".equals(toast()));
        assertEquals("0", pref("userworkstate"));
    }

    /** Me opens the map at the stored place; dragging the map or a suggestion shows the address; "确定" stores it on the server. */
    @Test
    public void workPlace() throws Exception {
        HomePageActivity home = meTab("2");
        BaiduMapActivity map = openMap(home);
        assertEquals("确定", text(map, R.id.go_text));
        MapView view = map.findViewById(R.id.bmapView);
        shadowOf(SDKInitializer.getGeocoder()).setFromLocation(Arrays.asList(address("北京市朝阳区建国路88号", 39.9087, 116.4605)));
        view.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.9087, 116.4605)));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 300, 0));
        LatLng dragged = view.getMap().getMapStatus().target;
        assertTrue(dragged.latitude > 39.9087); // dragged down: the centre is further north
        waitUntil(() -> "北京市朝阳区建国路88号".equals(text(map, R.id.state)));
        click(map, R.id.go_text);
        waitUntil(map::isFinishing);
        assertEquals("工作位置设置成功", toast());
        JSONObject me = api("myinfo");
        assertEquals("北京市朝阳区建国路88号", me.getString("Address"));
        assertEquals(dragged.latitude, me.getDoubleValue("Latitude"), 1e-6);

        home.sendBroadcast(new Intent("authstatefresh"));
        waitUntil(() -> "北京市朝阳区建国路88号".equals(text(home, R.id.user_work_area)));
        BaiduMapActivity search = openMap(home);
        assertEquals("北京市朝阳区建国路88号", text(search, R.id.state));
        assertEquals(116.4605, ((MapView) search.findViewById(R.id.bmapView)).getMap().getMapStatus().target.longitude, 1e-6);
        shadowOf(SDKInitializer.getGeocoder()).setFromLocation(Arrays.asList(address("望京SOHO", 39.996, 116.48)));
        setText(search, R.id.search_edittext, "望京");
        ListView list = search.findViewById(R.id.search_listview);
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        list.performItemClick(null, 0, 0);
        assertEquals("北京市朝阳区望京SOHO", text(search, R.id.state));
        click(search, R.id.go_text);
        waitUntil(search::isFinishing);
        me = api("myinfo");
        assertEquals("北京市朝阳区望京SOHO", me.getString("Address"));
        assertEquals(116.48, me.getDoubleValue("Longitude"), 1e-6);
    }

    /** A suggestion without a point is placed by a look-up by name, off the main thread. */
    @Test
    @Config(shadows = AccountJobsTest.Places.class)
    public void workPlaceByName() {
        BaiduMapActivity map = openMap(meTab("2"));
        setText(map, R.id.search_edittext, "望京");
        ListView list = map.findViewById(R.id.search_listview);
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        list.performItemClick(null, 0, 0);
        waitUntil(() -> "望京SOHO".equals(text(map, R.id.state)));
        assertEquals(116.48, ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().target.longitude, 1e-6);
        assertEquals(Boolean.FALSE, Places.onMain);
    }

    /** The geocoding service: suggestions come without a point; a look-up by name finds one. */
    @Implements(Geocoder.class)
    public static class Places {
        static Boolean onMain;

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            Address a = new Address(Locale.CHINA);
            a.setFeatureName("望京SOHO");
            listener.onGeocode(Arrays.asList(a));
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            return Arrays.asList(address(name, 39.996, 116.48));
        }
    }

    /** Me opens the skills, which list my services under their groups from servicerange type 3. */
    @Test
    public void skills() throws Exception {
        signIn(PHONE);
        api("authentication", "status", "1", "name", "王工", "serviceRange", "101, 201");
        HomePageActivity home = meTab("2");
        click(home, R.id.user_work_kind_layout);
        SkillActivity skills = start(SkillActivity.class, next(home));
        assertEquals(Arrays.asList("水电维修", "水管维修", "家电安装", "空调安装"), rows(skills));
        assertEquals(View.GONE, skills.findViewById(R.id.complete).getVisibility());
    }

    /** No offered service asks nothing; groups with none of my services are dropped, in the middle and at the end. */
    @Test
    public void skillsDropEmptyGroups() {
        SkillActivity none = start(SkillActivity.class, new Intent().putExtra("rangeArr", "").putExtra("offerServiceId", ""));
        idle(500);
        assertNull(((ListView) none.findViewById(R.id.listview)).getAdapter());
        assertEquals(Arrays.asList("家电安装", "热水器安装"), rows(start(SkillActivity.class, new Intent().putExtra("rangeArr", "202").putExtra("offerServiceId", "202"))));
        assertEquals(Arrays.asList("水电维修", "电路维修"), rows(start(SkillActivity.class, new Intent().putExtra("rangeArr", "102").putExtra("offerServiceId", "102"))));
    }

    /** A list that opens with a service, not a group, shows it. */
    @Test
    public void skillsFirstRowService() {
        SkillActivity skills = start(SkillActivity.class, new Intent());
        AddressListEntity.InfoListEntity row = new AddressListEntity.InfoListEntity();
        row.setServiceName("水管维修");
        View v = skills.new ListViewCheckboxAdapter(Arrays.asList(row), skills).getView(0, null, new ListView(skills));
        assertEquals("水管维修", ((TextView) v.findViewById(R.id.item_tv)).getText().toString());
    }

    /** The Me version row says there is no update, or offers it; a mandatory one's "later" ends the app. */
    @Test
    public void versionCheckByHand() {
        HomePageActivity home = meTab("2");
        click(home, R.id.user_version_layout);
        waitUntil(() -> "已是最新版本无需升级".equals(toast()));
        server.publishVersion(9, 9);
        click(home, R.id.user_version_layout);
        Dialog dialog = dialog();
        assertEquals("发现新版本 V9", text(dialog, TITLE));
        dialog.findViewById(B1).performClick();
        assertTrue(home.isFinishing());
    }

    /** Log out ends the session on the server, clears the user and opens the login. */
    @Test
    public void logOut() throws Exception {
        HomePageActivity home = meTab("2");
        String token = pref("token");
        click(home, R.id.logout);
        opens(LoginActivity.class, next(home));
        assertTrue(home.isFinishing());
        for (String key : new String[]{"loginname", "password", "token", "userId", "userstate", "userworkstate"}) {
            assertEquals(key, "", pref(key));
        }
        prefs().setString("token", token);
        assertEquals("请先登录", api("myinfo").getString("tipMsg"));
    }

    // ---- helpers ----

    /** A verified engineer (state given) on the Me tab, its profile shown. */
    private HomePageActivity meTab(String state) {
        signIn(PHONE);
        server.review(PHONE, state);
        signIn(PHONE);
        HomePageActivity home = start(HomePageActivity.class, null);
        idle(100);
        click(home, R.id.me);
        waitUntil(() -> !text(home, R.id.user_state).isEmpty() && PHONE.equals(text(home, R.id.user_phone)));
        long settled = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > settled); // the other myinfo answers land too
        return home;
    }

    /** Picks a work state in the Me tab's popup. */
    private static void chooseWorkState(HomePageActivity home, String label) {
        click(home, R.id.user_work_state_layout);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            if (label.contentEquals(menu.getMenu().getItem(i).getTitle())) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
            }
        }
    }

    /** A finger pulling the view down from its top. */
    private static void pull(View view) {
        for (int y = 0; y <= 600; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 600, 0));
    }

    private SplashActivity splash() {
        prefs().setBoolean("isfirst", false);
        return start(SplashActivity.class, null);
    }

    private String apkKey() {
        return new HashCodeFileNameGenerator().generate(server.url() + "/update/engineer-9.apk");
    }

    private static void opens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static Set<Thread> timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    private static PreferenceConfig prefs() {
        return MyApplication.getApplication().getPreferenceConfig();
    }

    private static String hex(String plain) throws Exception {
        return HexTransfer.byteArr2HexStr(EncrypAES.getInstance().Encrytor(plain));
    }

    private static Dialog dialog() {
        Dialog[] found = new Dialog[1];
        waitUntil(() -> (found[0] = ShadowDialog.getLatestDialog()) != null && found[0].isShowing());
        return found[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private BaiduMapActivity openMap(HomePageActivity home) {
        click(home, R.id.user_work_area_layout);
        Intent open = next(home);
        assertEquals("工作位置", open.getStringExtra("title"));
        return start(BaiduMapActivity.class, open);
    }

    private static Address address(String line, double lat, double lon) {
        Address a = new Address(Locale.CHINA);
        a.setAddressLine(0, line);
        a.setFeatureName(line);
        a.setLocality("北京市");
        a.setSubLocality("朝阳区");
        a.setLatitude(lat);
        a.setLongitude(lon);
        return a;
    }

    /** The texts of the list's rows, as the adapter draws them. */
    private static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter() != null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView t = row.findViewById(R.id.item_title);
            rows.add((t != null ? t : (TextView) row.findViewById(R.id.item_tv)).getText().toString());
        }
        return rows;
    }

    /** Asks the server directly, with the stored token, what it now holds. */
    private JSONObject api(String endpoint, String... kv) throws Exception {
        StringBuilder body = new StringBuilder("token=" + pref("token"));
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/m/app2/" + endpoint).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
