/*
 * Robolectric tests for the engineer app's order screens: the workbench and my-orders tabs of
 * HomePageActivity, the waiting-orders and won-order cards, order details and their photo, audio
 * and map viewers. Each test first shapes the server's state through `api` calls made as the
 * signed-in engineer and through the server object's own helpers, then starts an activity, waits
 * on a condition and checks texts, colours, toasts and the intents the screen fires. `post` builds
 * a multipart body by hand, always appends the stored token and fails the test unless the answer
 * carries returnValue "1". Screen state is changed by writing preferences before sending a
 * broadcast, and list contents are read through the adapters.
 */
package com.welsavel.engineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrolin.widget.viewpager.AutoScrollViewPager;
import com.welsavel.engineer.activity.AudioPlayActivity;
import com.welsavel.engineer.activity.BaiduMapActivity;
import com.welsavel.engineer.activity.EngineerDetailActivity;
import com.welsavel.engineer.activity.GetOrderActivity;
import com.welsavel.engineer.activity.HomePageActivity;
import com.welsavel.engineer.activity.InfoPerfectActivity;
import com.welsavel.engineer.activity.LoginActivity;
import com.welsavel.engineer.activity.OrderDetailsActivity;
import com.welsavel.engineer.activity.OrderOverActivity;
import com.welsavel.engineer.activity.PhotoActivity;
import com.welsavel.engineer.activity.ShareAppActivity;
import com.welsavel.engineer.activity.WebActivity;
import com.welsavel.engineer.adapter.ImagePagerAdapter;
import com.welsavel.engineer.application.MyApplication;
import com.welsavel.engineer.entity.AdEntity;
import com.welsavel.engineer.entity.OrderInfoListEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class OrderJobsTest extends AppTestCase {
    /**
     * The account that verified() signs in; reviews, placed orders and the reason check all refer
     * to it.
     */
    private static final String PHONE = "13800000001";

    /** The workbench shows the engineer's orders, each in its status's colour, the waiting count and the banner. */
    @Test
    public void workbenchShowsOrdersCountAndBanner() throws Exception {
        verified();
        // Gives the engineer a position; in the other tests, which set none, rows show 未知距离
        // instead of a distance.
        api("EngineerAddress", "latitude", "39.90", "longitude", "116.40", "address", "北京市东城区");
        api("changeorderstatus", "orderId", "1001", "status", "3");
        api("changeorderstatus", "orderId", "1002", "status", "3");
        // After this the two rows differ: 1001 keeps 已接单 with the deal colour, 1002 gets the
        // selected colour.
        server.pick("1002");
        HomePageActivity home = start(HomePageActivity.class, null);
        View tab = tab(home, 0);
        ListView list = list(tab);
        // Waits for both the two rows and a waiting count of "1", since the assertions below need
        // both.
        waitUntil(() -> rows(list) == 2 && "1".equals(text(tab, R.id.order_count_btn)));
        View[] rows = {row(list, 0), row(list, 1)}; // both bound before either colour is read
        // Row order is not fixed, so the taken row is found by its state text; taken is 0 or 1 and
        // 1 - taken is the other row.
        int taken = "已接单".equals(text(rows[0], R.id.item_state)) ? 0 : 1;
        View row = rows[taken];
        assertEquals(home.getResources().getColor(R.color.order_status_deal), colour(row, R.id.left_layout));
        assertEquals(home.getResources().getColor(R.color.order_status_selected), colour(rows[1 - taken], R.id.left_layout));
        assertEquals("水电维修>水管维修", text(row, R.id.item_title));
        assertEquals("已接单", text(row, R.id.item_state));
        assertEquals("5.25千米|北京市朝阳区建国路88号", text(row, R.id.item_address));
        // The position passed includes the header views, while the id argument is the data index.
        list.performItemClick(row, list.getHeaderViewsCount() + taken, taken);
        assertEquals("1001", opened(home, OrderDetailsActivity.class).getStringExtra("orderId"));
        tab.findViewById(R.id.order_count_btn).performClick();
        opened(home, GetOrderActivity.class);

        AutoScrollViewPager banner = tab.findViewById(R.id.auto_scroll_viewpager);
        // The banner has no adapter until its ads have arrived, so getView below would fail
        // without this wait.
        waitUntil(() -> banner.getAdapter() != null);
        ((ImagePagerAdapter) banner.getAdapter()).getView(0, null, banner).performClick();
        Intent web = opened(home, WebActivity.class);
        // The first page links to a path on the test server, so the expected URL is built from
        // server.url().
        assertEquals(server.url() + "/m/app2/activity", web.getStringExtra("serverUrl"));
        ((ImagePagerAdapter) banner.getAdapter()).getView(1, null, banner).performClick();
        opened(home, ShareAppActivity.class);
    }

    /** A looping banner has no pages while its list is empty, and maps pages onto entries added later. */
    @Test
    public void bannerFollowsItsList() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<AdEntity.ImgInfoListEntity> ads = new ArrayList<>();
        // The adapter reads the same list object, so entries added below show up after
        // notifyDataSetChanged without a new adapter.
        ImagePagerAdapter adapter = new ImagePagerAdapter(screen, ads).setInfiniteLoop(true);
        // An empty list gives zero pages even with the infinite loop switched on.
        assertEquals(0, adapter.getCount());
        for (String link : new String[] {"http://a.example/1", "http://a.example/2"}) {
            // ImgInfoListEntity is a non-static inner class, so each entry needs an enclosing
            // AdEntity instance.
            AdEntity.ImgInfoListEntity ad = new AdEntity().new ImgInfoListEntity();
            ad.setLinkUrl(link);
            ads.add(ad);
        }
        adapter.notifyDataSetChanged();
        // Page 3 of a two-entry loop is expected to land on the second entry, as 3 mod 2 = 1
        // gives.
        adapter.getView(3, null, new FrameLayout(screen)).performClick();
        assertEquals("http://a.example/2", opened(screen, WebActivity.class).getStringExtra("serverUrl"));
    }

    /** The workbench's orders, as parsed from the server's answer, can be written out whole. */
    @Test
    public void orderListSerializes() throws Exception {
        // The JSON has unquoted keys and single quotes, which fastjson's lenient parser accepts.
        OrderInfoListEntity orders = JSONObject.parseObject("{infoList:[{orderId:'1001'}]}", OrderInfoListEntity.class);
        // writeObject throws NotSerializableException if any object reached from the parsed orders
        // is not Serializable, which fails the test; the bytes are discarded.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(orders);
    }

    /** Without orders the workbench shows by account state: join, apply, review, recent deals, rejection; pulling pages the orders. */
    @Test
    public void workbenchEmptyStatesAndPaging() throws Exception {
        // No one is signed in yet, so the empty workbench offers to join.
        HomePageActivity home = start(HomePageActivity.class, null);
        View tab = tab(home, 0);
        waitUntil(() -> "立即加入".equals(text(tab, R.id.main_empty_option)));
        assertEquals("大国工匠，精艺兴邦", text(tab, R.id.main_empty_label1));
        tab.findViewById(R.id.main_empty_option).performClick();
        assertTrue(opened(home, LoginActivity.class).getBooleanExtra("isBack", false));

        signIn(PHONE);
        // userstate "0": the account has not applied, so the option opens the application form.
        refresh(home, "0");
        waitUntil(() -> "立刻申请".equals(text(tab, R.id.main_empty_option)));
        assertEquals("您尚未申请认证", text(tab, R.id.main_empty_label));
        tab.findViewById(R.id.main_empty_option).performClick();
        opened(home, InfoPerfectActivity.class);

        // userstate "1": under review, so the option dials the listed contact.
        refresh(home, "1");
        waitUntil(() -> "联系帮主".equals(text(tab, R.id.main_empty_option)));
        assertEquals("周帮主:400-000-0001", text(tab, R.id.main_empty_label2));
        tab.findViewById(R.id.main_empty_option).performClick();
        assertEquals("tel:400-000-0001", next(home).getDataString());

        // userstate "3": rejected, with the server's reason quoted in the label.
        refresh(home, "3");
        waitUntil(() -> "重新提交".equals(text(tab, R.id.main_empty_option)));
        assertEquals("由于\"资料与证件不符\"，您的资料审核失败。", text(tab, R.id.main_empty_label));

        // Makes the account verified on the server and moves all three seeded orders to status
        // 201, so the workbench has no orders of its own left.
        server.review(PHONE, "2");
        for (String id : new String[] {"1001", "1002", "1003"}) {
            api("changeorderstatus", "orderId", id, "status", "201");
        }
        ListView list = list(tab);
        // Two rounds of refresh, each followed by a 1.5 s pause; the assertions below come only
        // after both.
        for (int i = 0; i < 2; i++) {
            refresh(home, "2");
            settle();
        }
        assertTrue(list.isShown());
        assertEquals(3, rows(list));
        // With other engineers' deals listed, the waiting-count button is hidden but keeps its
        // space (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.order_count_btn).getVisibility());
        assertEquals("张***接单", text(row(list, 0), R.id.item_service_engineer));
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
        assertEquals("E1", opened(home, EngineerDetailActivity.class).getStringExtra("engineerId"));
        pullUp(tab); // with the deals shown the pull ends too
        waitUntil(() -> !((PullToRefreshListView) tab.findViewById(R.id.main_pull_refresh_view)).isRefreshing());

        // Eleven new orders taken by the engineer: the first refresh shows a page of 10, the
        // pull-up adds the 11th.
        for (int i = 0; i < 11; i++) {
            // placeOrder returns the new order's id, which is then moved to status 3.
            api("changeorderstatus", "orderId", server.placeOrder("101", "地址" + i, 0, 0, "单" + i, "50", null), "status", "3");
        }
        refresh(home, "2");
        waitUntil(() -> rows(list) == 10);
        pullUp(tab);
        waitUntil(() -> rows(list) == 11);
    }

    /** The waiting orders show as cards; one opens; one given up with a reason leaves the list. */
    @Test
    public void waitingOrdersOpenAndGiveUp() throws Exception {
        verified();
        GetOrderActivity wait = start(GetOrderActivity.class, null);
        ListView list = wait.findViewById(R.id.order_list_h_scrollview);
        // The three seeded orders are all waiting, so three cards appear.
        waitUntil(() -> rows(list) == 3);
        View card = row(list, 0);
        assertEquals("水电维修", text(card, R.id.item_title));
        assertEquals("水管维修", text(card, R.id.item_state));
        assertEquals("未知距离|北京市朝阳区建国路88号", text(card, R.id.item_address));
        // The card's price field shows the customer's description followed by [图片].
        assertEquals("厨房水管漏水[图片]", text(card, R.id.item_price));
        card.findViewById(R.id.button1).performClick();
        assertEquals("1001", opened(wait, OrderDetailsActivity.class).getStringExtra("orderId"));
        ((EditText) card.findViewById(R.id.item_reason)).setText("太远");
        card.findViewById(R.id.button2).performClick();
        waitUntil(() -> rows(list) == 2);
        assertEquals("客厅插座没电", text(row(list, 1), R.id.item_price));
    }

    /** An order planned for me needs a reason to give up; a refused give-up keeps the card; giving up the last closes the screen. */
    @Test
    public void waitingOrdersReasonCheckAndEmptyList() throws Exception {
        verified();
        // Moves 1002 and 1003 out of the waiting list, leaving 1001 and the order placed below for
        // PHONE, two cards in all.
        api("changeorderstatus", "orderId", "1002", "status", "201");
        api("changeorderstatus", "orderId", "1003", "status", "201");
        server.placeOrder("201", "北京市朝阳区某路1号", 0, 0, "装空调", "150", PHONE);
        GetOrderActivity wait = start(GetOrderActivity.class, null);
        ListView list = wait.findViewById(R.id.order_list_h_scrollview);
        waitUntil(() -> rows(list) == 2);
        View mine = row(list, 0);
        mine.findViewById(R.id.button2).performClick();
        // Read at once rather than waited for; the empty reason is refused and the card stays.
        assertEquals("若放弃,请简要说明理由", toast());
        // Changes 1001 on the server while its card is still listed, so giving it up is refused by
        // the server.
        api("changeorderstatus", "orderId", "1001", "status", "3");
        server.pick("1001");
        row(list, 1).findViewById(R.id.button2).performClick();
        waitUntil(() -> "该订单已不能放弃".equals(toast()));
        ((EditText) mine.findViewById(R.id.item_reason)).setText("没有时间");
        mine.findViewById(R.id.button2).performClick();
        // Giving up the last card closes the screen with a toast.
        waitUntil(() -> wait.isFinishing());
        assertEquals("您已经没有需要处理的订单了", toast());
    }

    /** The details show the order, its history without another engineer's steps, services and price; calls, map and service phone. */
    @Test
    public void orderDetailsShowTheOrder() throws Exception {
        // Another engineer gives up 1001 with a reason; verified() then switches back to PHONE,
        // and the history must still show one row, without that step.
        signIn("13800000002");
        api("changeorderstatus", "orderId", "1001", "status", "201", "reason", "路太远，去不了");
        verified();
        OrderDetailsActivity details = details("1001");
        assertEquals(1, rows(details.findViewById(R.id.order_d_listview)));
        assertEquals("家庭维修>水电维修>水管维修", text(details, R.id.order_type));
        // The number is NO, eight digits, then the order id.
        assertTrue(text(details, R.id.order_no).matches("订单编号：NO\\d{8}1001"));
        assertEquals("未知距离|北京市朝阳区建国路88号 3单元501 点击查看", text(details, R.id.order_address));
        View item = row(details.findViewById(R.id.order_d_listview), 0);
        assertEquals("客户发布了订单", text(item, R.id.order_details_status));
        assertEquals("厨房水管漏水", text(item, R.id.order_details_desc));
        assertEquals("标准总价:￥80", text(item, R.id.order_other_price));
        assertEquals("业主信息：王先生", text(item, R.id.order_details_other));
        assertEquals("139****0001", text(item, R.id.order_details_other_phone));
        View service = row(item.findViewById(R.id.order_other_listview), 0);
        assertEquals("水管维修", text(service, R.id.other_label));
        assertEquals("￥80", text(service, R.id.other_price));
        assertEquals("1项", text(service, R.id.other_count));
        assertEquals("接单", text(item, R.id.od_left_btn));
        assertEquals("放弃", text(item, R.id.od_right_btn));
        assertEquals(View.VISIBLE, item.findViewById(R.id.option_layout).getVisibility());

        // Before the order is won the customer's phone is refused with a toast; go_text dials the
        // service line instead.
        click(details, R.id.order_tel);
        assertEquals("只有订单成交后，才能联系", toast());
        click(details, R.id.go_text);
        assertEquals("tel:400-000-0000", next(details).getDataString());
        click(details, R.id.order_address);
        Intent map = opened(details, BaiduMapActivity.class);
        assertEquals("安装现场地址", map.getStringExtra("title"));
        // Starts the map from the very intent the details fired, so its extras are the ones
        // checked above.
        BaiduMapActivity navigate = start(BaiduMapActivity.class, map);
        assertEquals("到这里去", text(navigate, R.id.go_text));
        click(navigate, R.id.go_text);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Photos and voice notes of the history open their viewers; a won order can be called and refreshes on broadcasts. */
    @Test
    public void orderDetailsMediaCallsAndRefresh() throws Exception {
        verified();
        api("changeorderstatus", "orderId", "1001", "status", "3");
        OrderDetailsActivity details = details("1001");
        // A taken but not yet chosen order shows no buttons.
        assertEquals(View.GONE, row(details.findViewById(R.id.order_d_listview), 0).findViewById(R.id.option_layout).getVisibility());
        server.pick("1001");
        // The broadcast makes the screen reload; after pick the first button reads 开始服务 and the
        // customer's number can be called.
        details.sendBroadcast(new Intent("workplacerefresh"));
        waitUntil(() -> "开始服务".equals(text(row(details.findViewById(R.id.order_d_listview), 0), R.id.od_left_btn)));
        click(details, R.id.order_tel);
        assertEquals("tel:13900000001", next(details).getDataString());

        // Type "1" with a JPEG and type "13" with MP3 data; each call returns the stored file's
        // id.
        String jpg = upload("1", "image/jpeg"), mp3 = upload("13", "audio/mpeg");
        // Status 12 with both files and a fee of 20 adds history rows; the broadcast reloads them,
        // four rows in all.
        api("changeorderstatus", "orderId", "1001", "status", "12", "imgIds", jpg + "," + mp3, "otherPrice", "20");
        details.sendBroadcast(new Intent("historyOrderRefresh"));
        ListView history = details.findViewById(R.id.order_d_listview);
        waitUntil(() -> rows(history) == 4);
        View item = row(history, 0);
        assertEquals("我开始服务", text(item, R.id.order_details_status));
        assertEquals("申请增项", text(item, R.id.od_left_btn));
        assertEquals("上门费：20元", text(item, R.id.order_details_other));
        GridView grid = item.findViewById(R.id.order_d_viewpager);
        assertEquals(2, grid.getAdapter().getCount());
        row(history, 3).findViewById(R.id.order_details_other_phone).performClick();
        assertEquals("tel:13900000001", next(details).getDataString());
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent photo = opened(details, PhotoActivity.class);
        // Each file's URL is the server's /files/ path, the id and the extension for its type;
        // IMAGES holds a String[].
        assertEquals(server.url() + "/files/" + jpg + ".jpg", ((String[]) photo.getSerializableExtra("IMAGES"))[0]);
        // The photo viewer gets a single page: the audio file is not passed as an image.
        assertEquals(1, ((ViewPager) start(PhotoActivity.class, photo).findViewById(R.id.photo_pager)).getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent audio = opened(details, AudioPlayActivity.class);
        assertEquals(server.url() + "/files/" + mp3 + ".mp3", audio.getStringExtra("audioUrl"));
        // Played from the history, the audio screen offers no delete.
        assertFalse(start(AudioPlayActivity.class, audio).findViewById(R.id.audio_del).isShown());
    }

    /** Taking an order in its details moves it to my orders with its new status. */
    @Test
    public void takeOrderFromDetails() throws Exception {
        verified();
        OrderDetailsActivity details = details("1001");
        // The left button of an open order takes it; the history gains a step and the order
        // appears on the my-orders tab.
        row(details.findViewById(R.id.order_d_listview), 0).findViewById(R.id.od_left_btn).performClick();
        waitUntil(() -> "接单成功".equals(toast()));
        ListView history = details.findViewById(R.id.order_d_listview);
        waitUntil(() -> rows(history) == 2);
        assertEquals("我已接单，等待客户选择", text(row(history, 0), R.id.order_details_status));
        HomePageActivity home = start(HomePageActivity.class, null);
        ListView mine = list(tab(home, 1));
        waitUntil(() -> rows(mine) == 1);
        assertEquals("已接单", text(row(mine, 0), R.id.item_state));
    }

    /** A given-up order loses its buttons; taking an order no longer open shows the server's refusal. */
    @Test
    public void takeOrGiveUpRules() throws Exception {
        verified();
        OrderDetailsActivity details = details("1002");
        // The right button gives 1002 up; afterwards its newest history row has no buttons.
        row(details.findViewById(R.id.order_d_listview), 0).findViewById(R.id.od_right_btn).performClick();
        waitUntil(() -> "已放弃该订单".equals(toast()));
        ListView gaveUp = details.findViewById(R.id.order_d_listview);
        waitUntil(() -> rows(gaveUp) == 2);
        assertEquals(View.GONE, row(gaveUp, 0).findViewById(R.id.option_layout).getVisibility());
        details = details("1001");
        // 1001 changes on the server after its details were loaded, so the screen still offers 接单
        // but the server refuses.
        api("changeorderstatus", "orderId", "1001", "status", "3");
        row(details.findViewById(R.id.order_d_listview), 0).findViewById(R.id.od_left_btn).performClick();
        waitUntil(() -> "该订单已不能接单".equals(toast()));
    }

    /** My orders by filter: all, taken, not won, done, cancelled by the customer; a row opens the details; pulling pages. */
    @Test
    public void myOrdersByFilter() throws Exception {
        verified();
        api("changeorderstatus", "orderId", "1001", "status", "3");
        api("changeorderstatus", "orderId", "1002", "status", "201");
        HomePageActivity home = start(HomePageActivity.class, null);
        View tab = tab(home, 1);
        ListView list = list(tab);
        waitUntil(() -> rows(list) == 2);
        // Each filter reloads the list; an empty result shows empty_info and the title keeps the
        // chosen filter.
        filter(tab, "已接单");
        waitUntil(() -> rows(list) == 1);
        assertEquals("已接单", text(row(list, 0), R.id.item_state));
        assertEquals("80", text(row(list, 0), R.id.item_price));
        row(list, 0).performClick();
        assertEquals("1001", opened(home, OrderDetailsActivity.class).getStringExtra("orderId"));
        filter(tab, "未中标");
        waitUntil(() -> rows(list) == 1 && "已放弃".equals(text(row(list, 0), R.id.item_state)));
        filter(tab, "已完成");
        waitUntil(() -> tab.findViewById(R.id.empty_info).isShown());
        assertEquals("已完成", text(tab, R.id.title));
        // cancel reports whether the server cancelled the order; 1001 then shows under 已取消.
        assertTrue(server.cancel("1001"));
        filter(tab, "已取消");
        waitUntil(() -> rows(list) == 1 && "已取消".equals(text(row(list, 0), R.id.item_state)));

        // Ten new orders on top of the two earlier ones make 12: the first page shows 10, the
        // pull-up adds the last 2.
        for (int i = 0; i < 10; i++) {
            api("changeorderstatus", "orderId", server.placeOrder("102", "地址" + i, 0, 0, "单" + i, "60", null), "status", "3");
        }
        filter(tab, "所有");
        waitUntil(() -> rows(list) == 10);
        pullUp(tab);
        waitUntil(() -> rows(list) == 12);
    }

    /** A won order shows its card; "查看" opens the details, "待会再说" closes. */
    @Test
    public void wonOrderCard() throws Exception {
        verified();
        // The push extras: class code "4" and the order to show.
        Intent push = new Intent().putExtra("classCode", "4").putExtra("orderId", "1001");
        OrderOverActivity over = start(OrderOverActivity.class, push);
        ListView list = over.findViewById(R.id.order_list_h_scrollview);
        waitUntil(() -> rows(list) == 1);
        View card = row(list, 0);
        assertEquals("水电维修", text(card, R.id.item_title));
        assertEquals("水管维修", text(card, R.id.item_state));
        assertEquals("厨房水管漏水[图片]", text(card, R.id.item_price));
        assertEquals("待会再说", text(card, R.id.button2));
        card.findViewById(R.id.button1).performClick();
        assertEquals("1001", opened(over, OrderDetailsActivity.class).getStringExtra("orderId"));
        // Opening the details also closes the card screen, so a new one is started to check the
        // other button.
        assertTrue(over.isFinishing());
        over = start(OrderOverActivity.class, push);
        ListView list2 = over.findViewById(R.id.order_list_h_scrollview);
        waitUntil(() -> rows(list2) == 1);
        row(list2, 0).findViewById(R.id.button2).performClick();
        assertTrue(over.isFinishing());
    }

    // ---- helpers ----

    private void verified() {
        // Signs in, has the server set the account's review state to "2", then signs in again, so
        // each test starts after that second sign-in.
        signIn(PHONE);
        server.review(PHONE, "2");
        signIn(PHONE);
    }

    /** Lets the calls under way come back. */
    private static void settle() {
        // A fixed 1.5 s pause, taken through waitUntil with a condition that depends on time
        // alone.
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    private OrderDetailsActivity details(String orderId) {
        OrderDetailsActivity details = start(OrderDetailsActivity.class, new Intent().putExtra("orderId", orderId));
        // Returns only once the history list has at least one row, so callers can read row 0 at
        // once.
        waitUntil(() -> rows(details.findViewById(R.id.order_d_listview)) > 0);
        return details;
    }

    /** The user state as myinfo or a push leaves it, then the refresh broadcast. */
    private static void refresh(Activity home, String state) {
        // The preference is written before the broadcast, so the screen reloads with the new
        // state.
        MyApplication.getApplication().getPreferenceConfig().setString("userstate", state);
        home.sendBroadcast(new Intent("workplacerefresh"));
    }

    private static View tab(HomePageActivity home, int i) {
        // Index 0 is the workbench tab and 1 my orders; the fragment's view is returned as it
        // stands.
        return ((FragmentStatePagerAdapter) home.listPager.getAdapter()).getItem(i).getView();
    }

    private static ListView list(View tab) {
        return ((PullToRefreshListView) tab.findViewById(R.id.main_pull_refresh_view)).getRefreshableView();
    }

    /** What the list's pull-up gesture calls. */
    @SuppressWarnings("unchecked")
    private static void pullUp(View tab) throws Exception {
        PullToRefreshListView pull = tab.findViewById(R.id.main_pull_refresh_view);
        // The private setState puts the view into REFRESHING, which the later isRefreshing() wait
        // depends on; the listener is then called directly.
        java.lang.reflect.Method state = PullToRefreshBase.class.getDeclaredMethod("setState", PullToRefreshBase.State.class, boolean[].class);
        state.setAccessible(true);
        state.invoke(pull, PullToRefreshBase.State.REFRESHING, new boolean[] {false}); // as the release of the pull does
        // Reads the private listener field; a different listener type would fail the cast with
        // ClassCastException.
        java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(pull)).onPullUpToRefresh(pull);
    }

    private static void filter(View tab, String title) {
        // The title opens the filter popup; the listener is called for every item whose title
        // matches, and nothing happens if none does.
        tab.findViewById(R.id.title).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            if (menu.getMenu().getItem(i).getTitle().toString().equals(title)) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
            }
        }
    }

    private static int rows(ListView list) {
        // Counts data rows only: with one header, three rows and one footer the adapter has 5
        // items and this returns 3; no adapter counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int i) {
        // i is a data index, shifted past the headers; with no view to reuse each call builds a
        // fresh row view, which is why row 129 holds both rows at once.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent opened(Activity from, Class<?> type) {
        Intent intent = next(from);
        // Fails the test if the last started intent is for another class; an intent without a
        // component throws instead.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The engineer's own call to the server, as another screen of the app makes it. */
    private String api(String endpoint, String... kv) throws Exception {
        // The same form post as an upload, but with no file part.
        return post(endpoint, null, null, kv);
    }

    private String upload(String type, String mime) throws Exception {
        // Three bytes stand for the file; the answer's imgId is the id used in later status calls.
        String r = post("addimg", mime, new byte[] {1, 2, 3}, "type", type);
        return com.alibaba.fastjson.JSON.parseObject(r).getString("imgId");
    }

    private String post(String endpoint, String mime, byte[] file, String... kv) throws Exception {
        // setDoOutput makes HttpURLConnection send the body as a POST to the server's /m/app2/
        // path.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/m/app2/" + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XB");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // kv holds name, value pairs, with the token added as the last pair; an odd count would
        // run past the array's end in the loop below.
        String[] all = new String[kv.length + 2];
        System.arraycopy(kv, 0, all, 0, kv.length);
        all[kv.length] = "token";
        all[kv.length + 1] = pref("token");
        for (int i = 0; i < all.length; i += 2) {
            out.write(("--XB\r\nContent-Disposition: form-data; name=\"" + all[i] + "\"\r\n\r\n" + all[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // The file part, if any, follows all the form fields and carries the given content type.
        if (file != null) {
            out.write(("--XB\r\nContent-Disposition: form-data; name=\"file\"; filename=\"f\"\r\nContent-Type: " + mime + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(file);
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The closing boundary ends the body, which is sent in one write.
        out.write("--XB--\r\n".getBytes(StandardCharsets.UTF_8));
        c.getOutputStream().write(out.toByteArray());
        // getInputStream throws on an HTTP error status, so such an answer fails here before the
        // check below.
        String r = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Any answer without returnValue "1" fails the test, with the whole answer as the message.
        assertTrue(r, r.contains("\"returnValue\":\"1\""));
        return r;
    }
}
