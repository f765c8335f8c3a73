/*
 * onCreate prefills the phone field with the last phone that logged in successfully. While the
 * stored protocol flag is true, it shows a dialog that cannot be cancelled, whose two links open
 * CommonWebViewActivity. login checks that both fields are filled, shows a progress dialog and
 * calls the user action. On success it stores the shop data and the phone, opens MainActivity and
 * closes this screen, so Back does not return here.
 */
package com.hg.fruitstar.ws.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.core.util.SPUtil;
import com.galrilix.core.util.T;
import com.galrilix.model.LoginRtnWsModel;
import com.hg.fruitstar.ws.AppSettings;
import com.hg.fruitstar.ws.R;

/**
 * Phone and password login. The first run shows the terms; the push SDK starts only once they are
 * agreed to.
 */
public class LoginActivity extends YBaseActivity {
    private EditText phoneEdt, passwordEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phoneEdt = findViewById(R.id.et_phone);
        passwordEdt = findViewById(R.id.et_password);
        // The stored phone defaults to an empty string, so on the first run the field starts
        // blank.
        phoneEdt.setText((String) SPUtil.get(context, AppSettings.SP_LAST_LOGIN_USER_KEY, ""));
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // The flag defaults to true, so the dialog shows until 同意 writes false, and again after
        // app data is cleared.
        if ((boolean) SPUtil.get(context, AppSettings.SP_SHOW_PROTOCOL_KEY, true)) {
            showProtocolDialog();
        }
    }

    private void showProtocolDialog() {
        SpannableStringBuilder text = new SpannableStringBuilder("请阅读并同意");
        appendLink(text, "《用户协议》", AppSettings.WS_APP_USER_AGREEMENT);
        text.append("和");
        appendLink(text, "《隐私政策》", AppSettings.APP_PRIVACY_POLICY);
        text.append("，同意后才能使用本应用的服务。");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // made in the dialog's theme, so that the text takes the dialog's text colour
        TextView msgTv = new TextView(builder.getContext());
        // Padding is in pixels, not dp, so the gap in the dialog varies with screen density.
        msgTv.setPadding(48, 32, 48, 0);
        msgTv.setText(text);
        // Without LinkMovementMethod the ClickableSpans would draw as links but never receive
        // taps.
        msgTv.setMovementMethod(LinkMovementMethod.getInstance());
        // setCancelable(false) means Back or an outside tap cannot dismiss the dialog, so one of
        // the two buttons has to be chosen.
        builder.setTitle("用户协议和隐私政策")
                .setView(msgTv)
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is stored before initSDK runs, so the dialog is not shown again
                        // even if starting the SDK fails.
                        SPUtil.put(context, AppSettings.SP_SHOW_PROTOCOL_KEY, false);
                        application.initSDK();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining only closes the login screen, and the flag stays true, so the
                        // dialog returns on the next visit.
                        finish();
                    }
                })
                .show();
    }

    private void appendLink(SpannableStringBuilder text, String label, final String url) {
        // The span runs from the length before the append to the length after it, so it covers
        // exactly the label. For example, after "请阅读并同意" (6 chars) the link 《用户协议》 covers 6 to 12.
        int start = text.length();
        text.append(label);
        // url is final so the anonymous span can capture it; each span opens its own page.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, CommonWebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void login() {
        // The phone is trimmed, but the password is sent exactly as typed, spaces included.
        final String phone = phoneEdt.getText().toString().trim();
        String password = passwordEdt.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            T.showShort(context, "请输入手机号和密码");
            return;
        }
        // Both callbacks dismiss this dialog, so it never stays up after a reply.
        dialogUtil.showProgressDialog();
        actionClient.getUserAction().login(phone, password, new ActionCallbackListener<LoginRtnWsModel>() {
            @Override
            public void onSuccess(LoginRtnWsModel data) {
                dialogUtil.dismissProgressDialog();
                // A successful reply with no data only dismisses the dialog, and the user stays on
                // this screen.
                if (data == null) {
                    return;
                }
                // saveShopInfo is inherited from YBaseActivity; it runs before the phone is saved
                // and before MainActivity starts.
                saveShopInfo(data);
                // The phone is stored only after a successful login, so a failed attempt does not
                // change the prefilled value.
                SPUtil.put(context, AppSettings.SP_LAST_LOGIN_USER_KEY, phone);
                startActivity(new Intent(context, MainActivity.class));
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
