/*
 * Runs identity verification, quick registration and work-area selection through the app's real
 * activities under Robolectric. Two shadows make map picks and camera output predictable: Places
 * replaces geocoding and Media replaces media-store registration. Each step taps a control and
 * lets the looper idle, then checks the toast, the next intent or the visible text. Screens
 * reached by an intent are started from that intent, and their results come back through
 * receiveResult or a pause/resume of the form. Submits go to the test server; failedSubmit swaps
 * the engineer.server property to force a failure, and myinfo reads back what the server stored
 * for the current token.
 */
package com.welsavel.engineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telrolin.application.PreferenceConfig;
import com.welsavel.engineer.activity.AddressChoiceActivity;
import com.welsavel.engineer.activity.BaiduMapActivity;
import com.welsavel.engineer.activity.GongzhongActivity;
import com.welsavel.engineer.activity.HomePageActivity;
import com.welsavel.engineer.activity.InfoPerfectActivity;
import com.welsavel.engineer.activity.InfoPerfectActivity2;
import com.welsavel.engineer.activity.SelectBankActivity;
import com.welsavel.engineer.activity.ServiceRangeActivity;
import com.welsavel.engineer.activity.WebActivity;
import com.welsavel.engineer.application.MyApplication;
import com.welsavel.engineer.entity.UserInfoEntity;
import com.welsavel.engineer.fragment.VerifyIdentityFragment;
import com.welsavel.engineer.fragment.VerifyIdentityFragment2;
import com.welsavel.engineer.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Identity verification, SelectBank, quick registration and work areas, through the app's own screens. */
@Config(shadows = {VerifyJobsTest.Places.class, VerifyJobsTest.Media.class})
public class VerifyJobsTest extends AppTestCase {
    // Places returns this for every point and pickOnMap waits for it in the map's status text, so
    // address fields can be compared with it exactly.
    static final String STREET = "北京市朝阳区建国路88号";

