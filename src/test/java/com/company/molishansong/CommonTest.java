/*
 * Three Robolectric tests drive real screens through ApiUtil and check what reaches the user: data
 * from an accepted call on screen, the server's message in a toast for a refused login, and a
 * redirect to login with the stored user cleared when the session is invalid.
 */
package com.company.molishansong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.company.molishansong.api.ApiUtil;
import com.company.molishansong.login.AgreementActivity;
import com.company.molishansong.login.LoginActivity;
import com.company.molishansong.main.MainActivity;
import com.company.molishansong.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The common network code, as the screens use it against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonTest extends ServerTest {

    @Test
    public void acceptedCallGivesItsDataToTheScreen() {
        AgreementActivity activity = Robolectric.setupActivity(AgreementActivity.class);
        // The expected text is fetched through the same API call, so the test does not hard-code
        // the agreement.
        String agreement = ApiUtil.getInstance().getApi().regxieyi("").blockingFirst().getData();
        waitFor(() -> text(activity, R.id.tv_content).equals(agreement));
        assertEquals("用户注册协议", text(activity, R.id.tv_title));
    }

    @Test
    public void refusedCallGivesTheServersMessage() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        click(activity.findViewById(R.id.ll_agree));
        // Answers the activity that the agree click started with RESULT_OK before the form is
        // filled.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), LoginActivity.RESULT_OK, null);
        ((android.widget.EditText) activity.findViewById(R.id.et_phone)).setText(TEL);
        ((android.widget.EditText) activity.findViewById(R.id.et_password)).setText("wrong");
        // TEL is inherited from ServerTest; with the wrong password the submit should end in the
        // error toast below.
        click(activity.findViewById(R.id.tv_submit));
        waitForToast("账号或密码错误");
    }

    @Test
    public void invalidSessionSendsTheRiderToLogin() {
        MemoryData.getInstance().setSessionId("expired");
        // The expired session is set both in memory and in preferences.
        new SpUtil(RuntimeEnvironment.getApplication()).setUserInfo("expired");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The default null means this passes only if "" was actually written, not if the key was
        // removed.
        assertEquals("", activity.getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_info", null));
    }
}
