/*
 * Makes MainActivity's camera launch wait for the camera permission. When it is missing,
 * startCameraWithPermission keeps a pending request holding type and title, and either asks the
 * system directly or hands that request to the activity's rationale screen. The activity must
 * route its permission result to onCameraPermissionResult, which replays the kept arguments on a
 * grant, picks one of two denial callbacks on a refusal, and then clears the pending request.
 */
package com.peltelix.hmessenger.ui.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class MainCameraPermissions {

    /**
     * 调用摄像头所需的权限.
     */
    private static final String[] PERMISSION_CAMERA = new String[]{"android.permission.CAMERA"};

    /**
     * 请求码.
     */
    private static final int REQUEST_MAIN_CAMERA = 2;

    /**
     * 等待授权结果的请求.
     */
    private static GrantableRequest PENDING_REQUEST;

    /**
     * 检查摄像头权限, 已授权则直接执行, 否则请求权限.
     *
     * @param target  当前调用此方法的Activity
     * @param type    传给授权后回调的整数参数
     * @param title   传给授权后回调的字符串参数
     */
    static void startCameraWithPermission(MainActivity target, int type, String title) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAMERA)) {
            // 已经有权限了
            target.onCameraPermissionGranted(type, title);
        } else {
            // Stored statically so the grant callback can reuse type and title; a repeated
            // call before the result drops the earlier one.
            PENDING_REQUEST = new MainCameraRequest(target, type, title);

            // 申请权限
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAMERA)) {
                // The rationale screen decides what happens next: proceed issues the system
                // request with code 2, and cancel calls onCameraDenied.
                target.showCameraRationale(PENDING_REQUEST);
            } else {
                // Code 2 is what onCameraPermissionResult matches. Results carrying other codes
                // fall to the default branch and change nothing.
                ActivityCompat.requestPermissions(target, PERMISSION_CAMERA, REQUEST_MAIN_CAMERA);
            }
        }
    }

    /**
     * 权限处理结果回调.
     *
     * @param target       当前调用此方法的Activity
     * @param requestCode  请求码
     * @param grantResults 权限是否被允许
     */
    static void onCameraPermissionResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_MAIN_CAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // 允许
                    if (PENDING_REQUEST != null) {
                        // A null check guards this call, because a code-2 result can arrive when
                        // no request is pending, and a grant then triggers no callback.
                        PENDING_REQUEST.grant();
                    }
                } else {
                    // 不允许
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAMERA)) {
                        // The rationale check after a denial separates a refusal that can be asked
                        // again later from one the system will no longer prompt for.
                        target.onCameraNeverAskAgain();
                    } else {
                        target.onCameraDenied();
                    }
                }
                // Runs on both outcomes of code 2, so the stored type and title are used at most
                // once.
                PENDING_REQUEST = null;
                break;
            default:
                break;
        }
    }

    /**
     * 调用摄像头权限请求.
     */
    private static final class MainCameraRequest implements GrantableRequest {
        /**
         * Weak so the static field never keeps MainActivity alive. If it has been collected, each
         * callback below returns without acting.
         */
        private final WeakReference<MainActivity> weakTarget;

        private final int type;

        private final String title;

        private MainCameraRequest(MainActivity target, int type, String title) {
            this.weakTarget = new WeakReference<>(target);
            this.type = type;
            this.title = title;
        }

        @Override
        public void proceed() {
            MainActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_CAMERA, REQUEST_MAIN_CAMERA);
        }

        @Override
        public void cancel() {
            MainActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.onCameraDenied();
        }

        @Override
        public void grant() {
            // Uses the activity stored at request time rather than the target passed into the
            // result handler.
            MainActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.onCameraPermissionGranted(type, title);
        }

    }

}
