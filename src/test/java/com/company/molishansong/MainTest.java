/*
 * Tests the main screen: the drawer header, the duty check box, location handling, back handling
 * and the three order tabs. open and start store a fresh login, run the launcher through
 * LauncherTest.launch and build MainActivity from the intent it started. When location is allowed,
 * they then simulate one GPS fix. tab pages the ViewPager and finds the matching fragment's list;
 * rows and row read order rows. rider reads the rider's data from the server. DrawerTest reuses
 * open, rows, row and rider, and many tests here move orders through the API before opening the
 * screen.
 */
package com.company.molishansong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.company.molishansong.api.ApiUtil;
import com.company.molishansong.bean.GetUserInfoBean;
import com.company.molishansong.main.DoingFragment;
import com.company.molishansong.main.MainActivity;
import com.company.molishansong.main.NewWorkFragment;
import com.company.molishansong.main.OrderDetailActivity;
import com.company.molishansong.main.WaitingFragment;
import com.company.molishansong.util.SpUtil;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The main screen: drawer header, duty box, location, and the three order tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest extends ServerTest {
    /**
     * Indexed by ViewPager position, so the order must match the tabs: new orders, waiting,
     * delivering.
     */
    private static final Class<?>[] TABS = {NewWorkFragment.class, WaitingFragment.class, DoingFragment.class};

    /**
     * Logs in, then starts the app, which opens the main screen on the stored session; the rider
     * allows location when located, and the device then reports a fix.
     */
    static MainActivity open(boolean located) {
        // A fix is only simulated when location was allowed.
        MainActivity main = start(located).get();
        if (located) {
            fix(main);
        }
        return main;
    }

    private static ActivityController<MainActivity> start(boolean located) {
        // Storing a fresh session first makes the launcher open the main screen rather than login.
        new SpUtil(RuntimeEnvironment.getApplication()).setUserInfo(login());
        return Robolectric.buildActivity(MainActivity.class, LauncherTest.launch(located)).setup();
    }

    private static void fix(MainActivity main) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // Fixed coordinates; firstFixIsSentAndRefreshesTheTab expects 39.91 in MemoryData and
        // 116.4 on the server, since the double 116.40 prints as 116.4.
        fix.setLatitude(39.91);
        fix.setLongitude(116.40);
        // The fix goes to listeners registered with the GPS provider.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    static RecyclerView tab(MainActivity main, int position) {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(position);
        // The page's fragment and view are created after the page switch, so the test waits for
        // them.
        waitFor(() -> fragment(main, position) != null);
        return fragment(main, position).getView().findViewById(R.id.recycler);
    }

    private static Fragment fragment(MainActivity main, int position) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Matching on class and requiring a view skips instances of the tab that have no view.
            if (f.getClass() == TABS[position] && f.getView() != null) return f;
        }
        return null;
    }

    /** The number of order rows, 0 while the list shows its empty view. */
    static int rows(RecyclerView list) {
        int count = list.getAdapter().getItemCount();
        // An empty list's adapter reports one item, the empty view, which has no tv_song_address,
        // so a count of 1 without that view counts as 0. A list with one order has the address and
        // counts as 1.
        return count == 1 && row(list, 0, R.id.tv_song_address) == null ? 0 : count;
    }

    static View row(RecyclerView list, int position, int id) {
        // Scrolling and then idling the main looper lays out the row, so
        // findViewHolderForAdapterPosition finds a holder for it.
        list.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // Id 0 returns the whole row; any other id returns that view inside it.
        return id == 0 ? item : item.findViewById(id);
    }

    static GetUserInfoBean rider() {
        // Reads the rider's data fresh from the server, independent of what the screen shows.
        return ApiUtil.getInstance().getApi().getUserInfo(MemoryData.getInstance().getSessionId())
                .blockingFirst().getData();
    }

    @Test
    public void headerShowsTheRiderAndTheDutyBoxSetsDuty() {
        MainActivity main = open(true);
        waitFor(() -> text(main, R.id.tv_user_name).equals("张三"));
        assertEquals(TEL, text(main, R.id.tv_phone));
        assertEquals(rider().getTodaymoney(), text(main, R.id.tv_in));
        CheckBox duty = main.findViewById(R.id.cb_work);
        // The duty box starts checked, matching the "1" state the toggles below return to.
        assertTrue(duty.isChecked());

        click(duty);
        waitForToast("已下班");
        // Unchecking sets isworking to "0" on the server, and checking again sets it back to "1".
        assertEquals("0", rider().getIsworking());
        click(duty);
        waitForToast("已上班");
        assertEquals("1", rider().getIsworking());

        String session = MemoryData.getInstance().getSessionId();
        // An invalid session makes the server refuse the change; the box must flip back to
        // checked. After the real session is restored, the server still shows the rider on duty.
        MemoryData.getInstance().setSessionId("expired");
        click(duty);
        waitForToast("登录已失效，请重新登录");
        assertTrue(duty.isChecked());
        MemoryData.getInstance().setSessionId(session);
        assertEquals("1", rider().getIsworking());
    }

    @Test
    public void firstFixIsSentAndRefreshesTheTab() {
        MainActivity main = open(true);
        RecyclerView newWork = tab(main, 0);
        // Ten rows make up the first page of new orders.
        waitFor(() -> rows(newWork) == 10);
        assertEquals("39.91", MemoryData.getInstance().getLatitude());
        waitFor(() -> "116.4".equals(rider().getLongitude()));
    }

    @Test
    public void failedFixIsToastedAndLeavesTheListEmpty() {
        MainActivity main = open(false);
        // Without a fix, the screen toasts the failure and loads no orders.
        waitForToast("定位失败");
        assertEquals(0, rows(tab(main, 0)));
        // The empty view is the list's first child and carries the no-orders text.
        assertEquals("暂无订单", ((TextView) tab(main, 0).getChildAt(0)).getText().toString());
    }

    @Test
    public void fabRefreshesAndBackClosesTheDrawerThenNeedsTwoPresses() {
        MainActivity main = open(false);
        RecyclerView newWork = tab(main, 0);
        click(main.findViewById(R.id.fab));
        waitFor(() -> rows(newWork) == 10);

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // Closing is animated: each of the 60 frames advances the drawer's scroller through
        // computeScroll, then runs 16 ms of main looper time, about a second in all.
        for (int frame = 0; frame < 60; frame++) { // the frames that draw the closing drawer
            drawer.computeScroll();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        // With the drawer closed, the first back press only shows the toast, and the second one
        // finishes the screen.
        main.onBackPressed();
        assertEquals("再次按返回键退出", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void recreatedScreenRefreshesItsRestoredTab() {
        login();
        // One grabbed order puts a row in the waiting tab before the screen starts.
        ApiUtil.getInstance().getApi().qiangdan(MemoryData.getInstance().getSessionId(), "1001").blockingFirst();
        ActivityController<MainActivity> screen = start(true);
        // Selecting the waiting tab before recreating means the rebuilt screen restores that tab.
        tab(screen.get(), 1);
        MainActivity main = screen.recreate().get();
        // The recreated activity is a new instance, so it needs its own fix.
        fix(main);
        RecyclerView waiting = tab(main, 1);
        waitFor(() -> rows(waiting) == 1);
        ApiUtil.getInstance().getApi().qiangdan(MemoryData.getInstance().getSessionId(), "1002").blockingFirst();
        click(main.findViewById(R.id.fab));
        // The button must refresh the restored tab, which now shows the second grabbed order as
        // well.
        waitFor(() -> rows(waiting) == 2);
    }

    @Test
    public void newOrdersPageByTenAndStopAtAShortPage() {
        RecyclerView newWork = tab(open(true), 0);
        waitFor(() -> rows(newWork) == 10);
        // Scrolling far past the end loads the next page; 12 rows means the second page held only
        // 2.
        newWork.scrollBy(0, 100000);
        waitFor(() -> rows(newWork) == 12);
        newWork.scrollBy(0, -100000);
        // Reaching the end again after a short page must not request more, so the count stays at
        // 12.
        newWork.scrollBy(0, 100000);
        waitFor(() -> true);
        assertEquals(12, rows(newWork));
    }

    @Test
    public void grabbedOrderMovesToWaitingAndARowOpensItsDetail() {
        MainActivity main = open(true);
        RecyclerView newWork = tab(main, 0);
        waitFor(() -> rows(newWork) == 10);
        // Clicking the first row opens its detail with orderId 1001.
        click(row(newWork, 0, 0));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("orderId"));

        // Reads order 1002's address first, because once 1001 is grabbed, 1002 should become the
        // first row.
        String next = ApiUtil.getInstance().getApi().orderDetail(MemoryData.getInstance().getSessionId(), "1002")
                .blockingFirst().getData().getCustomer().getAddress();
        click(row(newWork, 0, R.id.tv_qd));
        waitForToast("抢单成功");
        waitFor(() -> next.equals(((TextView) row(newWork, 0, R.id.tv_song_address)).getText().toString()));
        // The list is still full after the grab: 11 of the original 12 remain, and the first page
        // shows 10 of them.
        assertEquals(10, rows(newWork));
        RecyclerView waiting = tab(main, 1);
        waitFor(() -> rows(waiting) == 1);
        // The waiting row shows the grabbed order's number zero-padded to six digits.
        assertEquals("001001", ((TextView) row(waiting, 0, R.id.tv_num_value)).getText().toString());
    }

    @Test
    public void waitingListReloadsFromItsFirstPageWhenAnOrderIsGrabbed() {
        login();
        // Grabs orders 1001 through 1011, eleven in all, before the screen opens.
        for (int id = 1001; id <= 1011; id++) {
            ApiUtil.getInstance().getApi().qiangdan(MemoryData.getInstance().getSessionId(), String.valueOf(id)).blockingFirst();
        }
        MainActivity main = open(true);
        RecyclerView newWork = tab(main, 0);
        // Of the 12 new orders, one is left after 11 were grabbed.
        waitFor(() -> rows(newWork) == 1);
        RecyclerView waiting = tab(main, 1);
        click(main.findViewById(R.id.fab));
        waitFor(() -> rows(waiting) == 10);
        waiting.scrollBy(0, 100000);
        // Scrolling to the end loads the second page, bringing the waiting list to its 11 orders.
        waitFor(() -> rows(waiting) == 11);
        tab(main, 0);
        click(row(newWork, 0, R.id.tv_qd));
        // Grabbing the last new order makes the waiting list reload from its first page, so it
        // shows 10 rows rather than all 12 orders.
        waitFor(() -> rows(waiting) == 10);
    }

    @Test
    public void waitingOrderIsDialledReachedAndPickedUpIntoDelivery() {
        login();
        ApiUtil.getInstance().getApi().qiangdan(MemoryData.getInstance().getSessionId(), "1001").blockingFirst();
        MainActivity main = open(true);
        RecyclerView waiting = tab(main, 1);
        waitFor(() -> rows(waiting) == 1);

        click(row(waiting, 0, R.id.tv_contact));
        // Contacting opens the dialer with a tel: uri rather than placing a call.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getData().toString().startsWith("tel:"));

        click(row(waiting, 0, R.id.tv_dao));
        waitForToast("已到店");
        // After arrival, the same button switches to the pick-up step.
        waitFor(() -> "我已取货".equals(((TextView) row(waiting, 0, R.id.tv_dao)).getText().toString()));
        click(row(waiting, 0, R.id.tv_dao));
        waitForToast("已取货");
        // A picked-up order leaves the waiting tab and shows up in the delivering tab.
        waitFor(() -> rows(waiting) == 0);
        RecyclerView doing = tab(main, 2);
        waitFor(() -> rows(doing) == 1);
    }

    @Test
    public void deliveringTakesTheOrderOutAndCreditsTheRider() {
        login();
        String session = MemoryData.getInstance().getSessionId();
        // Grabs, reaches and picks up order 1001 through the API, in that order, so it starts in
        // the delivering tab; the strings only choose which call to make.
        for (String step : new String[]{"2", "3", "4"}) {
            (step.equals("2") ? ApiUtil.getInstance().getApi().qiangdan(session, "1001")
                    : step.equals("3") ? ApiUtil.getInstance().getApi().daodian(session, "1001")
                    : ApiUtil.getInstance().getApi().quhuo(session, "1001")).blockingFirst();
        }
        // The balance is a string on the server, so it is parsed before the sums are compared.
        double before = Double.parseDouble(rider().getMoney());
        MainActivity main = open(true);
        RecyclerView doing = tab(main, 2);
        waitFor(() -> rows(doing) == 1);
        assertEquals("我已送达", ((TextView) row(doing, 0, R.id.tv_dao)).getText().toString());
        assertEquals("联系客户", ((TextView) row(doing, 0, R.id.tv_contact)).getText().toString());
        click(row(doing, 0, R.id.tv_dao));
        waitForToast("已送达");
        waitFor(() -> rows(doing) == 0);
        String income = ApiUtil.getInstance().getApi().orderDetail(session, "1001").blockingFirst().getData().getPs_money();
        // Delivery must add the order's ps_money to the balance; the 0.001 tolerance absorbs
        // double rounding in the sum.
        assertEquals(before + Double.parseDouble(income), Double.parseDouble(rider().getMoney()), 0.001);
    }
}
