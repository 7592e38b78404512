/*
 * Drives the login, user agreement and registration screens and checks their field validation,
 * toasts and outcomes on the server. answerAgreement round-trips through AgreementActivity: it
 * keeps the launching intent and hands the agreement's result code back to login. The registration
 * tests fill fields in a fixed order and submit to test each check in turn. The full sign-up also
 * supplies both ID photos, one from the camera and one from the album. It reads the SMS code from
 * messages logged by the "DeliveryServer" logger, then logs in with the new account.
 */
package com.company.molishansong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.company.molishansong.api.ApiUtil;
import com.company.molishansong.login.AgreementActivity;
import com.company.molishansong.login.LoginActivity;
import com.company.molishansong.login.RegisterActivity;
import com.company.molishansong.main.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Login, the agreement and registration, through their screens against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTest {
    /**
     * A number the registration tests sign up with, separate from TEL, so a new account is
     * created.
     */
    private static final String NEW_TEL = "13700000000";

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Types the value key by key, as a keyboard does. */
    private static void typeKeys(Activity activity, int id, String value) {
        EditText field = activity.findViewById(id);
        // The virtual keyboard map turns each character into its key events. getEvents returns
        // null for characters it cannot type, so values here must be plain keyboard characters
        // such as digits and X.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(value.toCharArray())) {
            field.dispatchKeyEvent(key);
        }
        // Fails if the field dropped or changed any key, for example a filter refusing the
        // trailing X of an ID number.
        assertEquals(value, field.getText().toString());
    }

    private static int agreementIcon(LoginActivity login) {
        // The resource the icon was created from tells which icon is shown; R.drawable.xz marks
        // the agreement as accepted.
        return shadowOf(((ImageView) login.findViewById(R.id.iv_agreement)).getDrawable()).getCreatedFromResId();
    }

    /** Opens the agreement from login, taps the given view there and hands the result back. */
    private static void answerAgreement(LoginActivity login, int viewId) {
        click(login.findViewById(R.id.ll_agree));
        // The same intent is passed to receiveResult, so the result is matched to this request.
        Intent intent = shadowOf(login).getNextStartedActivity();
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        click(agreement.findViewById(viewId));
        assertTrue(agreement.isFinishing());
        // Delivers the agreement screen's result code to login's onActivityResult with no data.
        shadowOf(login).receiveResult(intent, shadowOf(agreement).getResultCode(), null);
    }

    @Test
    public void agreeingRecordsConsentAndBackDoesNot() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        answerAgreement(login, R.id.ll_back);
        // Leaving by back must not mark the agreement as accepted.
        assertTrue(agreementIcon(login) != R.drawable.xz);
        answerAgreement(login, R.id.tv_agree);
        assertEquals(R.drawable.xz, agreementIcon(login));
    }

    @Test
    public void loginChecksItsFieldsThenOpensTheMainScreen() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login.findViewById(R.id.tv_submit));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, TEL);
        click(login.findViewById(R.id.tv_submit));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_password, PWD);
        click(login.findViewById(R.id.tv_submit));
        // Phone and password are filled, but the agreement has not been accepted yet.
        assertEquals("请先阅读并同意《示例配送用户协议》", ShadowToast.getTextOfLatestToast());

        answerAgreement(login, R.id.tv_agree);
        click(login.findViewById(R.id.tv_submit));
        // Login finishes once the server accepts the credentials, so the test waits for that.
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        String session = MemoryData.getInstance().getSessionId();
        // The saved session must be valid on the server.
        assertEquals(200, ApiUtil.getInstance().getApi().getUserInfo(session).blockingFirst().getCode());
        // The session is stored under user_info in the "user" preferences, the value the launcher
        // reads on the next start.
        assertEquals(session, login.getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_info", null));
    }

    @Test
    public void smsCodeChecksThePhoneAndCountsDown() {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        click(register.findViewById(R.id.tv_get_code));
        assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
        // Ten digits, one short of a mobile number, so the format check refuses it.
        type(register, R.id.et_phone, "1380000000");
        click(register.findViewById(R.id.tv_get_code));
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_phone, NEW_TEL);
        click(register.findViewById(R.id.tv_get_code));
        // The label shows 59 seconds left one tick after the code is requested, and the button is
        // disabled meanwhile.
        waitFor(() -> text(register, R.id.tv_get_code).equals("剩余59秒"));
        assertFalse(register.findViewById(R.id.tv_get_code).isEnabled());
        // Advancing the main looper by 61 seconds runs the rest of the countdown, which restores
        // the label and enables the button.
        ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("获取验证码", text(register, R.id.tv_get_code));
        assertTrue(register.findViewById(R.id.tv_get_code).isEnabled());
    }

    @Test
    public void registrationChecksItsFieldsInOrder() {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        // Each step pairs a value with the toast expected after typing it and submitting. The
        // toasts therefore reveal the order of the checks: name, ID presence, ID format, phone
        // presence, phone format, code, then password.
        String[][] steps = {
                {"", "姓名不能为空！"}, {"王五", "身份证号不能为空！"}, {"11010119900101123Y", "请输入正确的身份证号！"},
                {"11010119900101123X", "手机号不能为空！"}, {"2370000000", "请输入正确的手机号！"},
                {NEW_TEL, "验证码不能为空！"}, {"000000", "密码不能为空！"}};
        // fields[i] is the field that takes steps[i][0]. 0 types nothing, so the first submit is
        // on an empty form. The ID field appears twice: first with a Y check letter, which is
        // refused, then with X. The phone field also appears twice.
        int[] fields = {0, R.id.et_name, R.id.et_id, R.id.et_id, R.id.et_phone, R.id.et_phone, R.id.et_code};
        for (int i = 0; i < steps.length; i++) {
            if (fields[i] != 0) type(register, fields[i], steps[i][0]);
            click(register.findViewById(R.id.tv_submit));
            assertEquals(steps[i][1], ShadowToast.getTextOfLatestToast());
        }
        type(register, R.id.et_password, "abc123");
        click(register.findViewById(R.id.tv_submit));
        // Every local check passes, so the made-up code reaches the server and is refused there.
        waitForToast("验证码错误");
    }

    @Test
    public void refusedCameraPermissionIsToasted() {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        click(register.findViewById(R.id.iv_id_tx));
        assertEquals(Manifest.permission.CAMERA, shadowOf(register).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered directly with request code 100 and a single CAMERA entry.
        register.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("相机权限授权失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newRiderRegistersWithPhotosAndLogsIn() throws Exception {
        // A one-element array lets the anonymous handler hand the captured code back to the test.
        String[] code = new String[1];
        Logger.getLogger("DeliveryServer").addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Takes the first six-digit number that follows "code " in any record logged under
                // that name.
                Matcher m = Pattern.compile("code (\\d{6})").matcher(record.getMessage());
                if (m.find()) code[0] = m.group(1);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        // With CAMERA already granted, tapping an ID image shows the photo dialog instead of a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        // A small temp file acts as the picked photo for both sides of the ID card.
        File picked = File.createTempFile("idcard", ".png");
        Files.write(picked.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});

        // front by camera: the camera app writes the photo where the intent says
        click(register.findViewById(R.id.iv_id_tx));
        click(chosen(register, R.id.tv_photograph));
        Intent camera = shadowOf(register).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera app: it copies the file into the cache's images directory under the
        // last path segment of the EXTRA_OUTPUT uri, where the screen expects the photo.
        Files.copy(picked.toPath(), new File(register.getCacheDir(), "images/" + output.getLastPathSegment()).toPath());
        // The result carries no data, because the camera writes to the output uri given in the
        // intent.
        shadowOf(register).receiveResult(camera, Activity.RESULT_OK, null);
        waitForLoaded();

        // back from the album
        click(register.findViewById(R.id.iv_id_gh));
        click(chosen(register, R.id.tv_album));
        Intent album = shadowOf(register).getNextStartedActivity();
        // The album returns the chosen file's uri as the result data.
        shadowOf(register).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitForLoaded();

        type(register, R.id.et_name, "王五");
        // The ID number is typed key by key to show that its field accepts the trailing X from a
        // keyboard.
        typeKeys(register, R.id.et_id, "11010119900101123X");
        type(register, R.id.et_phone, NEW_TEL);
        click(register.findViewById(R.id.tv_get_code));
        // The code only becomes known once the server logs it after the request.
        waitFor(() -> code[0] != null);
        type(register, R.id.et_code, code[0]);
        type(register, R.id.et_password, "abc123");
        click(register.findViewById(R.id.tv_submit));
        waitForToast("注册成功");
        assertTrue(register.isFinishing());
        // The new account logs in with the password it registered with.
        assertEquals(200, ApiUtil.getInstance().getApi().login(NEW_TEL, "abc123").blockingFirst().getCode());
    }

    /** The view of the photo dialog that the granted permission showed. */
    private static android.view.View chosen(RegisterActivity register, int id) {
        List<Fragment> shown = register.getSupportFragmentManager().getFragments();
        // The last fragment is the newest one, the photo dialog that the tap just showed.
        DialogFragment dialog = (DialogFragment) shown.get(shown.size() - 1);
        return dialog.getDialog().findViewById(id);
    }
}
