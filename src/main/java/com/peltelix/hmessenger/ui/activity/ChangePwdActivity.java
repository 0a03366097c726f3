/*
 * Lets the user change their password. The update button runs a chain of checks before sending
 * anything: isClickAllowed, then input validation, then a network check. validateInput reads and
 * trims the three fields into member strings, and submitChangePwd reads those same strings, so
 * validation must run first on each tap. When the response parses, the returned token is stored
 * and the screen closes.
 */
package com.peltelix.hmessenger.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.api.ApiUrls;
import com.peltelix.hmessenger.cusview.TitleBuilder;
import com.peltelix.hmessenger.entity.BaseEntity;
import com.peltelix.hmessenger.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdActivity extends BaseActivity {
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private Button updateButton;
    /**
     * Filled by validateInput on each tap and read by submitChangePwd. They hold trimmed text, so
     * leading or trailing spaces never reach the server.
     */
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;


    public static void start(Context context) {
        Intent intent = new Intent(context, ChangePwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_changepwd;
    }

    @Override
    protected void initViews() {
        new TitleBuilder(this).setLeftImage(R.drawable.ic_back).setTitleText("修改密码").build();
        oldPwdEdit = (EditText) findViewById(R.id.et_old_changepwd);
        newPwdEdit = (EditText) findViewById(R.id.et_new_changepwd);
        confirmPwdEdit = (EditText) findViewById(R.id.et_renew_changepwd);
        updateButton = (Button) findViewById(R.id.btn_update_changepwd);
    }


    @Override
    protected void initListeners() {
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks short-circuit in order. A tap rejected by isClickAllowed shows no
                // validation toast and sends nothing.
                if (isClickAllowed()) {
                    if (validateInput()) {
                        if (checkNetwork()) {
                            submitChangePwd();
                        }
                    }
                }
            }
        });
    }

    private void submitChangePwd() {
        showLoading();
        Map<String, String> body = new HashMap<>();
        // Both passwords go through NetUtils.md5 before sending. The confirmation is not sent; it
        // is only compared locally in validateInput.
        body.put("OldPassWord", NetUtils.md5(oldPassword));
        body.put("NewPassWord", NetUtils.md5(newPassword));
        NetUtils.post(this, 602, ApiUrls.getChangePwdUrl(), body, this, new NetUtils.NetCallback() {
            @Override
            public void onSuccess(String response) {
                BaseEntity entity = parseJson(response, BaseEntity.class);
                // If the response does not parse, the screen stays open and no success toast is
                // shown.
                if (entity != null) {
                    saveToken(entity.getToken());
                    showToast("修改成功");
                    finish();
                }
            }

            @Override
            public void onComplete() {
                hideLoading();
            }

            @Override
            public void onFailure(Exception e,int code) {
                handleError(e,code);
            }
        });
    }

    private boolean validateInput() {
        oldPassword = oldPwdEdit.getText().toString().trim();
        newPassword = newPwdEdit.getText().toString().trim();
        confirmPassword = confirmPwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword)) {
            showToast("请输入旧密码");
        } else if (TextUtils.isEmpty(newPassword)) {
            showToast("请输入新密码");
        } else if (newPassword.length() < 6 || newPassword.length() > 12) {
            showToast("密码长度应为6-12位");
        } else if (TextUtils.isEmpty(confirmPassword)) {
            showToast("请输入确认密码");
        } else if (!newPassword.equals(confirmPassword)) {
            showToast("新密码与确认密码不一致，请重新输入");
        } else {
            return true;
        }
        // Reached from every failing branch, each of which has already shown exactly one toast.
        return false;
    }
}
