/*
 * Changes the password by reading the three fields, checking them locally, then sending the old
 * and new passwords to modifyPassword. The progress dialog is shown only after both local checks
 * pass and is dismissed in both callbacks. Success closes the screen.
 */
package com.hg.fruitstar.ws.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.core.util.T;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.activity.YBaseActivity;

/**
 * Old password, new password and its repeat; the server checks the old one.
 */
public class ModifyPasswordActivity extends YBaseActivity {
    private EditText oldEdt, newEdt, repeatEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initTitleBar("修改密码");
        oldEdt = findViewById(R.id.et_old_pwd);
        newEdt = findViewById(R.id.et_new_pwd);
        repeatEdt = findViewById(R.id.et_repeat_pwd);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPassword();
            }
        });
    }

    private void modifyPassword() {
        String oldPwd = oldEdt.getText().toString();
        String newPwd = newEdt.getText().toString();
        // Only the old and new fields are checked for empty. An empty repeat field then fails the
        // match check below.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            T.showShort(context, "请输入密码");
            return;
        }
        // Passwords are compared exactly, with no trimming, so a trailing space makes them differ.
        if (!newPwd.equals(repeatEdt.getText().toString())) {
            T.showShort(context, "两次输入的新密码不一致");
            return;
        }
        dialogUtil.showProgressDialog();
        actionClient.getUserAction().modifyPassword(oldPwd, newPwd, new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                dialogUtil.dismissProgressDialog();
                T.showShort(context, "密码修改成功");
                finish();
            }

            @Override
            public void onFailure(String event, String message) {
                dialogUtil.dismissProgressDialog();
                T.showShort(context, message);
            }
        });
    }
}
