/*
 * Opens the camera from FunctionActivity only once the camera permission is held.
 * startCameraWithPermission either calls the activity's granted callback at once, or stores a
 * pending request and asks the system, going through the activity's rationale UI first when
 * Android says one should be shown. The activity must pass its permission result to
 * onCameraPermissionResult. That method either replays the stored type and title through the
 * pending request or reports a denial, and then drops the pending request.
 */
package com.peltelix.hmessenger.ui.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class FunctionCameraPermissions {

    /**
     * 调用摄像头所需的权限.
     */
    private static final String[] PERMISSION_CAMERA = new String[] {"android.permission.CAMERA"};

    /**
     * 请求码.
     */
    private static final int REQUEST_CAMERA = 1;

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
    static void startCameraWithPermission(FunctionActivity target, int type, String title) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAMERA)) {
            // 已经有权限了
            target.onCameraPermissionGranted(type, title);
        } else {
            // The type and title are captured here because the system result carries only the
            // request code; a newer call overwrites an unfinished one.
            PENDING_REQUEST = new FunctionCameraRequest(target, type, title);

            // 开始请求权限
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAMERA)) {
                // The activity receives the same pending object and must call proceed to launch
                // the system dialog, or cancel to report a denial without asking.
                target.showCameraRationale(PENDING_REQUEST);
            } else {
                // Request code 1 ties the system's answer back to the case in
                // onCameraPermissionResult. Any other code is ignored there and leaves the pending
                // request in place.
                ActivityCompat.requestPermissions(target, PERMISSION_CAMERA, REQUEST_CAMERA);
            }
        }
    }

    /**
     * 权限处理结果回调.
     *
     * @param target 当前调用此方法的Activity
     * @param requestCode  请求码
     * @param grantResults 权限是否被允许
     */
     static void onCameraPermissionResult(FunctionActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // 允许
                    if (PENDING_REQUEST != null) {
                        // The grant reaches the activity referenced by the request, which can
                        // differ from target if the activity was recreated meanwhile. If the old
                        // instance is gone, the grant is silently skipped.
                        PENDING_REQUEST.grant();
                    }
                } else {
                    // 不允许
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAMERA)) {
                        // No rationale after a refusal means the user can no longer be asked
                        // through the system dialog, so the activity gets the never-ask-again
                        // callback instead of onCameraDenied.
                        target.onCameraNeverAskAgain();
                    } else {
                        target.onCameraDenied();
                    }
                }
                // Reset on both outcomes, so a later grant for code 1 with no new call made finds
                // null and does nothing.
                PENDING_REQUEST = null;
                break;
            default:
                break;
        }
    }

    /**
     * 调用摄像头权限请求.
     */
    private static final class FunctionCameraRequest implements GrantableRequest {
        /**
         * A weak reference lets the activity be collected while this request sits in the static
         * field. Every callback below checks for that case and returns quietly.
         */
        private final WeakReference<FunctionActivity> weakTarget;

        private final int type;

        private final String title;

        private FunctionCameraRequest(FunctionActivity target, int type, String title) {
            this.weakTarget = new WeakReference<>(target);
            this.type = type;
            this.title = title;
        }

        @Override
        public void proceed() {
            FunctionActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            // Reuses code 1, so the answer goes through the same result handler as a direct
            // request.
            ActivityCompat.requestPermissions(target, PERMISSION_CAMERA, REQUEST_CAMERA);
        }

        @Override
        public void cancel() {
            FunctionActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.onCameraDenied();
        }

        @Override
        public void grant() {
            FunctionActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.onCameraPermissionGranted(type, title);
        }

    }

}
