// Stands in for Permissions4M (com.joker); that library isn't served here.
package com.joker.api;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.joker.api.wrapper.AnnotationWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests runtime permissions for an activity and reports the outcome to the activity's
 * HostClass$$PermissionsProxy. The activity must pass its onRequestPermissionsResult on to
 * {@link #onRequestPermissionsResult(Activity, int, int[])}.
 */
public final class Permissions4M {
    private final Activity activity;
    private String[] permissions = new String[0];
    private int[] codes = new int[0];

    private Permissions4M(Activity activity) {
        this.activity = activity;
    }

    public static Permissions4M get(Activity activity) {
        return new Permissions4M(activity);
    }

    /**
     * This stand-in opens no settings page and forces nothing.
     */
    public Permissions4M requestForce(boolean force) {
        return this;
    }

    public Permissions4M requestPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public Permissions4M requestCodes(int... codes) {
        this.codes = codes;
        return this;
    }

    public Permissions4M requestPageType(int pageType) {
        return this;
    }

    /**
     * Reports granted at once when every permission is already held; otherwise asks the system,
     * all permissions under the first request code.
     */
    public void request() {
        request(activity, permissions, codes.length > 0 ? codes[0] : 0);
    }

    public static void requestPermission(Activity activity, String permission, int code) {
        if (permission == null || "null".equals(permission)) {
            return;
        }
        request(activity, new String[]{permission}, code);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        AnnotationWrapper.PermissionsProxy<Activity> proxy = proxyOf(activity);
        if (proxy == null) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
        }
        if (granted) {
            proxy.granted(activity, requestCode);
        } else {
            proxy.denied(activity, requestCode);
        }
    }

    private static void request(Activity activity, String[] permissions, int code) {
        List<String> missing = new ArrayList<>();
        boolean explain = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        AnnotationWrapper.PermissionsProxy<Activity> proxy = proxyOf(activity);
        if (missing.isEmpty()) {
            if (proxy != null) {
                proxy.granted(activity, code);
            }
            return;
        }
        // Once denied before, the host may explain why before the system asks again.
        if (explain && proxy != null && !proxy.customRationale(activity, code)) {
            proxy.rationale(activity, code);
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), code);
    }

    /**
     * The proxy class is named after the host class plus "$$PermissionsProxy"; null when the host
     * has none.
     */
    @SuppressWarnings("unchecked")
    private static AnnotationWrapper.PermissionsProxy<Activity> proxyOf(Activity host) {
        try {
            Class<?> type = Class.forName(host.getClass().getName() + "$$PermissionsProxy", true,
                    host.getClass().getClassLoader());
            return (AnnotationWrapper.PermissionsProxy<Activity>) type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }
}
