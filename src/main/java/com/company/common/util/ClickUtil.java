package com.company.common.util;

import android.os.SystemClock;

public class ClickUtil {
    private static final long INTERVAL = 2000;
    private static long sLastClickTime;

    /**
     * True when the previous call was less than INTERVAL ms ago.
     */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = sLastClickTime > 0 && now - sLastClickTime < INTERVAL;
        sLastClickTime = now;
        return fast;
    }
}