    /** The geocoding service: every point is the same street. */
    @Implements(Geocoder.class)
    public static class Places {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            // The result has a single address line and echoes the coordinates it was asked for;
            // one result is returned whatever max is.
            Address a = new Address(Locale.CHINA);
            a.setAddressLine(0, STREET);
            a.setLatitude(lat);
            a.setLongitude(lon);
            return Collections.singletonList(a);
        }
    }

    /** The media store the camera intent registers its output file with: it keeps the file's own uri. */
    @Implements(MediaStore.class)
    public static class Media {
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            // The uri points back at the very file the test filled with photo(), so the app reads
            // that JPEG as the camera output.
            return Uri.fromFile(file);
        }
    }

    /** Identity verification and SelectBank: both photos, then the form with each check in order; the server holds the profile; a rejected engineer gets the form back filled. */
    @Test
    public void identityVerification() throws Exception {
        // Sign-in comes first because later submits depend on the token and password kept in
        // preferences.
        signIn("13800000024");
        ActivityController<InfoPerfectActivity> c = Robolectric.buildActivity(InfoPerfectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InfoPerfectActivity.class)).setup();
        InfoPerfectActivity a = c.get();
        // Both pages are taken from the pager's children right after setup: p0 holds the two
        // photos and p1 the form.
        View p0 = a.listPager.getChildAt(0), p1 = a.listPager.getChildAt(1);
        tap(p0, R.id.next);
        assertEquals("请上传头像", toast());

        tap(p0, R.id.img);
        choose("拍照");
        Intent camera = next(a);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries null data, so the JPEG has to exist at the EXTRA_OUTPUT path
        // before the result is delivered.
        photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // The upload finishes asynchronously; the static id becoming non-empty marks it done, and
        // being static it outlives the activity.
        waitUntil(() -> !VerifyIdentityFragment.headImgId.isEmpty());
        tap(p0, R.id.next);
        assertEquals("请上传身份证", toast());

        tap(p0, R.id.identity_img);
        choose("相册");
        Intent gallery = next(a);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery result instead carries the picked image as the data uri of a file in the
        // cache dir.
        File card = photo(new File(a.getCacheDir(), "card.jpg"));
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(card)));
        waitUntil(() -> !VerifyIdentityFragment.idCardImgId.isEmpty());
        tap(p0, R.id.next);
        // With both photo ids present, next moves the pager to page 1 instead of showing a toast.
        assertEquals(1, a.listPager.getCurrentItem());

        tap(p1, R.id.next);
        assertEquals("请输入姓名", toast());
        ((TextView) p1.findViewById(R.id.name)).setText("张师傅");
        tap(p1, R.id.next);
        assertEquals("请选择地址", toast());
        tap(p1, R.id.address_layout);
        pickOnMap(a);
        assertEquals(STREET, text(p1, R.id.address));
        tap(p1, R.id.next);
        assertEquals("请选择服务范围", toast());

        tap(p1, R.id.scope_layout);
        Intent range = next(a);
        assertEquals("1", range.getStringExtra("rangeType"));
        ServiceRangeActivity services = start(ServiceRangeActivity.class, range);
        ListView list = services.findViewById(R.id.listview);
        // The service list loads asynchronously; rows 1 and 2 are selected and row 0 is left
        // alone.
        waitUntil(() -> list.getChildCount() > 2);
        click(services, R.id.complete);
        // Completing with nothing selected gives the same prompt as the form.
        assertEquals("请选择服务范围", toast());
        list.performItemClick(list.getChildAt(1), 1, 1);
        list.performItemClick(list.getChildAt(2), 2, 2);
        click(services, R.id.complete);
        idle(100);
        // The two chosen names are joined with ", "; the server later stores their ids as 101,102.
        assertEquals("水管维修, 电路维修", text(p1, R.id.scope));
        tap(p1, R.id.address_layout); // the address again, after the range: the range stays
        pickOnMap(a);
        assertEquals("水管维修, 电路维修", text(p1, R.id.scope));

        tap(p1, R.id.sex_layout);
        choose("男");
        tap(p1, R.id.workage_layout);
        choose("10年");
        tap(p1, R.id.birthday_layout);
        // DatePickerDialog months are zero-based, so month 4 becomes 05 in the form's text.
        assertEquals("1980-05-06", date(1980, 4, 6, p1));
        tap(p1, R.id.bank_name);
        SelectBankActivity banks = start(SelectBankActivity.class, next(a));
        ListView bankList = banks.findViewById(R.id.bank_listview);
        waitUntil(() -> bankList.getChildCount() > 5);
        // Tapping row 5 finishes the bank list; the pause/resume stands in for returning to the
        // form, after which the chosen name shows, and the stored bankNameId is 6.
        bankList.performItemClick(bankList.getChildAt(5), 5, 5);
        assertTrue(banks.isFinishing());
        c.pause().resume();
        assertEquals("招商银行", text(p1, R.id.bank_name));
        ((TextView) p1.findViewById(R.id.bank_no)).setText("6225880100000001");
        ((TextView) p1.findViewById(R.id.bank_user_name)).setText("张三");

        tap(p1, R.id.next);
        assertEquals("请输入身份证号", toast());
        ((TextView) p1.findViewById(R.id.idCard)).setText("110105198005060011");
        tap(p1, R.id.next);
        assertEquals("只有阅读并同意<<示例平台服务协议>>,才能申请认证", toast());
        tap(p1, R.id.treaty);
        Intent web = next(a);
        // The agreement opens in WebActivity through a serverUrl extra ending in the agreement
        // path, and the title shows the same agreement name the toast quotes.
        assertTrue(web.getStringExtra("serverUrl").endsWith("/m/app2/ServiceAgreement"));
        assertEquals("示例平台服务协议", text(start(WebActivity.class, web).getWindow().getDecorView(), R.id.title));
        p1.findViewById(R.id.checkbox).performClick();
        // Token and password are saved and blanked so the next submit goes out without
        // credentials; both are restored before the following submits.
        String token = pref("token"), password = pref("password");
        MyApplication.getApplication().getPreferenceConfig().setString("token", "");
        MyApplication.getApplication().getPreferenceConfig().setString("password", "");
        tap(p1, R.id.next); // the server refuses: its message, no state, no Home
        waitUntil(() -> "请先登录".equals(toast()));
        // After the refusal userstate stays "0".
        assertEquals("0", pref("userstate"));
        MyApplication.getApplication().getPreferenceConfig().setString("token", token);
        MyApplication.getApplication().getPreferenceConfig().setString("password", password);
        // A 404 submit with valid credentials is tried before the successful one.
        failedSubmit(p1);
        tap(p1, R.id.next);
        assertEquals(HomePageActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        // Success starts Home, finishes the form and sets userstate to "1".
        assertEquals("1", pref("userstate"));
        JSONObject me = myinfo();
        assertEquals("1", me.getString("state"));
        // Fields are joined with "|" so a single assertion compares them all; sex is stored as "1"
        // and the work years as "10", without the unit shown in the menu.
        assertEquals("张师傅|" + STREET + "|101,102|110105198005060011|1|10", me.getString("name") + "|" + me.getString("Address")
                + "|" + me.getString("serviceRangeId") + "|" + me.getString("idCardNo") + "|" + me.getString("sex") + "|" + me.getString("workExperience"));
        assertTrue(me.getString("headImgUrl").endsWith(".jpg") && me.getString("idCardImgUrl").endsWith(".jpg"));
        assertEquals("1980-05-06|6|招商银行|6225880100000001|张三", me.getString("birthday") + "|" + me.getString("bankNameId") + "|"
                + me.getString("bankName") + "|" + me.getString("bankCardNo") + "|" + me.getString("cardHolder"));
        // The first form is fully destroyed before the rejected case builds a new one.
        c.pause().stop().destroy();

        // rejected: the Me tab opens the form again with the stored profile
        server.review("13800000024", "3");
        // After the review state is set to "3", the server profile is converted with fastjson into
        // the entity passed as the userInfo extra, and the form fills itself from it.
        UserInfoEntity info = JSON.parseObject(myinfo().toString(), UserInfoEntity.class);
        InfoPerfectActivity again = Robolectric.buildActivity(InfoPerfectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InfoPerfectActivity.class).putExtra("userInfo", info)).setup().get();
        View q0 = again.listPager.getChildAt(0), q1 = again.listPager.getChildAt(1);
        // The prefilled scope text is joined with "," and no space, unlike the ", " produced by
        // picking in the service list.
        assertEquals("张师傅|" + STREET + "|水管维修,电路维修|男|10年|1980-05-06|招商银行|6225880100000001|张三", text(q1, R.id.name) + "|"
                + text(q1, R.id.address) + "|" + text(q1, R.id.scope) + "|" + text(q1, R.id.sex) + "|" + text(q1, R.id.workage) + "|"
                + text(q1, R.id.birthday) + "|" + text(q1, R.id.bank_name) + "|" + text(q1, R.id.bank_no) + "|" + text(q1, R.id.bank_user_name));
        tap(q0, R.id.next);
        // The prefilled form still asks for the head photo first.
        assertEquals("请上传头像", toast());
    }

    /** After a first login, address and work type (each checked), name, sex, years, birthday; the server holds the profile. */
    @Test
    public void quickRegistration() throws Exception {
        // The static work-type fields are cleared so a value left over from another test cannot
        // satisfy the work-type check.
        VerifyIdentityFragment2.gzId = ""; // a fresh process
        VerifyIdentityFragment2.gzname = "";
        Intent first = signIn("13800000025");
        // For this account, sign-in leads to InfoPerfectActivity2 with fromLogin set, and the
        // activity is built from that same intent.
        assertEquals(InfoPerfectActivity2.class.getName(), first.getComponent().getClassName());
        assertTrue(first.getBooleanExtra("fromLogin", false));
        ActivityController<InfoPerfectActivity2> c = Robolectric.buildActivity(InfoPerfectActivity2.class, first).setup();
        InfoPerfectActivity2 a = c.get();
        // The decor view serves as the root for text() and failedSubmit, which search the whole
        // form.
        View form = a.getWindow().getDecorView();
        ((TextView) a.findViewById(R.id.name)).setText("李师傅");
        // The name is filled first so that the first complaint from next is about the address.
        click(a, R.id.next);
        assertEquals("请选择地址", toast());
        click(a, R.id.address_layout);
        pickOnMap(a);
        assertEquals(STREET, text(form, R.id.address));
        click(a, R.id.next);
        assertEquals("请选择工种", toast());

        click(a, R.id.scope_layout);
        GongzhongActivity types = start(GongzhongActivity.class, next(a));
        ListView list = types.findViewById(R.id.gz_listview);
        // The work-type list must show exactly two rows; picking row 0 finishes it, and the
        // pause/resume brings the choice into the form.
        waitUntil(() -> list.getChildCount() == 2);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(types.isFinishing());
        c.pause().resume();
        assertEquals("水电工", text(form, R.id.scope));
        click(a, R.id.address_layout); // the address again, after the work type
        pickOnMap(a);
        assertEquals("水电工", text(form, R.id.scope));

        click(a, R.id.sex_layout);
        choose("女");
        click(a, R.id.workage_layout);
        choose("3年");
        click(a, R.id.birthday_layout);
        // Month 0 is January, giving 01.
        assertEquals("1985-01-09", date(1985, 0, 9, form));
        click(a, R.id.next);
        assertEquals("只有阅读并同意<<示例服务协议>>,才能申请认证", toast());
        a.findViewById(R.id.checkbox).performClick();
        failedSubmit(form);
        click(a, R.id.next);
        assertEquals(HomePageActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals("1", pref("userstate"));
        JSONObject me = myinfo();
        // Here sex is stored as "0", against "1" for the other menu choice in
        // identityVerification.
        assertEquals("1|李师傅|" + STREET + "|101,102|0|3|1985-01-09", me.getString("state") + "|" + me.getString("name") + "|"
                + me.getString("Address") + "|" + me.getString("serviceRangeId") + "|" + me.getString("sex") + "|"
                + me.getString("workExperience") + "|" + me.getString("birthday"));
    }

    /** The current city heads the city list; a city's areas are chosen in the dialog and stored. */
    @Test
    public void workAreas() throws Exception {
        signIn("13800000032");
        // Set before the activity starts, since the current-city row is expected to show this
        // value.
        Constants.address = "北京"; // as the location fix leaves it
        AddressChoiceActivity a = start(AddressChoiceActivity.class, null);
        ExpandableListView list = a.findViewById(R.id.sticky_list_headers_listview);
        waitUntil(() -> list.getChildCount() > 1);
        // Child 0 is the current-city header and child 1 is the city under it.
        assertEquals("当前城市", text(list.getChildAt(0), R.id.item_province));
        assertEquals("北京", text(list.getChildAt(1), R.id.item_address));
        list.performItemClick(list.getChildAt(1), 1, 0);
        // The area dialog opens asynchronously and is a SimpleDialog from the com.rey.material
        // library.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.rey.material.app.SimpleDialog);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Idling lets the dialog lay out its items before find searches them.
        idle(100);
        find(dialog, "朝阳区").performClick();
        find(dialog, "海淀区").performClick();
        // performClick returns true only when a listener handled the tap.
        assertTrue(find(dialog, "确定").performClick());
        waitUntil(() -> "工作区域设置成功".equals(toast()));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result extra lists the area names in the order they were picked; the server stores
        // codes in the same order, 110105,110108.
        assertEquals("朝阳区,海淀区", shadowOf(a).getResultIntent().getStringExtra("workAddress"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "authstatefresh".equals(i.getAction())));
        assertEquals("110105,110108", myinfo().getString("workAreas"));
    }

    /** After a failed save, the next choice sends only the areas chosen then. */
    @Test
    public void workAreasAfterFailedSave() throws Exception {
        signIn("13800000032");
        Constants.address = "北京";
        AddressChoiceActivity a = start(AddressChoiceActivity.class, null);
        ExpandableListView list = a.findViewById(R.id.sticky_list_headers_listview);
        waitUntil(() -> list.getChildCount() > 1);
        PreferenceConfig prefs = MyApplication.getApplication().getPreferenceConfig();
        String token = pref("token"), password = pref("password");
        // The first area is picked while the credentials are still valid; only the confirm runs
        // without them.
        View dialog = chooseArea(list, "朝阳区");
        prefs.setString("token", "");
        prefs.setString("password", "");
        assertTrue(find(dialog, "确定").performClick());
        waitUntil(() -> "工作区域设置失败".equals(toast()));
        prefs.setString("token", token);
        prefs.setString("password", password);
        // The second dialog picks only the other area; a stored value of 110108 alone shows the
        // first pick was not carried over.
        assertTrue(find(chooseArea(list, "海淀区"), "确定").performClick());
        waitUntil(() -> "工作区域设置成功".equals(toast()));
        assertEquals("110108", myinfo().getString("workAreas"));
    }

    /** Taps 北京 in the city list and the area in the dialog it opens, which it returns. */
    private static View chooseArea(ExpandableListView list, String area) {
        // The previous dialog is remembered so the wait is for a newly shown dialog and not the
        // one already on screen; on a first call it may be null.
        Dialog shown = ShadowDialog.getLatestDialog();
        list.performItemClick(list.getChildAt(1), 1, 0);
        waitUntil(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog() instanceof com.rey.material.app.SimpleDialog);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        idle(100);
        find(dialog, area).performClick();
        return dialog;
    }

    /** The form's submit while the server answers 404: the progress goes and the failure is told. */
    private void failedSubmit(View form) {
        // Appending /gone sends every request to a path the server answers with 404; the property
        // is restored afterwards so later submits reach the server.
        System.setProperty("engineer.server", server.url() + "/gone");
        tap(form, R.id.next);
        waitUntil(() -> "认证提交失败".equals(toast()));
        // The latest dialog is the submit's progress dialog, which must be dismissed after the
        // failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        System.setProperty("engineer.server", server.url());
    }

    /** The map opened by the form: drag the map, wait for the street, confirm. */
    private static void pickOnMap(Activity from) {
        BaiduMapActivity map = start(BaiduMapActivity.class, next(from));
        // A single ACTION_UP at (50, 50) with zero times ends a drag on the map view, after which
        // the map shows the address that Places returns.
        map.findViewById(R.id.bmapView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
        waitUntil(() -> STREET.equals(text(map.getWindow().getDecorView(), R.id.state)));
        click(map, R.id.go_text);
        assertTrue(map.isFinishing());
        // Idling lets the map's result reach the form before the caller checks it.
        idle(100);
    }

    private static void tap(View root, int id) {
        // performClick returns false when no listener is set, so a control that does nothing fails
        // the test; the idle lets posted work run.
        assertTrue(root.findViewById(id).performClick());
        idle(100);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks the titled item of the popup menu just shown. */
    private static void choose(String title) {
        // The menu's listener is called directly with the item whose title matches exactly; if no
        // title matches, nothing is picked and a later assertion fails.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
            }
        }
        idle(100);
    }

    /** Sets the date in the picker just shown and returns the birthday the form then shows. */
    private static String date(int year, int month, int day, View form) {
        // Idling first lets the picker dialog show before it is fetched as the latest dialog.
        idle(100);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        return text(form, R.id.birthday);
    }

    private static File photo(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 600x400 JPEG at quality 90 is written, so the app has a decodable image to
            // read and upload.
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static View find(View view, String text) {
        // Searches depth-first in preorder and returns the first TextView whose text equals the
        // given text exactly, or null when none matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What the server now holds for the signed-in engineer. */
    private JSONObject myinfo() throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "/m/app2/myinfo").openConnection();
        // setDoOutput turns the request into a POST with a form body of the current token; the
        // JSON reply is parsed with fastjson.
        http.setDoOutput(true);
        http.getOutputStream().write(("token=" + pref("token")).getBytes(StandardCharsets.UTF_8));
        return JSON.parseObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
