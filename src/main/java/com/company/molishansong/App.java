package com.company.molishansong;

import android.app.Application;
import android.content.SharedPreferences;

import com.company.common.net.NetWorkManager;
import com.company.common.util.UIUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

/**
 * Sets up the toast context and the server's base URL, which the setting base_url in
 * server.properties names.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        UIUtil.init(this);
        Properties settings = new Properties();
        try (InputStream in = App.class.getResourceAsStream("/server.properties")) {
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("server.properties is unreadable", e);
        }
        NetWorkManager.init(settings.getProperty("base_url"));
    }

    /**
     * This install's device token for the server's pushes. The project has no push SDK, so the
     * token is made once here and kept.
     */
    public String getToken() {
        SharedPreferences sp = getSharedPreferences("app", MODE_PRIVATE);
        String token = sp.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            sp.edit().putString("device_token", token).apply();
        }
        return token;
    }
}
