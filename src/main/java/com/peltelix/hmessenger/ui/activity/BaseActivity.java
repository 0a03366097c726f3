package com.peltelix.hmessenger.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.cusview.KeyDownProgress;
import com.peltelix.hmessenger.util.ActivityStack;
import com.peltelix.hmessenger.util.AppUtil;
import com.peltelix.hmessenger.util.NetUtils;
import com.peltelix.hmessenger.util.SharedPrefUtils;
import com.peltelix.hmessenger.util.StringUtils;
import com.peltelix.hmessenger.util.ToastUtils;

/**
 * Base of every screen: onCreate sets the layout from getLayoutId, adds the activity to
 * ActivityStack and then calls initViews and initListeners, so a subclass that loads data after
 * super.onCreate finds its views bound. onDestroy removes it again and cancels its requests.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected String TAG = getClass().getSimpleName();

    /**
     * Built on the first showLoading and kept; Back while it shows cancels this screen's requests.
     */
    private KeyDownProgress loadingDialog;

    protected abstract int getLayoutId();

    /**
     * Binds the views; runs inside onCreate, right after the layout is set.
     */
    protected abstract void initViews();

    /**
     * Runs right after initViews.
     */
    protected abstract void initListeners();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ActivityStack.getInstance().addActivity(this);
        initViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().removeActivity(this);
        // Requests are tagged with the activity, so a screen that goes away drops its own
        // callbacks unless it asks to keep them.
        if (isHttpCancelable()) {
            NetUtils.cancelRequests(this);
        }
        if (isCancelableOnDestroy()) {
            hideLoading();
        }
        super.onDestroy();
    }

    /**
     * Whether onDestroy cancels the requests tagged with this activity.
     */
    protected boolean isHttpCancelable() {
        return true;
    }

    /**
     * Whether onDestroy drops the loading dialog.
     */
    protected boolean isCancelableOnDestroy() {
        return true;
    }

    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new KeyDownProgress(this, new KeyDownProgress.ProgressDialogKeyDownListener() {
                @Override
                public void onKeyDownWhenProgressShow() {
                    NetUtils.cancelRequests(BaseActivity.this);
                }
            });
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The parsed body when its status is 1, otherwise null after a toast with the reason.
     */
    protected <T> T parseJson(String response, Class<T> classOfT) {
        return NetUtils.parseResponse(this, response, classOfT);
    }

    protected void saveToken(String token) {
        SharedPrefUtils.saveToken(this, token);
    }

    protected void handleError(Exception e, int code) {
        NetUtils.handleHttpError(this, code, e);
    }

    /**
     * True when a network is connected; otherwise net_nonet is shown and false returned.
     */
    protected boolean checkNetwork() {
        if (AppUtil.isNetworkConnected()) {
            return true;
        }
        showToast(getResources().getString(R.string.net_nonet));
        return false;
    }

    protected void showToast(String message) {
        ToastUtils.showShort(message);
    }

    protected boolean isClickAllowed() {
        return AppUtil.isClickAllowed();
    }

    protected void hideSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * True when a staff id is stored; otherwise every screen closes and login opens.
     */
    protected boolean checkLogin() {
        if (StringUtils.isBlank(SharedPrefUtils.getStaffId(this))) {
            ActivityStack.getInstance().logout(this);
            return false;
        }
        return true;
    }
}
