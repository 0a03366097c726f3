/*
 * Gates a save in AboutUsActivity behind the external-storage write permission. If it is already
 * held, the activity's callback runs at once. Otherwise path and url are parked in a static
 * pending request, and the system request starts, possibly after the activity shows a rationale.
 * The activity must forward its permission result to onStorageResult, which replays the parked
 * arguments or chooses a denial callback.
 */
package com.peltelix.hmessenger.ui.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class AboutUsStoragePermissions {

	/**
	 * 写存储所需的权限.
	 */
	private static final String[] PERMISSION_STORAGE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

	/**
	 * 请求码.
	 */
	private static final int REQUEST_SAVE = 0;

	/**
	 * 等待授权结果的请求.
	 */
	private static GrantableRequest PENDING_REQUEST;

	/**
	 * 检查存储权限, 已授权则直接执行, 否则请求权限.
	 *
	 * @param target 当前调用此方法的Activity
	 * @param path   传给授权后回调的第一个参数
	 * @param url    传给授权后回调的第二个参数
	 */
    static void saveWithPermission(AboutUsActivity target, String path, String url) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STORAGE)) {
			target.onStoragePermissionGranted(path, url);
		} else {
    		// The system result brings back only the request code, not path or url, so they are
    		// kept here until it arrives. A second call made before the result replaces the first.
    		PENDING_REQUEST = new AboutUsWriteRequest(target, path, url);

			// 开始请求权限
			if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STORAGE)) {
				target.showStorageRationale(PENDING_REQUEST);
			} else {
				// Code 0 is the only code onStorageResult acts on, and results with any other code
				// pass through untouched.
				ActivityCompat.requestPermissions(target, PERMISSION_STORAGE, REQUEST_SAVE);
			}
		}
	}

    /**
     * 权限处理结果回调.
     *
     * @param requestCode  请求码
     * @param grantResults 权限是否被允许
     */
     static void onStorageResult(AboutUsActivity target, int requestCode, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_SAVE:
				if (PermissionUtils.verifyPermissions(grantResults)) {
					// 允许
					if (PENDING_REQUEST != null) {
						// Runs on the activity captured when the request was made, not on the
						// target argument. If that instance has since been collected, nothing
						// runs.
						PENDING_REQUEST.grant();
					}
				} else {
					// 不允许
					if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STORAGE)) {
						// If the rationale check is false right after a denial, the system will no
						// longer show the dialog, so this case is reported separately from a plain
						// denial.
						target.onStorageNeverAskAgain();
					} else {
						target.onStorageDenied();
					}
				}
				// Cleared after every result for code 0, whether granted or denied.
				PENDING_REQUEST = null;
				break;
			default:
				break;
		}
	}

	/**
	 * 写本地权限请求.
	 */
	private static final class AboutUsWriteRequest implements GrantableRequest {
		/**
		 * Held weakly so that the static pending request does not keep the activity alive.
		 */
		private final WeakReference<AboutUsActivity> weakTarget;

		private final String path;

		private final String url;

		private AboutUsWriteRequest(AboutUsActivity target, String path, String url) {
			this.weakTarget = new WeakReference<>(target);
			this.path = path;
			this.url = url;
		}

		@Override
		public void proceed() {
			AboutUsActivity target = weakTarget.get();
			if (target == null) {
				return;
			}
			ActivityCompat.requestPermissions(target, PERMISSION_STORAGE, REQUEST_SAVE);
		}

		@Override
		public void cancel() {
			AboutUsActivity target = weakTarget.get();
			if (target == null) {
				return;
			}
			target.onStorageDenied();
		}

		@Override
		public void grant() {
			AboutUsActivity target = weakTarget.get();
			if (target == null) {
				return;
			}
			target.onStoragePermissionGranted(path, url);
		}

	}

}
