/*
 * Checks that each row of the main screen's side drawer opens the right screen, and that each
 * screen works against the server the tests talk to. Each test except the logout one reaches its
 * screen through fromDrawer. That helper opens the main screen, clicks a drawer row, checks which
 * activity the click asked for and builds that activity from the same intent. The tests then fill
 * fields, click buttons and wait for toasts or list sizes. Several also confirm the outcome by
 * calling the API directly with the session held in MemoryData.
 */
package com.company.molishansong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.company.molishansong.api.ApiUtil;
import com.company.molishansong.login.LoginActivity;
import com.company.molishansong.main.MainActivity;
import com.company.molishansong.main.OrderDetailActivity;
import com.company.molishansong.mine.ChangePwdActivity;
import com.company.molishansong.mine.MyWalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The side drawer's screens: history, wallet, password change and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends ServerTest {

    /** Opens the screen that a drawer row starts from the main screen. */
    private static <T extends android.app.Activity> T fromDrawer(int row, Class<T> screen) {
        // Passing false makes the launcher refuse location, so no fix is simulated; none of the
        // drawer screens needs one.
        MainActivity main = MainTest.open(false);
        click(main.findViewById(row));
        // The click only records the intent, and the class check fails at once if the row points
        // at another screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent keeps its extras, and setup runs create, start and
        // resume so the views exist before the test touches them.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void historyListsCompletedOrdersAndForgetsADeletedOne() {
        HistoryActivity history = fromDrawer(R.id.ll_history, HistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.recycler);
        // The history list fills asynchronously; one row means the server reports a single
        // completed order for this rider.
        waitFor(() -> MainTest.rows(list) == 1);
        // Id 0 makes row return the whole item view, whose click opens that order's detail.
        click(MainTest.row(list, 0, 0));
        Intent intent = shadowOf(history).getNextStartedActivity();
        assertEquals("1013", intent.getStringExtra("orderId"));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.findViewById(R.id.tv_delete).isShown());
        click(detail.findViewById(R.id.tv_delete));
        waitForToast("删除成功");
        // The same list object is polled after the delete, so the history screen must refresh
        // itself once the detail reports the deletion. Zero here means rows sees only the empty
        // view.
        waitFor(() -> MainTest.rows(list) == 0);
    }

    @Test
    public void walletWithdrawsAnEnteredAmount() {
        MyWalletActivity wallet = fromDrawer(R.id.ll_my_wallet, MyWalletActivity.class);
        // The withdrawal checks below start from this 100.00 balance.
        waitFor(() -> text(wallet, R.id.tv_money).equals("100.00"));
        assertEquals(MainTest.rider().getTodaymoney(), text(wallet, R.id.tv_today_money));
        click(wallet.findViewById(R.id.tv_withdraw));
        // An empty amount is refused before any request, so the toast can be read straight away.
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());

        ((EditText) wallet.findViewById(R.id.et_money)).setText("100.01");
        // 100.01 is one cent over the 100.00 balance, so it must be refused.
        click(wallet.findViewById(R.id.tv_withdraw));
        waitForToast("余额不足");
        ((EditText) wallet.findViewById(R.id.et_money)).setText("30");
        click(wallet.findViewById(R.id.tv_withdraw));
        waitForToast("提现申请成功");
        // 100.00 minus the 30 withdrawn gives 70.00.
        waitFor(() -> text(wallet, R.id.tv_money).equals("70.00"));
        RecyclerView withdrawals = wallet.findViewById(R.id.rv_withdraw_log);
        RecyclerView moneyLog = wallet.findViewById(R.id.rv_money_log);
        // One entry is the new withdrawal; the money log shows two entries after this single
        // withdrawal, and the first row is checked for -30.00 below.
        waitFor(() -> withdrawals.getAdapter().getItemCount() == 1 && moneyLog.getAdapter().getItemCount() == 2);
        // The second text of the newest withdrawal row is its amount, formatted with two decimals.
        assertEquals(texts(MainTest.row(withdrawals, 0, 0)).get(1), "30.00");
        assertTrue(texts(MainTest.row(moneyLog, 0, 0)).contains("-30.00"));
    }

    @Test
    public void walletLaysOutEveryRowOfLongLogs() {
        login();
        for (int i = 0; i < 14; i++) {
            // Fourteen withdrawals of 1 are made through the API before the screen opens;
            // blockingFirst waits for each reply, so all of them exist when the logs load.
            ApiUtil.getInstance().getApi().withdraw(MemoryData.getInstance().getSessionId(), "1").blockingFirst();
        }
        MyWalletActivity wallet = fromDrawer(R.id.ll_my_wallet, MyWalletActivity.class);
        for (int id : new int[]{R.id.rv_money_log, R.id.rv_withdraw_log}) {
            RecyclerView log = wallet.findViewById(id);
            // The test waits for at least 14 rather than exactly 14, since the money log can hold
            // entries besides these withdrawals.
            waitFor(() -> log.getAdapter().getItemCount() >= 14);
            // Equal counts mean every item has a laid-out child view, not only the rows that fit
            // one screen.
            assertEquals(log.getAdapter().getItemCount(), log.getChildCount());
        }
    }

    @Test
    public void passwordChangesAndOnlyTheNewOneLogsIn() {
        ChangePwdActivity change = fromDrawer(R.id.ll_change_pwd, ChangePwdActivity.class);
        click(change.findViewById(R.id.tv_submit));
        // With both fields empty, the old password is the first thing checked.
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.et_old_pwd)).setText("nope");
        click(change.findViewById(R.id.tv_submit));
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.et_new_pwd)).setText("abc999");
        click(change.findViewById(R.id.tv_submit));
        // A wrong old password passes the local checks and is refused only by the server.
        waitForToast("原密码错误");
        ((EditText) change.findViewById(R.id.et_old_pwd)).setText(PWD);
        click(change.findViewById(R.id.tv_submit));
        waitForToast("修改成功");
        // A successful change closes the screen.
        assertTrue(change.isFinishing());
        // The old password now fails with 400, and only the new one logs in with 200.
        assertEquals(400, ApiUtil.getInstance().getApi().login(TEL, PWD).blockingFirst().getCode());
        assertEquals(200, ApiUtil.getInstance().getApi().login(TEL, "abc999").blockingFirst().getCode());
    }

    @Test
    public void logoutAndTheHeaderLeadToLogin() {
        // The logout row and three header views: the avatar, the name and the phone.
        for (int id : new int[]{R.id.ll_logout, R.id.iv_user_logo, R.id.tv_user_name, R.id.tv_phone}) {
            // Each click finishes the main screen, so every view gets a freshly opened one.
            MainActivity main = MainTest.open(false);
            click(main.findViewById(id));
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(main.isFinishing());
            String stored = main.getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_info", null);
            // Only logout leaves user_info as an empty string; a header tap opens login but keeps
            // the stored session.
            assertEquals(id == R.id.ll_logout, stored.isEmpty());
        }
    }
}
