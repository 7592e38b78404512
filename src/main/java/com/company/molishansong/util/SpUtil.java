/*
 * Saves and reads one string under user_info in the private preferences file named user.
 */
package com.company.molishansong.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the session in preferences; "" means logged out.
 */
public class SpUtil {
    private final SharedPreferences mSp;

    public SpUtil(Context context) {
        mSp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public void setUserInfo(String userInfo) {
        // apply() writes to disk in the background, but the next read already sees the new value.
        mSp.edit().putString("user_info", userInfo).apply();
    }

    public String getUserInfo() {
        return mSp.getString("user_info", "");
    }
}
