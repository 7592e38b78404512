/*
 * Runs once at start and then finishes: it goes on at once when fine location is already granted,
 * or else waits for the permission reply, and in both cases next() picks the first real screen
 * from the session SpUtil has stored.
 */
package com.company.molishansong;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.company.common.util.EmptyUtil;
import com.company.molishansong.login.LoginActivity;
import com.company.molishansong.main.MainActivity;
import com.company.molishansong.util.SpUtil;

/**
 * The app's start: asks for the location permission that MainActivity's fix needs, then opens
 * MainActivity on the stored session, or LoginActivity when none is stored.
 */
public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only fine location is checked, while both fine and coarse are requested.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            next();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code and results are not looked at; next() runs even when the rider refused.
        next();
    }

    private void next() {
        String sessionId = new SpUtil(this).getUserInfo();
        if (EmptyUtil.isEmpty(sessionId)) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // Put into MemoryData so later requests, such as the order list, read the session from
            // memory.
            MemoryData.getInstance().setSessionId(sessionId);
            startActivity(new Intent(this, MainActivity.class));
        }
        // Finishing keeps this screen out of the back stack.
        finish();
    }
}
