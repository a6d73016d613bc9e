/*
 * Runs the engineer's order screens end to end against the test server: ProQuote for the start of
 * service (status 12), completion (13) and the confirmation sheet (7), ProQuoteAdd for add-on
 * items (6), ServiceComplete, and the photo, audio and range viewers. Tests first move order 1001
 * into place with order(), which posts changeorderstatus directly, then fill in a screen with
 * photo(), record() and setText(). After submitting, they read the order's newest history entry
 * back through call() and history() to see what went up. photo() plays the camera or gallery by
 * answering the screen's activity-for-result intent with a written file, and the Media provider
 * stands in for the media store so the camera path resolves. failWith() makes every request hit a
 * local server that answers 500; that server is stopped after each test.
 */
package com.welsavel.engineer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.welsavel.engineer.activity.AudioPlayActivity;
import com.welsavel.engineer.activity.PhotoActivity;
import com.welsavel.engineer.activity.ProQuoteActivity;
import com.welsavel.engineer.activity.ProQuoteAddActivity;
import com.welsavel.engineer.activity.RangeActivity;
import com.welsavel.engineer.activity.ServiceCompleteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** The quote, add-on, completion and report jobs and the photo and audio viewers, on the app's own screens against the server. */
public class ServiceJobsTest extends AppTestCase {
    /**
     * ORDER is the order that order(), call() and addon() work on. PHOTO is the content written
     * into every picked photo, which is read back from an uploaded URL to prove the file went up
     * unchanged.
     */
    private static final String ORDER = "1001", PHOTO = "a photo";

