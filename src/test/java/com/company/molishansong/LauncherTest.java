package com.company.molishansong;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.company.molishansong.login.LoginActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends ServerTest {

    @Test
    public void launcherShowsLogin() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(launch.getComponent().getClassName().equals(LoginActivity.class.getName()));

        List<String> shown = texts(activity.getWindow().getDecorView());
        System.out.println("The screen shows: " + shown);
        assertTrue(shown.contains("登录"));
        assertTrue(shown.contains(activity.<android.widget.EditText>findViewById(R.id.et_phone).getHint().toString()));
    }
}
