/*
 * Requests coarse and fine location for RetailMapActivity. requestLocationAccess calls the
 * activity's granted callback at once when both are held; otherwise it shows a rationale or asks
 * the system. The activity must pass results to onLocationPermissionResult, which calls the
 * granted or a denial callback directly. There are no arguments to replay, so no request is kept
 * between the two calls.
 */
package com.peltelix.hmessenger.ui.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class RetailMapLocationPermissions {

    /**
     * 定位需要的权限.
     */
    private static final String[] PERMISSION_LOCATION = new String[] {
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"};

    /**
     * 请求码.
     */
    private static final int REQUEST_LOCATION = 3;

    /**
     * 检查定位权限, 已授权则直接执行, 否则请求权限.
     *
     * @param target  当前调用此方法的Activity
     */
    static void requestLocationAccess(RetailMapActivity target) {
        // Both permissions in the array must already be held for this shortcut to run.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATION)) {
            target.onLocationPermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATION)) {
            // A fresh request is built for each rationale and is not stored, because the grant
            // path in onLocationPermissionResult needs nothing from it.
            target.showLocationRationale(new RetailMapLocationRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_LOCATION, REQUEST_LOCATION);
        }
    }

    /**
     * 权限处理结果回调.
     *
     * @param target       当前调用此方法的Activity
     * @param requestCode  请求码
     * @param grantResults 权限是否被允许
     */
     static void onLocationPermissionResult(RetailMapActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION:
                // True only when every entry in grantResults is granted, so granting coarse
                // location alone still counts as a denial here.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onLocationPermissionGranted();
                } else {
                    // The rationale check is true if any of the two permissions would still show a
                    // rationale, so never-ask-again is reported only when none would.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATION)) {
                        target.onLocationNeverAskAgain();
                    } else {
                        target.onLocationDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Implements only proceed and cancel; a grant is handled directly in
     * onLocationPermissionResult rather than through this object.
     */
    private static final class RetailMapLocationRequest implements PermissionRequest {
        private final WeakReference<RetailMapActivity> weakTarget;

        private RetailMapLocationRequest(RetailMapActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            RetailMapActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            // Uses the same code 3, so the answer goes through onLocationPermissionResult.
            ActivityCompat.requestPermissions(target, PERMISSION_LOCATION, REQUEST_LOCATION);
        }

        @Override
        public void cancel() {
            RetailMapActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.onLocationDenied();
        }

    }

}
