/*
 * Robolectric tests of the workbench badge, recent deals, income list, monthly ranking, engineer
 * appraisals, tool store and invitee screens, all run against the AppTestCase server. Most tests
 * seed the server (review, placeOrder, finishOrder), sign in, start a screen and wait on the main
 * looper for a list to fill. They then read rows back through the list adapter. Private helpers
 * act as a user: tab reaches a page of the home pager, pull fakes the release of a pull-to-refresh
 * gesture by reflection, and month and choose pick popup and dialog entries. api posts to the
 * server with the stored token to fetch the data the screens are compared with.
 */
package com.welsavel.engineer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welsavel.engineer.activity.AudioPlayActivity;
import com.welsavel.engineer.activity.EngineerDetailActivity;
import com.welsavel.engineer.activity.HomePageActivity;
import com.welsavel.engineer.activity.IncomeTopActivity;
import com.welsavel.engineer.activity.IncomeTrendsActivity;
import com.welsavel.engineer.activity.MyShareRegisterActivity;
import com.welsavel.engineer.activity.PhotoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class IncomeJobsTest extends AppTestCase {
    /**
     * Used as the login name, for server.review and as the last argument of placeOrder.
     */
    private static final String PHONE = "13800000000";

    /** The workbench's title button opens the recent deals; a row opens that engineer; the "new" badge shows on a first run. */
    @Test
    public void incomeTrendsFromWorkbench() {
        server.review(PHONE, "2");
        signIn(PHONE);
        HomePageActivity home = start(HomePageActivity.class, null);
        View work = tab(home, 0);
        // 1100 ms of looper time lets the workbench's badge check finish before it is read.
        idle(1100);
        assertEquals(View.VISIBLE, work.findViewById(R.id.new_dynamic).getVisibility());
        // The stored check time must have the pattern yyyy-MM-dd HH:mm:ss, which has whole seconds
        // only.
        assertTrue(pref("income_update_state_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(work.findViewById(R.id.go).performClick());
        // The badge is hidden as soon as the title button is tapped, before the started intent is
        // even read.
        assertEquals(View.GONE, work.findViewById(R.id.new_dynamic).getVisibility());
        Intent open = next(home);
        assertEquals(IncomeTrendsActivity.class.getName(), open.getComponent().getClassName());

        IncomeTrendsActivity trends = start(IncomeTrendsActivity.class, open);
        PullToRefreshListView list = trends.findViewById(R.id.main_pull_refresh_view);
        // The server serves three recent deals for this list.
        waitUntil(() -> rows(list) == 3);
        View first = row(list, 0);
        assertEquals("水电维修>水管维修", text(first, R.id.item_service_type));
        assertEquals("未知距离|北京市朝阳区光华路5号", text(first, R.id.item_service_address));
        // Engineer names arrive masked: a first character, then three asterisks.
        assertEquals("张***接单", text(first, R.id.item_service_engineer));
        assertEquals("李***接单", text(row(list, 1), R.id.item_service_engineer));
        // The engineer id of row 1 is carried to the detail screen in the engineerId extra.
        tap(list, 1);
        Intent detail = next(trends);
        assertEquals(EngineerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("E2", detail.getStringExtra("engineerId"));
    }

    /** The badge asks newOrderFinshed with the stored check time: nothing new since then, then a deal finished after it. */
    @Test
    public void newBadgeFollowsDealsSinceStoredTime() throws Exception {
        server.review(PHONE, "2");
        signIn(PHONE);
        // The first home screen, idled 1100 ms, stores a check time. The second asks again with
        // that time and must keep the badge hidden. settle is used instead of waitUntil because
        // the badge is already hidden before the answer arrives, so a wait would pass too early.
        start(HomePageActivity.class, null);
        idle(1100);
        View work = tab(start(HomePageActivity.class, null), 0);
        settle(1100);
        assertEquals(View.GONE, work.findViewById(R.id.new_dynamic).getVisibility());

        // A real sleep of more than a second, so the order finished next is stamped after the
        // stored time, which keeps whole seconds only.
        Thread.sleep(1100);
        finishOrder("1001");
        View again = tab(start(HomePageActivity.class, null), 0);
        // A third home screen sends the stored time again, and now the badge must appear.
        waitUntil(() -> again.findViewById(R.id.new_dynamic).getVisibility() == View.VISIBLE);
    }

    /** The income tab lists the engineer's finished orders as the server's bills; an income push reloads it. */
    @Test
    public void incomeTabShowsBillsAndReloadsOnPush() throws Exception {
        server.review(PHONE, "2");
        signIn(PHONE);
        // Orders 1001 and 1002 are not placed by this test, so the server has to hold them
        // beforehand or finishOrder fails its asserts.
        finishOrder("1001");
        HomePageActivity home = start(HomePageActivity.class, null);
        PullToRefreshListView list = tab(home, 3).findViewById(R.id.income_listview);
        waitUntil(() -> rows(list) == 1);
        // The expected row is the server's own billlist page 1 for the stored token. Month,
        // number, time and status are compared as served, not hard-coded.
        JSONObject bill = api("billlist", "pageNo", "1").getJSONArray("infoList").getJSONObject(0);
        View r = row(list, 0);
        assertEquals(bill.getString("year") + "年" + bill.getString("month") + "月", text(r, R.id.item_month));
        assertEquals(bill.getString("orderNo"), text(r, R.id.item_no));
        assertEquals(bill.getString("time"), text(r, R.id.item_time));
        assertEquals("+80", text(r, R.id.item_money));
        assertEquals(bill.getString("status"), text(r, R.id.item_state));
        // The status cell must be neither empty nor all digits, so a bare numeric code fails.
        assertFalse(text(r, R.id.item_state).matches("\\d*"));

        finishOrder("1002");
        // The home screen listens for this action. With bottomIndex 2 it reloads the income list,
        // after which the second finished order shows.
        home.sendBroadcast(new Intent("action_zhhx_update_homeactivity").putExtra("bottomIndex", 2));
        waitUntil(() -> rows(list) == 2);
        // Row order is not fixed, so both money cells are joined and searched for +200.
        assertTrue((text(row(list, 0), R.id.item_money) + text(row(list, 1), R.id.item_money)).contains("+200"));
        // The month header shows only on the first bill of a month. The second bill falls in the
        // same month, so on row 1 the header is GONE.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.item_month).getVisibility());
    }

    /** The income tab: empty at first, then ten bills a page and the second page by pulling up; a pull past the end keeps the rows. */
    @Test
    public void incomeTabEmptyAndPages() throws Exception {
        server.review(PHONE, "2");
        signIn(PHONE);
        HomePageActivity home = start(HomePageActivity.class, null);
        View tab = tab(home, 3);
        PullToRefreshListView list = tab.findViewById(R.id.income_listview);
        waitUntil(() -> tab.findViewById(R.id.empty_info).getVisibility() == View.VISIBLE);
        // Eleven new orders, one more than a page of ten, so page 2 holds exactly one row.
        for (int i = 0; i < 11; i++) {
            finishOrder(server.placeOrder("101", "北京市朝阳区" + i + "号", 39.9, 116.4, "漏水", "50", PHONE));
        }
        // A pull-down reloads page 1 with ten rows. Waiting for the refresh to end as well lets
        // the next pull pass pull()'s not-refreshing check.
        pull(list, false);
        waitUntil(() -> rows(list) == 10 && !list.isRefreshing());
        assertEquals(View.GONE, tab.findViewById(R.id.empty_info).getVisibility());
        pull(list, true);
        waitUntil(() -> rows(list) == 11 && !list.isRefreshing());
        // A third pull asks for page 3, which is empty; the 11 rows must stay rather than be
        // cleared.
        pull(list, true);
        waitUntil(() -> !list.isRefreshing());
        assertEquals(11, rows(list));
    }

    /** The ranking opens on the current month, as its label says; a month chosen in the popup; an empty month says "暂无数据"; a row opens the engineer. */
    @Test
    public void monthlyRanking() throws Exception {
        // There is no sign-in here; the ranking loads without a stored token.
        IncomeTopActivity top = start(IncomeTopActivity.class, null);
        PullToRefreshListView list = top.findViewById(R.id.main_pull_refresh_view);
        View content = top.findViewById(android.R.id.content);
        // Waits for either outcome, because the current month may hold no deals on the server.
        waitUntil(() -> rows(list) > 0 || content.findViewById(R.id.empty_info).isShown());
        SimpleDateFormat ym = new SimpleDateFormat("yyyy-MM");
        StringBuilder month = new StringBuilder(), shown = new StringBuilder();
        // The expected rows are built from the server for the current month, each as name, amount,
        // the unit character and a bar: the same shape the loop below builds from the list.
        for (Object e : api("engineerincometoplist", "dateOn", ym.format(new Date())).getJSONArray("infoList")) {
            month.append(((JSONObject) e).getString("engineerName")).append(((JSONObject) e).getString("amount")).append("元|");
        }
        // When list.isShown() is false the empty view is up, so shown stays empty, matching an
        // empty infoList.
        for (int i = 0; list.isShown() && i < rows(list); i++) {
            shown.append(text(row(list, i), R.id.item_title)).append(text(row(list, i), R.id.item_money)).append('|');
        }
        assertEquals(ym.format(new Date()), text(content, R.id.go_text));
        assertEquals(month.toString(), shown.toString());

        // Entry 5 is a month with no deals in the server's data. The list hides, and the label
        // takes that entry's title.
        PopupMenu menu = month(top, 5);
        waitUntil(() -> top.findViewById(R.id.empty_info).getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", text(content, R.id.empty_info));
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(menu.getMenu().getItem(5).getTitle().toString(), text(content, R.id.go_text));
        // the month of three days ago holds 李师傅's deal and at most one other, of less
        month(top, ym.format(new Date(System.currentTimeMillis() - 3 * 86400000L)).equals(menu.getMenu().getItem(0).getTitle().toString()) ? 0 : 1);
        waitUntil(() -> list.getVisibility() == View.VISIBLE && rows(list) >= 1);
        View r = row(list, 0);
        assertEquals("李师傅", text(r, R.id.item_title));
        assertEquals("260元", text(r, R.id.item_money));
        assertEquals("北京市海淀区", text(r, R.id.item_address));
        assertEquals("接单:1次", text(r, R.id.item_order_no));
        assertEquals(3f, ((RatingBar) r.findViewById(R.id.item_ratingbar)).getRating(), 0f);
        tap(list, 0);
        assertEquals("E2", next(top).getStringExtra("engineerId"));
        // Steps back one month from the last day of a 31-day month. GregorianCalendar counts
        // months from 0, so month 2 is March, and the result must be the February before it, not a
        // skip past it.
        assertEquals("2026-02", ym.format(IncomeTopActivity.getMonthBefore(new GregorianCalendar(2026, 2, 31).getTime(), 1)));
    }

    /** An engineer's profile and appraisals. */
    @Test
    public void engineerProfileAndAppraisals() {
        EngineerDetailActivity detail = start(EngineerDetailActivity.class, new Intent().putExtra("engineerId", "E1"));
        View root = detail.findViewById(android.R.id.content);
        PullToRefreshListView list = detail.findViewById(R.id.main_pull_refresh_view);
        // Both the row count and the header name are waited on before anything is read.
        waitUntil(() -> rows(list) == 2 && "张师傅".equals(text(root, R.id.item_title)));
        assertEquals("张师傅", text(root, R.id.title));
        assertEquals("近3月成交2次，评价2次", text(root, R.id.item_evaluate));
        assertEquals("4.8", text(root, R.id.item_ratingbar_value));
        assertEquals("评价详情(2)", text(root, R.id.comment_count));
        assertEquals(View.VISIBLE, root.findViewById(R.id.user_image_level).getVisibility());
        // The three label texts are compared joined together, in order.
        assertEquals("准时专业热情", text(root, R.id.item_label1) + text(root, R.id.item_label2) + text(root, R.id.item_label3));
        assertEquals(View.VISIBLE, root.findViewById(R.id.item_label3).getVisibility());
        // Background colours are compared as full ARGB ints; the first and third labels use
        // different colours.
        assertEquals(0xffe65100, colour(root, R.id.item_label1));
        assertEquals(0xff2e7d32, colour(root, R.id.item_label3));
        View r = row(list, 0);
        // Appraiser names are masked. This appraisal has no media, so its grid section is GONE.
        assertEquals("**士", text(r, R.id.item_name));
        assertEquals("来得很准时，修得很好", text(r, R.id.item_content));
        assertEquals("2024-05-02", text(r, R.id.item_time));
        assertEquals(5f, ((RatingBar) r.findViewById(R.id.item_ratingbar)).getRating(), 0f);
        assertEquals(View.GONE, r.findViewById(R.id.item_gridview_layout).getVisibility());

        EngineerDetailActivity other = start(EngineerDetailActivity.class, new Intent().putExtra("engineerId", "E2"));
        PullToRefreshListView list2 = other.findViewById(R.id.main_pull_refresh_view);
        waitUntil(() -> rows(list2) == 1);
        GridView media = row(list2, 0).findViewById(R.id.item_gridview);
        // The single appraisal of E2 carries two media items: a voice note at index 0 and a photo
        // at index 1.
        assertEquals(2, media.getAdapter().getCount());
        assertTrue(media.getAdapter().getView(1, null, media).performClick());
        Intent photo = next(other);
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        // Only photos are passed to the viewer, so the array holds one URL built on the server's
        // /files path.
        assertArrayEquals(new String[]{server.url() + "/files/tool.jpg"}, (String[]) photo.getSerializableExtra("IMAGES"));
        assertEquals(0, photo.getIntExtra("IMAGE_POSITION", -1)); // the voice note before it is no photo
        assertTrue(media.getAdapter().getView(0, null, media).performClick());
        Intent audio = next(other);
        assertEquals(AudioPlayActivity.class.getName(), audio.getComponent().getClassName());
        assertEquals(server.url() + "/files/a1.mp3", audio.getStringExtra("audioUrl"));
        assertTrue(audio.getBooleanExtra("hideDel", false));
        // On this engineer's profile the second label slot is INVISIBLE, keeping its space, rather
        // than GONE.
        assertEquals(View.INVISIBLE, other.findViewById(R.id.item_label2).getVisibility());
    }

    /** Pulling up asks the next page (empty here: no row repeats), pulling down reloads page 1; an unknown engineer shows nothing. */
    @Test
    public void appraisalPagesAndUnknownEngineer() throws Exception {
        EngineerDetailActivity detail = start(EngineerDetailActivity.class, new Intent().putExtra("engineerId", "E1"));
        PullToRefreshListView list = detail.findViewById(R.id.main_pull_refresh_view);
        waitUntil(() -> rows(list) == 2);
        // A pull-up asks for page 2, which is empty, so the two rows must stay without repeats.
        pull(list, true);
        waitUntil(() -> !list.isRefreshing());
        assertEquals(2, rows(list));
        // A pull-down reloads page 1 and replaces the rows rather than adding to them, so the
        // count stays at two.
        pull(list, false);
        waitUntil(() -> !list.isRefreshing());
        assertEquals(2, rows(list));

        // X9 is an id the server does not know. The wait is on the zero count, since the header
        // fields stay empty.
        EngineerDetailActivity none = start(EngineerDetailActivity.class, new Intent().putExtra("engineerId", "X9"));
        View root = none.findViewById(android.R.id.content);
        waitUntil(() -> "评价详情(0)".equals(text(root, R.id.comment_count)));
        assertEquals("", text(root, R.id.item_title));
        assertEquals(View.GONE, root.findViewById(R.id.user_image_level).getVisibility());
    }

    /** The tool store lists GetStore's items with both prices; the tool and brand filters together, the price sort both ways, and a tap: browser, Tmall, Taobao. */
    @Test
    public void toolStoreFiltersSortAndOpen() {
        server.review(PHONE, "2");
        signIn(PHONE);
        HomePageActivity home = start(HomePageActivity.class, null);
        View mall = tab(home, 2);
        PullToRefreshListView list = mall.findViewById(R.id.goods_listview);
        waitUntil(() -> rows(list) == 3);
        View r = row(list, 0);
        assertEquals("充电式电钻", text(r, R.id.goods_name));
        // The current price and the list price; the list price is struck through, which is tested
        // through the paint flag.
        assertEquals("￥329", text(r, R.id.goods_price));
        assertEquals("￥399", text(r, R.id.goods_price_hint));
        assertTrue((((TextView) r.findViewById(R.id.goods_price_hint)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // choose taps a filter and picks a dialog row. The filter label takes the entry's text,
        // and counts are checked straight after choose's 100 ms idle.
        choose(mall, R.id.mall_tools, 1);
        assertEquals("电动工具", text(mall, R.id.mall_tools));
        assertEquals(2, rows(list));
        // The tool and brand filters combine, so with both set only one item remains.
        choose(mall, R.id.mall_brands, 2);
        assertEquals("匠心", text(mall, R.id.mall_brands));
        assertEquals(1, rows(list));
        assertEquals("角磨机", text(row(list, 0), R.id.goods_name));
        // Entry 0 resets only its own filter; the brand filter stays, leaving 2 rows.
        choose(mall, R.id.mall_tools, 0);
        assertEquals("工具", text(mall, R.id.mall_tools));
        assertEquals(2, rows(list));
        choose(mall, R.id.mall_brands, 0);
        assertEquals(3, rows(list));

        // The first tap sorts by price from high to low, the second from low to high.
        assertTrue(mall.findViewById(R.id.mall_prices).performClick());
        assertEquals("￥329￥219￥99", text(row(list, 0), R.id.goods_price) + text(row(list, 1), R.id.goods_price) + text(row(list, 2), R.id.goods_price));
        assertTrue(mall.findViewById(R.id.mall_prices).performClick());
        assertEquals("￥99", text(row(list, 0), R.id.goods_price));

        // With neither shop package installed, a tap opens the item's http URL.
        tap(list, 0);
        assertEquals("http://detail.shop.example/item.htm?id=1002", next(home).getDataString());
        // Once this package is installed, the same item opens with that app's own scheme.
        install("com.taobao.taobao");
        tap(list, 0);
        assertEquals("taobao://detail.shop.example/item.htm?id=1002", next(home).getDataString());
        // With both packages installed, the one installed here takes precedence and the link
        // carries the item id in a JSON query.
        install("com.tmall.wireless");
        tap(list, 0);
        assertEquals("tmall://tmallclient/?{\"action\":\"item:id=1002\"}", next(home).getDataString());
    }

    /** While GetStore has not answered (here it failed), the price sort does nothing. */
    @Test
    public void priceSortWithoutStore() throws Exception {
        // The app's base URL is moved to a path the server does not serve, so the store request
        // fails.
        System.setProperty("engineer.server", server.url() + "/gone");
        View mall = tab(start(HomePageActivity.class, null), 2);
        settle(500);
        // The click must still be handled, with no items to sort, and must not throw.
        assertTrue(mall.findViewById(R.id.mall_prices).performClick());
    }

    /** The Me tab's right title opens my invitees with their statuses; a row opens that engineer's own invitees. */
    @Test
    public void invitees() {
        server.review(PHONE, "2");
        signIn(PHONE);
        HomePageActivity home = start(HomePageActivity.class, null);
        // The right title button on tab 4 opens the invitee list.
        assertTrue(tab(home, 4).findViewById(R.id.right_title).performClick());
        Intent open = next(home);
        assertEquals(MyShareRegisterActivity.class.getName(), open.getComponent().getClassName());
        MyShareRegisterActivity mine = start(MyShareRegisterActivity.class, open);
        PullToRefreshListView list = mine.findViewById(R.id.main_pull_refresh_view);
        assertEquals("我邀请的人", text(mine.findViewById(android.R.id.content), R.id.title));
        waitUntil(() -> rows(list) == 2);
        assertEquals("张师傅", text(row(list, 0), R.id.item_title));
        assertEquals("137****0001", text(row(list, 0), R.id.item_evaluate));
        assertEquals("已认证", text(row(list, 0), R.id.item_status));
        View ring = row(list, 0).findViewById(R.id.item_image_layout);
        assertEquals("待缴费", text(row(list, 1), R.id.item_status));
        // colour() is called on the ring with the ring's own id, since findViewById finds the view
        // itself. The first row's ring has the medal_4 colour.
        assertEquals(mine.getResources().getColor(R.color.medal_4), colour(ring, R.id.item_image_layout));
        tap(list, 0);
        Intent sub = next(mine);
        // The sub-list intent carries the invitee's name as title and the id under EngineerId,
        // with a capital E, unlike the detail screen's engineerId.
        assertEquals("张师傅", sub.getStringExtra("title"));
        assertEquals("E1", sub.getStringExtra("EngineerId"));

        MyShareRegisterActivity his = start(MyShareRegisterActivity.class, sub);
        PullToRefreshListView list2 = his.findViewById(R.id.main_pull_refresh_view);
        waitUntil(() -> rows(list2) == 1);
        // The title extra is put in front of the fixed suffix of the title.
        assertEquals("张师傅邀请的人", text(his.findViewById(android.R.id.content), R.id.title));
        assertEquals("审核中", text(row(list2, 0), R.id.item_status));
        // Rows of this second-level list start no screen: after 100 ms nothing is queued.
        tap(list2, 0);
        idle(100);
        assertNull(shadowOf(his).getNextStartedActivity());
    }

    /** Pulling up asks page 2 (empty here: nothing repeats) and the refresh ends, so the next pull works. */
    @Test
    public void inviteesSecondPage() throws Exception {
        server.review(PHONE, "2");
        signIn(PHONE);
        // Started directly with a title extra, without going through the Me tab.
        MyShareRegisterActivity mine = start(MyShareRegisterActivity.class, new Intent().putExtra("title", "我"));
        PullToRefreshListView list = mine.findViewById(R.id.main_pull_refresh_view);
        waitUntil(() -> rows(list) == 2);
        pull(list, true);
        waitUntil(() -> !list.isRefreshing());
        assertEquals(2, rows(list));
        pull(list, false);
        waitUntil(() -> !list.isRefreshing());
        assertEquals(2, rows(list));
    }

    /** A server error without JSON hides the progress and ends the refresh. */
    @Test
    public void inviteesServerError() throws Exception {
        System.setProperty("engineer.server", server.url() + "/gone"); // each request gets a 404 without JSON
        MyShareRegisterActivity mine = start(MyShareRegisterActivity.class, new Intent().putExtra("title", "我"));
        PullToRefreshListView list = mine.findViewById(R.id.main_pull_refresh_view);
        // The progress dialog shown for the first request must close even though the answer is not
        // JSON.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A pull must then end its refresh too, or isRefreshing() would stay true.
        pull(list, true);
        waitUntil(() -> !list.isRefreshing());
    }

    // ---- helpers ----

    /** Runs the main looper for a while of real time, for answers that change nothing visible. */
    private static void settle(long millis) throws InterruptedException {
        // Looper time and wall time advance together in 20 ms steps, so answers from other threads
        // can arrive. Unlike waitUntil, it has no condition and just runs out the time.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle(20);
        }
    }

    private static View tab(HomePageActivity home, int index) {
        ViewPager pager = home.findViewById(R.id.fragment_activity_main_viewpager);
        // Reads the view of the fragment that getItem returns for that page index. The indices
        // used here are 0, 2, 3 and 4.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static int rows(PullToRefreshListView list) {
        ListView l = list.getRefreshableView();
        // A ListView's adapter count includes header and footer views, so both are subtracted. A
        // list with no adapter yet counts as 0 rows.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    private static View row(PullToRefreshListView list, int i) {
        ListView l = list.getRefreshableView();
        // Builds a fresh row view from the adapter, with no recycled view, at the index offset
        // past the headers. The texts then reflect the current data without any layout pass.
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
    }

    private static void tap(PullToRefreshListView list, int i) {
        ListView l = list.getRefreshableView();
        // The position is offset past the headers, as ListView sees it; the id passed is the data
        // index.
        l.performItemClick(row(list, i), i + l.getHeaderViewsCount(), i);
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /** A user's pull: only where the list allows it and no refresh is still running, as the library does on release. */
    @SuppressWarnings("unchecked")
    private static void pull(PullToRefreshListView list, boolean up) throws Exception {
        PullToRefreshBase.Mode way = up ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.PULL_FROM_START;
        // Fails if the list's current mode forbids this direction.
        assertTrue("pull allowed", list.getMode() == way || list.getMode() == PullToRefreshBase.Mode.BOTH);
        assertFalse("still refreshing", list.isRefreshing());
        // mCurrentMode is private; it is set by reflection so the refresh is seen as coming from
        // the chosen end.
        Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
        mode.setAccessible(true);
        mode.set(list, way);
        Method state = PullToRefreshBase.class.getDeclaredMethod("setState", PullToRefreshBase.State.class, boolean[].class);
        state.setAccessible(true);
        // Enters REFRESHING as a release does, so isRefreshing() stays true until the screen ends
        // the refresh. The boolean array fills the method's varargs.
        state.invoke(list, PullToRefreshBase.State.REFRESHING, new boolean[]{false});
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        // The OnRefreshListener2 the screen registered. Calling it directly runs the same page
        // load the gesture would.
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(list);
        if (up) {
            l.onPullUpToRefresh(list);
        } else {
            l.onPullDownToRefresh(list);
        }
    }

    /** Picks entry i of the ranking's month popup. */
    private static PopupMenu month(IncomeTopActivity top, int i) {
        assertTrue(top.findViewById(R.id.go_text).performClick());
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Entry i is passed straight to the listener the screen set on the latest popup.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
        return menu;
    }

    /** Opens a store filter and picks entry i of its list dialog. */
    private static void choose(View mall, int filter, int i) {
        assertTrue(mall.findViewById(filter).performClick());
        // The filter dialog's content view holds its list as the first child.
        ListView l = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
        // 100 ms of looper time lets the pick take effect before counts are read.
        idle(100);
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Registering the package with the shadow package manager makes the app see it as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Calls the server as the signed-in app does. */
    private JSONObject api(String ep, String... kv) throws Exception {
        // The token stored at sign-in goes first. kv alternates key and value; only values are
        // URL-encoded, and an odd length throws ArrayIndexOutOfBoundsException.
        StringBuilder body = new StringBuilder("token=" + pref("token"));
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // Posts form data under the /m/app2/ path; setDoOutput makes HttpURLConnection send a
        // POST.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/m/app2/" + ep).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(UTF_8));
        // Reads the whole body as UTF-8 and parses it as one JSON object. A 4xx or 5xx answer
        // makes getInputStream throw.
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), UTF_8));
    }

    /** The signed-in engineer takes the order and works it through; the customer picks him and confirms (status 8). */
    private void finishOrder(String orderId) throws Exception {
        // A returnValue of "1" is expected from each status change.
        assertEquals("1", api("changeorderstatus", "orderId", orderId, "status", "3").getString("returnValue"));
        // Between the engineer's steps, the customer-side pick is done directly on the server.
        assertTrue(server.pick(orderId));
        // These status values are sent in this order, and each must succeed.
        for (String s : new String[]{"12", "13", "7"}) {
            assertEquals("1", api("changeorderstatus", "orderId", orderId, "status", s).getString("returnValue"));
        }
        assertTrue(server.confirm(orderId));
    }
}
