/*
 * Logs a user in with an enterprise ID, user name and password. A tap on the login button passes a
 * click throttle, input validation and a network check, in that order. It then posts the
 * credentials to the login endpoint without authentication, with the password passed through
 * NetUtils.md5 and the stored phone code attached. On a parsed result the token and staff details
 * are saved as the current user, the main screen opens and this screen finishes. keepInputVisible
 * watches the root layout so the login button scrolls into view above the soft keyboard.
 */
package com.peltelix.hmessenger.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.api.ApiUrls;
import com.peltelix.hmessenger.util.NetUtils;
import com.peltelix.hmessenger.util.SharedPrefUtils;
import com.peltelix.hmessenger.util.StringUtils;
import com.peltelix.hmessenger.entity.CurInfo;
import com.peltelix.hmessenger.entity.LoginResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录(输入用户名和密码登录)界面
 */

public class LoginPwdActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = LoginPwdActivity.this.getClass().getSimpleName();
    private LinearLayout rootLayout;
    private EditText enterpriseIdInput;
    private EditText userNameInput;
    private EditText passwordInput;
    private Button loginButton;
    /**
     * Set by validateInput from the trimmed field text and read by login, so validateInput must
     * run before every login call.
     */
    private String enterpriseId;
    private String userName;
    private String password;

    public static void start(Context context) {
        Intent i = new Intent(context, LoginPwdActivity.class);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loginpwd;
    }

    @Override
    protected void initViews() {
        rootLayout = findViewById(R.id.ll_main);
        enterpriseIdInput = findViewById(R.id.et_enterpriseid_loginpassword);
        userNameInput = findViewById(R.id.et_username_loginpassword);
        passwordInput = findViewById(R.id.et_password_loginpassword);
        loginButton = findViewById(R.id.btn_login_loginpassword);
    }

    @Override
    protected void initListeners() {
        loginButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so rootLayout and loginButton are already bound by initViews.
        keepInputVisible(rootLayout, loginButton);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_loginpassword://登录
                // isClickAllowed guards against repeated taps; validation runs before the network check
                // so empty fields are reported even offline.
                if (!isClickAllowed()) return;
                if (!validateInput()) return;
                if (!checkNetwork()) return;

                login();
                break;
        }
    }

    private void login() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("UserName", userName);             //登陆用户名
        params.put("EnterpriseId", enterpriseId);     //企业代码
        // validateInput trims the password, so leading or trailing spaces the user typed are not
        // part of what gets hashed.
        params.put("Pwd", NetUtils.md5(password));     //登录密码
        params.put("PhoneCode", SharedPrefUtils.getPhoneCode(this));       //手机识别码

        // Unlike the detail screens, this call uses postWithoutAuth; the token comes back in the
        // result and is stored through CurInfo.
        NetUtils.postWithoutAuth(this, 601, ApiUrls.getLoginUrl(), params, this,
                new NetUtils.NetCallback() {
                    @Override
                    public void onSuccess(String body) {
                        LoginResult loginResult = parseJson(body, LoginResult.class);
                        // A null parse result keeps the user on this screen with the fields as
                        // typed.
                        if (loginResult != null) {
                            //保存个人信息
                            CurInfo curInfo = new CurInfo(
                                    loginResult.getToken(),
                                    userName,
                                    loginResult.getMessageJson().getName(),
                                    loginResult.getMessageJson().getStaffId(),
                                    loginResult.getMessageJson().getEnterpriseId(),
                                    loginResult.getMessageJson().getCompanyName());
                            // The stored user name is the one typed here. Display name, staff id,
                            // enterprise id and company name come from the response.
                            SharedPrefUtils.saveCurInfo(LoginPwdActivity.this, curInfo);

                            //跳转到首页
                            MainActivity.start(LoginPwdActivity.this);
                            // Finishing removes the login screen from the back stack, so pressing
                            // back on the main screen does not return here.
                            finish();
                        }
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }

                    @Override
                    public void onFailure(Exception e, int code) {
                        handleError(e, code);
                    }
                });
    }

    private boolean validateInput() {
        enterpriseId = enterpriseIdInput.getText().toString().trim();
        userName = userNameInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();

        // All three fields are read and trimmed before any check, so an enterprise ID or password
        // of only spaces counts as empty. Checks stop at the first failure, so at most one toast
        // shows per tap.
        if (TextUtils.isEmpty(enterpriseId)) {
            showToast("请输入企业ID");
            return false;
        }

        if (StringUtils.isBlank(userName)) {
            showToast("请输入用户名");
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            showToast("请输入登录密码");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request code 0 closes this screen too.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * The listener stays on global and runs on every layout pass. ll_et must carry
     * LinearLayout.LayoutParams, because its bottom margin is read through that cast.
     */
    public void keepInputVisible(final View global, final View ll_et) {
        global.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    //当布局的状态或者控件的可见性发生改变回调的接口
                    @Override
                    public void onGlobalLayout() {
                        //获取当前根视图在屏幕上显示的大小
                        Rect r = new Rect();
                        global.getWindowVisibleDisplayFrame(r);
                        //可见区域底部比根视图高度少150像素以上时，认为键盘已经显示
                        if (global.getRootView().getHeight() - r.bottom > 150) {
                            int[] location = new int[2];
                            //获取当前控件在窗口中的位置
                            ll_et.getLocationInWindow(location);
                            // Example: a root height of 1920 and a visible bottom of 1100 mean the
                            // keyboard is up. A button at y 1000 that is 120 tall with a 20 margin
                            // ends at 1140, so temp is 40 and the root scrolls up 40 pixels.
                            int bottom = location[1] + ll_et.getHeight()
                                    + ((LinearLayout.LayoutParams) ll_et
                                    .getLayoutParams()).bottomMargin;
                            int temp = bottom - r.bottom;
                            // When the button already ends above the visible bottom, temp is zero
                            // or less and the current scroll is left as it is.
                            if (temp > 0) {
                                global.scrollTo(0, temp);
                            }
                        } else {
                            // Once the keyboard is gone, the scroll resets to 0 so the layout
                            // returns to its resting position.
                            global.scrollTo(0, 0);
                        }
                    }
                });
    }
}