    /** The device: an SD card, and a media store that Android asks for the camera's file:// target (targetSdk 22), which hands it back. */
    @Before
    public void device() {
        // A mounted external storage state lets the screens use the app's external files
        // directory, which dropPhotos lists.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    public static class Media extends ContentProvider {
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Two photos, a voice note, a note and the call-out fee go up with changeorderstatus 12. */
    @Test
    public void startServiceSendsPhotosVoiceNoteAndFee() throws Exception {
        // order() with no further statuses leaves the order picked, at status 5, ready for the
        // start-of-service step.
        order();
        ProQuoteActivity pq = start(ProQuoteActivity.class, quote("12"));
        assertEquals("服务前", pq.title.getText().toString());
        photo(pq, R.id.order_photo_btn, true);
        photo(pq, R.id.order_photo_btn, false);
        record(pq);
        // Photos and the voice note share one grid: two photos plus one recording give 3 items.
        assertEquals(3, grid(pq).getAdapter().getCount());
        setText(pq, R.id.order_introduce, "墙面有旧裂缝");
        CheckBox fee = pq.findViewById(R.id.checkbox);
        fee.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Ticking the fee box opens a dialog that asks for the amount. The entered 50 then appears
        // in the checkbox label.
        assertEquals("请输入上门费", text(dialog, R.id.alertTitle));
        ((EditText) dialog.findViewById(R.id.message)).setText("50");
        dialog.findViewById(R.id.button1).performClick();
        assertEquals("需额外收取上门费50元", fee.getText().toString());
        click(pq, R.id.make_order);
        // The screen finishing is the only sign that the submit round trip succeeded.
        waitUntil(pq::isFinishing);
        assertEquals("提交成功", toast());
        // history("12") also asserts that the order's status is now 12.
        JSONObject last = history("12");
        assertEquals("墙面有旧裂缝", last.getString("description"));
        assertEquals("上门费：50元", last.getString("description2"));
        // resUrls joins the uploads with commas in grid order, photos first and the recording
        // last.
        String[] urls = last.getString("resUrls").split(",");
        assertEquals(3, urls.length);
        // The first URL is fetched and its bytes compared with PHOTO, so the upload must carry the
        // file's content unchanged.
        assertEquals(PHOTO, new String(new URL(urls[0]).openStream().readAllBytes(), UTF_8));
        assertTrue(urls[2].endsWith(".mp3"));
    }

    /** ProQuote's rules: two files before and after the service, one for the sheet, six entries fill it, one voice note, the fee dialog. */
    @Test
    public void proQuoteChecks() throws Exception {
        // At status 13, a single photo is refused because the completion needs at least two.
        ProQuoteActivity done = start(ProQuoteActivity.class, quote("13"));
        photo(done, R.id.order_photo_btn, true);
        click(done, R.id.make_order);
        assertEquals("图片不能少于2张", toast());
        // At status 7 (the sheet), submitting with no file at all is refused.
        ProQuoteActivity sheet = start(ProQuoteActivity.class, quote("7"));
        click(sheet, R.id.make_order);
        assertEquals("请选择图片", toast());

        ProQuoteActivity pq = start(ProQuoteActivity.class, quote("12"));
        record(pq);
        // Alternates camera and gallery (i = 0, 2, 4 use the camera). With the recording first,
        // the grid reaches 6, which is the most it accepts.
        for (int i = 0; i < 5; i++) {
            photo(pq, R.id.order_photo_btn, i % 2 == 0);
        }
        assertEquals(6, grid(pq).getAdapter().getCount());
        // A sixth photo is refused, and so is a second recording while one exists.
        click(pq, R.id.order_photo_btn);
        assertEquals("最多只能选择五张图片，如需替换请先删除", toast());
        click(pq, R.id.order_voice_btn);
        assertEquals("如需重录，请先删除录音", toast());

        CheckBox fee = pq.findViewById(R.id.checkbox);
        fee.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with an empty amount shows a toast and leaves the dialog open.
        dialog.findViewById(R.id.button1).performClick();
        assertEquals("请输入上门费", toast());
        assertTrue(dialog.isShowing());
        // Cancelling unticks the box and restores the label without an amount.
        dialog.findViewById(R.id.button2).performClick();
        assertFalse(fee.isChecked());
        assertEquals("需额外收取上门费", fee.getText().toString());
    }

    /** A listed item and an "其他" one, a photo and a voice note go up with changeorderstatus 6 and the sum. */
    @Test
    public void addonItemsGoUpWithTheirSum() throws Exception {
        // The order is moved to status 12 before add-ons are entered.
        order("12");
        ProQuoteAddActivity add = startAddon();
        // ProQuoteAdd shows its tip dialog on start, and it has to be dismissed before the picker
        // can be used.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(text(tip, R.id.message).startsWith("如果增项的费用由商家承担"));
        tip.findViewById(R.id.button1).performClick();
        ListView list = picker(add);
        // The picker lists 3 rows from the server. Row 0 shows name and price, "更换阀门" for 30.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("更换阀门 30", text(row, R.id.item_address) + " " + text(row, R.id.item_district));
        pickRow(list, 0);
        // Row 2 is "其他": it adds an item whose label and price are both editable, unlike the
        // listed item, which comes with its price filled in.
        pickRow(picker(add), 2);
        LinearLayout items = add.findViewById(R.id.item_layout);
        assertEquals(2, items.getChildCount());
        assertEquals("30", text(items.getChildAt(0), R.id.item_input));
        assertEquals("其他", text(items.getChildAt(1), R.id.item_label));
        ((EditText) items.getChildAt(1).findViewById(R.id.item_label)).setText("打孔");
        ((EditText) items.getChildAt(1).findViewById(R.id.item_input)).setText("15");
        photo(add, R.id.order_photo_btn, false);
        record(add);
        setText(add, R.id.order_introduce, "阀门老化");
        click(add, R.id.make_order);
        waitUntil(add::isFinishing);
        assertEquals("提交成功", toast());
        JSONObject last = history("6");
        // The description is the items as "name:price" joined by commas, then a newline and the
        // note. The sum 30 + 15 = 45 goes into description2.
        assertEquals("更换阀门:30,打孔:15\n阀门老化", last.getString("description"));
        assertEquals("增项金额：45元", last.getString("description2"));
        String[] urls = last.getString("resUrls").split(",");
        // One photo plus the recording give 2 URLs, with the recording last.
        assertEquals(2, urls.length);
        assertTrue(urls[1].endsWith(".mp3"));
    }

    /** ProQuoteAdd's rules: no item, no price, no photo nor note; back asks before it drops input. */
    @Test
    public void addonChecks() throws Exception {
        ProQuoteAddActivity add = startAddon();
        // Dismissing the tip dialog keeps it from being taken for the back-press dialog below.
        ShadowDialog.getLatestDialog().dismiss();
        click(add, R.id.make_order);
        // The checks run in order: no item, then an item without a price, then no photo or note.
        // Each step fixes only the previous complaint.
        assertEquals("请至少填写一个增项", toast());
        pickRow(picker(add), 2);
        click(add, R.id.make_order);
        assertEquals("请输入增项价格!", toast());
        LinearLayout items = add.findViewById(R.id.item_layout);
        ((EditText) items.getChildAt(0).findViewById(R.id.item_input)).setText("20");
        click(add, R.id.make_order);
        assertEquals("请选择图片", toast());
        add.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否退出当前编辑？", text(ask, R.id.message));
        // The negative button keeps the screen and its input, and the positive button finishes it.
        ask.findViewById(R.id.button2).performClick();
        assertFalse(add.isFinishing());
        add.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertTrue(add.isFinishing());

        ProQuoteAddActivity empty = startAddon();
        Dialog tip = ShadowDialog.getLatestDialog();
        // With nothing entered, back finishes at once. The latest dialog is still the tip, which
        // shows that no confirmation dialog was opened.
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
        assertEquals(tip, ShadowDialog.getLatestDialog());
    }

    /** The completion with two photos opens the confirmation sheet, which goes up with one. */
    @Test
    public void completionLeadsToTheConfirmationSheet() throws Exception {
        order("12");
        ProQuoteActivity done = start(ProQuoteActivity.class, quote("13"));
        assertEquals("服务完成", done.title.getText().toString());
        photo(done, R.id.order_photo_btn, true);
        photo(done, R.id.order_photo_btn, false);
        click(done, R.id.make_order);
        waitUntil(done::isFinishing);
        assertEquals(2, history("13").getString("resUrls").split(",").length);
        // A successful completion starts ProQuote again with orderStatus 7, the confirmation
        // sheet, and this test feeds that intent straight into the next screen.
        Intent next = next(done);
        assertEquals(ProQuoteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("orderStatus"));

        ProQuoteActivity sheet = start(ProQuoteActivity.class, next);
        assertEquals("服务确认单", sheet.title.getText().toString());
        photo(sheet, R.id.order_photo_btn, true);
        setText(sheet, R.id.order_introduce, "客户已签字");
        click(sheet, R.id.make_order);
        waitUntil(sheet::isFinishing);
        JSONObject last = history("7");
        assertEquals("客户已签字", last.getString("description"));
        // The sheet accepts and uploads a single photo, unlike the completion, which needs two.
        assertEquals(1, last.getString("resUrls").split(",").length);
    }

    /** A note and three slots, each uploaded at once, report the completion; a refused report says so. */
    @Test
    public void serviceCompleteReportsWithThreePhotos() throws Exception {
        order("12");
        ServiceCompleteActivity sc = start(ServiceCompleteActivity.class, new Intent().putExtra("orderId", ORDER));
        click(sc, R.id.submit);
        // The note is checked before the photos.
        assertEquals("请填写服务完成备注", toast());
        setText(sc, R.id.complain_content, "已完工并清理现场");
        click(sc, R.id.submit);
        assertEquals("请上传照片", toast());
        photo(sc, R.id.image1, true);
        photo(sc, R.id.image2, false);
        photo(sc, R.id.image3, true);
        // Each slot starts its upload as soon as a photo is picked, so the test lets them finish
        // before submitting.
        settle();
        click(sc, R.id.submit);
        waitUntil(sc::isFinishing);
        assertEquals("确认服务完成提交成功", toast());
        JSONObject last = history("13");
        assertEquals("已完工并清理现场", last.getString("description"));
        assertEquals(3, last.getString("resUrls").split(",").length);

        // Order 1002 was never moved into place by order(), so the server refuses the report and
        // the screen stays open.
        ServiceCompleteActivity other = start(ServiceCompleteActivity.class, new Intent().putExtra("orderId", "1002"));
        setText(other, R.id.complain_content, "已完工");
        photo(other, R.id.image1, false);
        settle();
        click(other, R.id.submit);
        waitUntil(() -> "确认服务完成提交失败".equals(toast()));
        assertFalse(other.isFinishing());
    }

    /** A call-out fee entered and then unticked is not sent. */
    @Test
    public void untickedFeeIsNotSent() throws Exception {
        order();
        ProQuoteActivity pq = twoPhotos();
        CheckBox fee = pq.findViewById(R.id.checkbox);
        fee.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message)).setText("50");
        dialog.findViewById(R.id.button1).performClick();
        // The second click unticks the box, so description2 goes up as an empty string even though
        // 50 was entered.
        fee.performClick();
        click(pq, R.id.make_order);
        waitUntil(pq::isFinishing);
        assertEquals("", history("12").getString("description2"));
    }

    /** A status change the server refuses (the customer cancelled) keeps the screen and its input. */
    @Test
    public void refusedSubmitKeepsTheScreen() throws Exception {
        order();
        // The order is cancelled on the server after it was set up, so the status change is
        // refused.
        server.cancel(ORDER);
        ProQuoteActivity pq = twoPhotos();
        click(pq, R.id.make_order);
        // The submit button being re-enabled marks the end of the failed round trip, because the
        // screen does not finish.
        waitUntil(() -> pq.findViewById(R.id.make_order).isEnabled());
        assertEquals("订单状态不允许此操作", toast());
        assertFalse(pq.isFinishing());
        // Both photos are still in the grid, so the input is kept for another try.
        assertEquals(2, grid(pq).getAdapter().getCount());
    }

    /** An upload the server refuses (its photo gone from the device) is skipped as a failed one is; the rest goes up. */
    @Test
    public void refusedUploadIsSkipped() throws Exception {
        order();
        ProQuoteActivity pq = start(ProQuoteActivity.class, quote("12"));
        photo(pq, R.id.order_photo_btn, false);
        // Deletes the files in the app's Pictures directory before the second photo is picked.
        // Only the second one uploads, giving 1 URL, and the submit still goes through.
        dropPhotos(pq);
        photo(pq, R.id.order_photo_btn, false);
        click(pq, R.id.make_order);
        waitUntil(pq::isFinishing);
        assertEquals(1, history("12").getString("resUrls").split(",").length);

        ProQuoteAddActivity add = addonWithPhoto();
        dropPhotos(add);
        click(add, R.id.make_order);
        waitUntil(add::isFinishing);
        // An add-on whose only photo was deleted still submits, and the order reaches status 6.
        assertEquals("6", call("OrderDetails").getString("status"));
    }

    /** An upload answered with a JSON error is skipped too; the failed submit then frees the button. */
    @Test
    public void failedUploadFreesTheButton() throws Exception {
        // No order() here: every request goes to the failing server, which answers with a JSON
        // body whose returnValue is "0".
        ProQuoteAddActivity add = addonWithPhoto();
        failWith("{\"returnValue\":\"0\"}");
        click(add, R.id.make_order);
        waitUntil(() -> add.findViewById(R.id.make_order).isEnabled());
        assertFalse(add.isFinishing());
    }

    /** A completion report answered with an error page (not JSON) says it failed and hides the progress. */
    @Test
    public void completionErrorPageSaysSo() throws Exception {
        order("12");
        ServiceCompleteActivity sc = start(ServiceCompleteActivity.class, new Intent().putExtra("orderId", ORDER));
        setText(sc, R.id.complain_content, "已完工");
        photo(sc, R.id.image1, false);
        settle();
        // The body is plain text, so the app cannot read it as JSON. The progress dialog must
        // still be closed.
        failWith("Internal Server Error");
        click(sc, R.id.submit);
        waitUntil(() -> "确认服务完成提交失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** PhotoActivity pages through what it is given; its delete takes the shown photo out of ProQuote's grid. */
    @Test
    public void photoViewerDeletesFromTheGrid() throws Exception {
        ProQuoteActivity pq = start(ProQuoteActivity.class, quote("12"));
        photo(pq, R.id.order_photo_btn, true);
        photo(pq, R.id.order_photo_btn, false);
        Intent shown = openPhotos(pq);
        // Keeps the list handed to the viewer so it can be compared with the list sent after a
        // deletion.
        ArrayList<?> images = (ArrayList<?>) shown.getSerializableExtra("IMAGES");
        PhotoActivity photos = start(PhotoActivity.class, shown);
        ViewPager pager = photos.findViewById(R.id.photo_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("删除", text(photos.getWindow().getDecorView(), R.id.go_text));
        // The viewer opens at item 0, so delete removes the first photo from both the pager and
        // ProQuote's grid.
        click(photos, R.id.go_text);
        idle(10);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(1, grid(pq).getAdapter().getCount());
        // Opening the photos again hands over only the second original entry.
        assertEquals(Arrays.asList(images.get(1)), openPhotos(pq).getSerializableExtra("IMAGES"));
        // Deleting the last photo finishes the viewer and empties the grid.
        click(photos, R.id.go_text);
        idle(10);
        assertTrue(photos.isFinishing());
        assertEquals(0, grid(pq).getAdapter().getCount());

        // Opened with a plain String[] and a position, the viewer starts at that item and hides
        // delete.
        PhotoActivity view = start(PhotoActivity.class, new Intent().putExtra("IMAGES", new String[]{"file:///a.jpg", "file:///b.jpg"})
                .putExtra("IMAGE_POSITION", 1));
        assertEquals(1, ((ViewPager) view.findViewById(R.id.photo_pager)).getCurrentItem());
        assertEquals(View.GONE, view.findViewById(R.id.go_text).getVisibility());
    }

    /** AudioPlayActivity plays the recording; its delete takes it out of ProQuoteAdd's grid and frees the recorder. */
    @Test
    public void audioPlayerPlaysAndDeletesTheRecording() throws Exception {
        ProQuoteAddActivity add = startAddon();
        ShadowDialog.getLatestDialog().dismiss();
        record(add);
        GridView grid = grid(add);
        // performClick returns true only when the grid item has a click listener. That listener
        // starts the audio player with the recording's path.
        assertTrue(grid.getAdapter().getView(0, null, grid).findViewById(R.id.order_gridview_item_img).performClick());
        Intent play = next(add);
        String path = play.getStringExtra("audioPath");
        assertTrue(path.endsWith(".mp3"));
        // Registers a 3000 ms duration for the path with ShadowMediaPlayer, which the player shows
        // as "3秒".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AudioPlayActivity player = start(AudioPlayActivity.class, play);
        idle(100);
        assertEquals("3秒", text(player.getWindow().getDecorView(), R.id.audio_length));
        click(player, R.id.audio_play);
        assertEquals("暂停", text(player.getWindow().getDecorView(), R.id.audio_play));
        click(player, R.id.audio_del);
        idle(10);
        assertTrue(player.isFinishing());
        assertEquals(0, grid.getAdapter().getCount());
        // After the recording is deleted, the voice button opens the recorder layout again instead
        // of showing the re-record toast.
        click(add, R.id.order_voice_btn);
        assertEquals(View.VISIBLE, add.findViewById(R.id.order_voice_layout).getVisibility());
    }

    /** RangeActivity lists the skills it is given. */
    @Test
    public void rangeScreenShowsItsRows() {
        // rangeArr is one comma-separated string, and each part becomes a row: two names give 2
        // rows.
        RangeActivity range = start(RangeActivity.class, new Intent().putExtra("rangeArr", "水管维修,空调安装"));
        ListView skills = range.findViewById(R.id.mylistview);
        assertEquals(2, skills.getAdapter().getCount());
        assertEquals("空调安装", text(skills.getAdapter().getView(1, null, skills), R.id.msg));
    }

    // ---- helpers ----

    private HttpServer failing;

    @After
    public void stopFailing() {
        if (failing != null) failing.stop(0);
    }

    /** Points the app at a server that answers everything with HTTP 500 and this body. */
    private void failWith(String body) throws IOException {
        // Port 0 lets the system choose a free port, and the actual port is read back when the
        // server address is built.
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            byte[] b = body.getBytes(UTF_8);
            // Every path gets status 500 with the given body, and the exchange is closed after
            // each answer.
            ex.sendResponseHeaders(500, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        failing.start();
        System.setProperty("engineer.server", "http://127.0.0.1:" + failing.getAddress().getPort());
    }

    /** ProQuote for the service's start with a photo from the camera and one from the gallery. */
    private static ProQuoteActivity twoPhotos() throws IOException {
        ProQuoteActivity pq = start(ProQuoteActivity.class, quote("12"));
        photo(pq, R.id.order_photo_btn, true);
        photo(pq, R.id.order_photo_btn, false);
        return pq;
    }

    /** ProQuoteAdd with an "其他" item at 20 and a photo from the gallery. */
    private static ProQuoteAddActivity addonWithPhoto() throws IOException {
        ProQuoteAddActivity add = startAddon();
        ShadowDialog.getLatestDialog().dismiss();
        pickRow(picker(add), 2);
        setText(add, R.id.item_input, "20");
        photo(add, R.id.order_photo_btn, false);
        return add;
    }

    /** Deletes the photos picked so far from the device. */
    private static void dropPhotos(Activity activity) {
        // Every file in the app's external Pictures directory is deleted, and each deletion must
        // succeed.
        for (File f : activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()) {
            assertTrue(f.delete());
        }
    }

    /** Signs in, takes order 1001 and is picked (status 5), then moves it on through the given statuses. */
    private void order(String... then) throws IOException {
        // Uses its own account, separate from the one PushJobsTest uses.
        signIn("13800000009");
        // Status 3 with price 1 is the engineer's bid. server.pick then has the order picked, and
        // each given status must also return returnValue "1".
        assertEquals("1", call("changeorderstatus", "status", "3", "price", "1").getString("returnValue"));
        assertTrue(server.pick(ORDER));
        for (String s : then) {
            assertEquals("1", call("changeorderstatus", "status", s, "price", "1").getString("returnValue"));
        }
    }

    private JSONObject call(String endpoint, String... kv) throws IOException {
        // Builds a form body. For example, call("changeorderstatus", "status", "3", "price", "1")
        // posts orderId=1001&token=...&status=3&price=1. Values are URL-encoded and keys are not.
        StringBuilder body = new StringBuilder("orderId=" + ORDER + "&token=" + pref("token"));
        // kv is read in key/value pairs, so an odd count would throw when the last value is read.
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/m/app2/" + endpoint).openConnection();
        // setDoOutput makes this a request with a body, and an HTTP error status makes
        // getInputStream throw.
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(UTF_8));
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), UTF_8));
    }

    /** The order's newest history entry, after checking the order now has the status. */
    private JSONObject history(String status) throws IOException {
        JSONObject order = call("OrderDetails");
        assertEquals(status, order.getString("status"));
        // The check relies on infoList listing the newest entry first.
        return order.getJSONArray("infoList").getJSONObject(0);
    }

    private static Intent quote(String status) {
        return addon().putExtra("orderStatus", status);
    }

    private static Intent addon() {
        // ServiceId 101 is passed through as given. quote() adds orderStatus on top of this
        // intent, so it selects which step ProQuote shows.
        return new Intent().putExtra("orderId", ORDER).putExtra("ServiceId", "101");
    }

    /** Picks a photo through the 拍照/相册 popup of the view, answering as the camera or the gallery app would. */
    private static void photo(Activity activity, int view, boolean camera) throws IOException {
        click(activity, view);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Popup item 0 is the camera and item 1 is the gallery.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(camera ? 0 : 1));
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        // For the camera, the photo is written to the file the app asked the camera to fill, and
        // the result carries no data. For the gallery, a temp file is returned as the result's
        // data Uri.
        File file = camera ? new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
                : File.createTempFile("picked", ".jpg");
        Files.write(file.toPath(), PHOTO.getBytes(UTF_8));
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(file)));
        idle(10);
    }

    /** Records a voice note: the voice button, then start and stop. */
    private static void record(Activity activity) {
        click(activity, R.id.order_voice_btn);
        click(activity, R.id.order_voice_option_btn);
        // The first click starts recording and relabels the button, and the second click stops it.
        assertEquals("停止", text(activity.getWindow().getDecorView(), R.id.order_voice_option_btn));
        click(activity, R.id.order_voice_option_btn);
        idle(10);
        assertEquals(View.GONE, activity.findViewById(R.id.order_voice_layout).getVisibility());
    }

    /** ProQuoteAddActivity once AddProjectList has come back (its loading dialog gone), the tip dialog on top. */
    private static ProQuoteAddActivity startAddon() {
        // Counting the dialogs before the start means the one at that index is the first dialog
        // this start shows, the loading one. The tip shown after it stays on top.
        int shown = ShadowDialog.getShownDialogs().size();
        ProQuoteAddActivity add = start(ProQuoteAddActivity.class, addon());
        Dialog loading = ShadowDialog.getShownDialogs().get(shown);
        waitUntil(() -> !loading.isShowing());
        return add;
    }

    private static ListView picker(ProQuoteAddActivity add) {
        click(add, R.id.add_item_btn);
        // The picker dialog's content holds the ListView as its first child.
        return (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void pickRow(ListView list, int position) {
        // The row view, position and id are all the same index, matching how the screen reads the
        // click.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Gives the screen time to add the item row before the caller looks at it.
        idle(200);
    }

    private static Intent openPhotos(ProQuoteActivity pq) {
        GridView grid = grid(pq);
        // Taps the first photo, so the viewer opens at item 0.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        return next(pq);
    }

    private static GridView grid(Activity activity) {
        return activity.findViewById(R.id.order_gridview);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lets the uploads started at once finish. */
    private static void settle() {
        long end = System.currentTimeMillis() + 1500;
        // No condition on the screen is checked: the wait simply lets 1.5 s of wall-clock time
        // pass.
        waitUntil(() -> System.currentTimeMillis() > end);
    }
}
