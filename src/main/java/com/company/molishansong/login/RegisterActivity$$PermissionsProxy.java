/*
 * Routes Permissions4M results for RegisterActivity to its annotated handlers, acting only on
 * request code 100, the activity's CAMERA code; every other code is ignored.
 */
package com.company.molishansong.login;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class RegisterActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<RegisterActivity> {
    @Override
    public void granted(RegisterActivity host, int code) {
        // 100 must stay equal to RegisterActivity.CAMERA, or granted and denied results never
        // reach the host.
        if (code == 100) {
            host.granted(code);
        }
    }

    @Override
    public void denied(RegisterActivity host, int code) {
        if (code == 100) {
            host.denied(code);
        }
    }

    @Override
    public void rationale(RegisterActivity host, int code) {
        if (code == 100) {
            // The code is not passed on, because the host's rationale takes no arguments.
            host.rationale();
        }
    }

    @Override
    public boolean customRationale(RegisterActivity host, int code) {
        return false;
    }

    @Override
    public void intent(RegisterActivity host, int code, Intent data) {
    }

    @Override
    public void startSyncRequestPermissionsMethod(RegisterActivity host) {
        Permissions4M.requestPermission(host,"null",0);
    }
}
