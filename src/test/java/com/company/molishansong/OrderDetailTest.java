/*
 * Drives the order detail screen under Robolectric against the server that ServerTest starts for
 * each test. Each test logs in, opens the screen for a seeded order id and waits until the order
 * number appears, then checks what is shown against the detail fetched straight from the API. The
 * status test registers this object on the default EventBus so that onState records each
 * OrderStateChangeEvent type in events. It unregisters before ending because the bus outlives the
 * test. Clicks and waits go through ServerTest helpers, which idle the main looper so that replies
 * posted there are applied.
 */
package com.company.molishansong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.company.molishansong.api.ApiUtil;
import com.company.molishansong.bean.OrderDetailBean;
import com.company.molishansong.event.OrderStateChangeEvent;
import com.company.molishansong.main.OrderDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The order detail screen, opened with an order id, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest extends ServerTest {
    /**
     * Filled only while this test object is registered on the bus, in posting order.
     */
    private final List<Integer> events = new ArrayList<>();

    /**
     * EventBus finds this public method through the annotation, so renaming or hiding it stops
     * events arriving.
     */
    @Subscribe
    public void onState(OrderStateChangeEvent event) {
        // The status test reads these by index: types 2 to 5 for the four steps, then 6 for the
        // delete.
        events.add(event.type);
    }

    private static OrderDetailActivity open(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", orderId);
        // setup() runs the activity through create, start and resume with the order id extra.
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // A non-empty order number is taken as the sign that the detail reply has been bound to
        // the views.
        waitFor(() -> !text(activity, R.id.tv_order_no).isEmpty());
        return activity;
    }

    /**
     * Checks only this view's own flag, so a shown view inside a hidden parent still counts as
     * shown.
     */
    private static boolean shown(OrderDetailActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsTheOrder() {
        login();
        // Fetched directly so that every expected value comes from the same server data the screen
        // loads.
        OrderDetailBean order = ApiUtil.getInstance().getApi().orderDetail(MemoryData.getInstance().getSessionId(), "1002")
                .blockingFirst().getData();
        OrderDetailActivity activity = open("1002");
        assertEquals("订单详情", text(activity, R.id.tv_title));
        assertEquals(order.getPs_money(), text(activity, R.id.tv_shouyi));
        assertEquals("￥" + order.getPs_money(), text(activity, R.id.tv_shouru));
        assertEquals(order.getYaoqiu_time() + "前", text(activity, R.id.tv_yqsd_date));
        assertEquals(order.getDistance1() + "\nkm", text(activity, R.id.tv_song_distance));
        assertEquals(order.getBusiness().getName(), text(activity, R.id.tv_qu_address));
        assertEquals(order.getCustomer().getAddress(), text(activity, R.id.tv_song_address));
        assertEquals("￥" + order.getTotalprice(), text(activity, R.id.tv_sf));
        assertEquals("实付金额", texts((View) activity.findViewById(R.id.tv_sf).getParent()).get(0));
        assertEquals(order.getOrdernum(), text(activity, R.id.tv_order_no));
        ListView goods = activity.findViewById(R.id.listView);
        assertEquals(order.getGoods().size(), goods.getAdapter().getCount());
        // Equal child and item counts mean the ListView laid out every goods row.
        assertEquals(order.getGoods().size(), goods.getChildCount());
    }

    @Test
    public void leavingBeforeTheDetailArrivesDropsIt() throws InterruptedException {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", "1002");
        Robolectric.buildActivity(OrderDetailActivity.class, intent).create().destroy();
        // The blocking fetch and the half-second sleep give any request the destroyed activity
        // sent time to answer before the looper runs its reply.
        ApiUtil.getInstance().getApi().orderDetail(MemoryData.getInstance().getSessionId(), "1002").blockingFirst();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowToast.getTextOfLatestToast()); // a late detail fails on the unbound views
    }

    @Test
    public void eachStepShowsOnlyTheNextButtonUntilTheOrderIsDeleted() {
        login();
        EventBus.getDefault().register(this);
        OrderDetailActivity activity = open("1001");
        int[] buttons = {R.id.tv_qd, R.id.tv_dd, R.id.tv_qh, R.id.tv_sd};
        int[] marks = {R.id.tv_is_qd, R.id.tv_is_dd, R.id.tv_is_qh, R.id.tv_is_sd};
        // For step s, only buttons[s] is visible and marks before s show a tick. Clicking it moves
        // the order to status s + 2, so step 0 expects event 2 and the next button shown, and step
        // 3 expects event 5 with ll_ydd shown.
        for (int step = 0; step < 4; step++) {
            for (int b = 0; b < 4; b++) {
                assertEquals(b == step, shown(activity, buttons[b]));
                assertEquals(b < step ? "√" : "-", text(activity, marks[b]));
            }
            assertEquals(false, shown(activity, R.id.tv_delete));
            click(activity.findViewById(buttons[step]));
            int status = step + 2;
            // Waiting on both the event count and the view keeps the assertion from running before
            // the screen has redrawn.
            waitFor(() -> events.size() == status - 1 && (status == 5 ? shown(activity, R.id.ll_ydd) : shown(activity, buttons[status - 1])));
            assertEquals(status, (int) events.get(status - 2));
        }
        assertEquals(false, shown(activity, R.id.ll_wdd));
        for (int id : new int[]{R.id.tv_jd_date, R.id.tv_dd_date, R.id.tv_qh_date, R.id.tv_sd_complete_date}) {
            assertTrue(text(activity, id).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        }
        click(activity.findViewById(R.id.tv_delete));
        waitFor(activity::isFinishing);
        // Index 4 is the fifth event, posted by the delete after the four steps.
        assertEquals(6, (int) events.get(4));
        EventBus.getDefault().unregister(this);
        // Only the first page of ten completed orders is searched for the deleted id.
        assertEquals(0, ApiUtil.getInstance().getApi().orderListComplete(MemoryData.getInstance().getSessionId(), "1", "10")
                .blockingFirst().getData().stream().filter(o -> o.getId().equals("1001")).count());
    }

    @Test
    public void refusedStepToastsTheServersMessage() {
        login();
        OrderDetailActivity activity = open("1001");
        // A second rider grabs order 1001 first, so this rider's grab is refused and the button
        // must stay visible.
        String other = ApiUtil.getInstance().getApi().login("13900000000", "654321").blockingFirst().getData();
        ApiUtil.getInstance().getApi().qiangdan(other, "1001").blockingFirst();
        click(activity.findViewById(R.id.tv_qd));
        waitForToast("该订单已被抢");
        assertTrue(shown(activity, R.id.tv_qd));
    }

    @Test
    public void copiesTheNumberAndOffersTheMapApps() {
        login();
        OrderDetailActivity activity = open("1003");
        click(activity.findViewById(R.id.tv_copy));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(activity, R.id.tv_order_no), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        OrderDetailBean order = ApiUtil.getInstance().getApi().orderDetail(MemoryData.getInstance().getSessionId(), "1003")
                .blockingFirst().getData();
        chooseMap(activity, R.id.rl_qu, R.id.tv_baidu);
        assertEquals(order.getBusiness().getAddress(), shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("query"));
        chooseMap(activity, R.id.rl_song, R.id.tv_gaode);
        Intent amap = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", amap.getPackage());
        assertTrue(amap.getData().toString().contains("dlat=" + order.getCustomer().getLatitude() + "&dlon=" + order.getCustomer().getLongitude()));

        // From here, startActivity throws when no installed app resolves the intent, which drives
        // the screen's not-installed toasts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        chooseMap(activity, R.id.rl_qu, R.id.tv_baidu);
        assertEquals("请确认你已安装百度地图", ShadowToast.getTextOfLatestToast());
        chooseMap(activity, R.id.rl_song, R.id.tv_gaode);
        assertEquals("请确认你已安装高德地图", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicking the place row is expected to show a DialogFragment. The most recently added
     * fragment is taken as that chooser, and the app option is clicked inside its dialog.
     */
    private static void chooseMap(OrderDetailActivity activity, int place, int app) {
        click(activity.findViewById(place));
        List<androidx.fragment.app.Fragment> shown = activity.getSupportFragmentManager().getFragments();
        click(((DialogFragment) shown.get(shown.size() - 1)).getDialog().findViewById(app));
    }
}
