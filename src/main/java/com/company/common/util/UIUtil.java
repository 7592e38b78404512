package com.company.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * init() must run first, with the application context.
 */
public class UIUtil {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void toast(String msg) {
        Toast.makeText(sContext, msg, Toast.LENGTH_SHORT).show();
    }
}
