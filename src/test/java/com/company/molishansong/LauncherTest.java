/*
 * Starts the app from its launch intent and checks where LauncherActivity leads after its location
 * permission request. launch resolves the launch intent and builds the launcher, then answers the
 * request as granted or denied. It returns the intent the finishing launcher started. MainTest
 * reuses launch to reach the main screen, so this file sets the route all main-screen tests take.
 * The two tests cover the case with no stored session and the case where a stored session must be
 * put back into MemoryData.
 */
package com.company.molishansong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.company.molishansong.login.LoginActivity;
import com.company.molishansong.main.MainActivity;
import com.company.molishansong.util.SpUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/**
 * Starts the app as the launcher does: the location request, then the screen that the stored
 * session leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends ServerTest {

    /**
     * Starts the launch intent, answers its location request as the system does when the rider
     * allows or refuses it, and returns the intent of the screen that it opened.
     */
    static Intent launch(boolean allowLocation) {
        // Resolving through the package manager confirms that the manifest makes LauncherActivity
        // the launcher entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        // The launcher asks for permissions during setup; the recorded request supplies the
        // request code and permission list that must be echoed back.
        PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so the allowed case only
        // needs the shadow grant. The refused case overwrites every entry with PERMISSION_DENIED.
        int[] results = new int[request.requestedPermissions.length];
        if (allowLocation) {
            // Granting on the application shadow makes later permission checks agree with the
            // granted callback.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Either answer finishes the launcher, so a forward screen must have been started.
        assertTrue(launcher.isFinishing());
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void withoutAStoredSessionTheLauncherOpensLogin() {
        // No session is stored here, and refusing location still leads to login.
        Intent next = launch(false);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();

        List<String> shown = texts(login.getWindow().getDecorView());
        System.out.println("The screen shows: " + shown);
        assertTrue(shown.contains("登录"));
    }

    @Test
    public void aStoredSessionOpensTheMainScreenOnIt() {
        String session = login();
        // The session is stored where the launcher reads it, and clearing MemoryData proves it
        // comes back from storage rather than from memory.
        new SpUtil(RuntimeEnvironment.getApplication()).setUserInfo(session);
        MemoryData.getInstance().setSessionId(null);
        Intent next = launch(true);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(session, MemoryData.getInstance().getSessionId());
    }
}
