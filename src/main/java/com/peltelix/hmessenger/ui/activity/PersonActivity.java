/*
 * Implements the personal center screen, with three rows for changing the password, opening the
 * about page and leaving the app. initViews builds the title bar and binds the rows, and
 * initListeners sends all three clicks to onClick, which dispatches by view id. The leave row
 * opens a two-item list where the chosen position selects between logging out and finishing every
 * activity through ActivityStack.
 */
package com.peltelix.hmessenger.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.cusview.LITRTLayout;
import com.peltelix.hmessenger.cusview.TitleBuilder;
import com.peltelix.hmessenger.util.ActivityStack;

public class PersonActivity extends BaseActivity implements View.OnClickListener {

    private LITRTLayout changePwdLayout;
    private LITRTLayout aboutUsLayout;
    private LITRTLayout logoutLayout;

    public static void start(Context context) {
        Intent intent = new Intent(context, PersonActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person;
    }

    @Override
    protected void initViews() {

        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText("个人中心")
                .build();

        changePwdLayout = (LITRTLayout) findViewById(R.id.l_changepwd_person);
        aboutUsLayout = (LITRTLayout) findViewById(R.id.l_aboutus_person);
        logoutLayout = (LITRTLayout) findViewById(R.id.l_logout_person);
    }

    @Override
    protected void initListeners() {
        changePwdLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {

        // Each row is matched by its layout id; any other view reaching this listener falls to
        // default and does nothing.
        switch (v.getId()) {
            case R.id.l_changepwd_person:
                ChangePwdActivity.start(this);
                break;

            case R.id.l_aboutus_person:
                AboutUsActivity.start(this);
                break;

            case R.id.l_logout_person:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The which index follows this array's order, so index 0 must stay the logout
                // choice and index 1 the exit choice.
                builder.setItems(new String[] {"退出登录", "退出程序"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before either ActivityStack call acts on the
                        // activities.
                        dialog.dismiss();
                        if (which == 0) {
                            ActivityStack.getInstance().logout(PersonActivity.this);
                        } else if (which == 1) {
                            ActivityStack.getInstance().finishAll();
                        }
                    }
                });
                builder.create().show();
                break;

            default:
                break;
        }
    }
}
