/*
 * Holds back SplashActivity's work with url and versionName until external-storage write
 * permission is held. saveWithPermission runs the activity's granted callback immediately when
 * possible; otherwise it records a pending request and asks the system, or first lets the activity
 * show a rationale. The activity must hand its permission result to onStorageResult. On a grant
 * that method calls the pending request, which replays url and versionName; on a refusal it picks
 * never-ask-again or denied. In both cases it then forgets the pending request.
 */
package com.peltelix.hmessenger.ui.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class SplashStoragePermissions {

	/**
	 * 写存储所需的权限.
	 */
	private static final String[] PERMISSION_STORAGE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

	/**
	 * 请求码.
	 */
	private static final int REQUEST_STORAGE = 4;

	/**
	 * 等待授权结果的请求.
	 */
	private static GrantableRequest PENDING_REQUEST;

	/**
	 * 检查存储权限, 已授权则直接执行, 否则请求权限.
	 *
	 * @param target 当前调用此方法的Activity
	 * @param url         传给授权后回调的第一个参数
	 * @param versionName 传给授权后回调的第二个参数
	 */
    static void saveWithPermission(SplashActivity target, String url, String versionName) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STORAGE)) {
			target.onStoragePermissionGranted(url, versionName);
		} else {
    		// Static so url and versionName outlive the system dialog; a second call before the
    		// result replaces the first.
    		PENDING_REQUEST = new SplashStorageRequest(target, url, versionName);

			// 开始请求权限
			if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STORAGE)) {
				// The activity decides through the request: proceed reissues the system request
				// with code 4, and cancel reports onStorageDenied.
				target.showStorageRationale(PENDING_REQUEST);
			} else {
				// Code 4 is the only case onStorageResult handles. Other codes leave the pending
				// request untouched.
				ActivityCompat.requestPermissions(target, PERMISSION_STORAGE, REQUEST_STORAGE);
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
     static void onStorageResult(SplashActivity target, int requestCode, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_STORAGE:
				if (PermissionUtils.verifyPermissions(grantResults)) {
					// 允许
					if (PENDING_REQUEST != null) {
						// Skipped when no request is pending, so a grant alone never calls
						// onStoragePermissionGranted.
						PENDING_REQUEST.grant();
					}
				} else {
					// 不允许
					if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STORAGE)) {
						// When no rationale would be shown after a refusal, the system will not
						// prompt again, so the activity is told separately.
						target.onStorageNeverAskAgain();
					} else {
						target.onStorageDenied();
					}
				}
				// Cleared for granted and refused results alike, so url and versionName are
				// delivered at most once.
				PENDING_REQUEST = null;
				break;
			default:
				break;
		}
	}

	/**
	 * 写本地权限请求.
	 */
	private static final class SplashStorageRequest implements GrantableRequest {
		/**
		 * Weak so the static pending request cannot hold SplashActivity in memory. Each callback
		 * returns silently once the activity has been collected.
		 */
		private final WeakReference<SplashActivity> weakTarget;

		private final String url;

		private final String versionName;

		private SplashStorageRequest(SplashActivity target, String url, String versionName) {
			this.weakTarget = new WeakReference<>(target);
			this.url = url;
			this.versionName = versionName;
		}

		@Override
		public void proceed() {
			SplashActivity target = weakTarget.get();
			if (target == null) {
				return;
			}
			ActivityCompat.requestPermissions(target, PERMISSION_STORAGE, REQUEST_STORAGE);
		}

		@Override
		public void cancel() {
			SplashActivity target = weakTarget.get();
			if (target == null) {
				return;
			}
			target.onStorageDenied();
		}

		@Override
		public void grant() {
            SplashActivity target = weakTarget.get();
			if (target == null) {
				return;
			}
			// Replays exactly the url and versionName given to the call that created this request.
			target.onStoragePermissionGranted(url, versionName);
		}

	}

}
