/*
 * Pays an order by NFC card: a card swipe supplies the card number, a PIN popup supplies the
 * password, and payByCardNo submits both with the order code. Callers start it through show, which
 * passes orderCode and payMoney and waits for a result. onStart prepares the NfcAdapter, a
 * PendingIntent back to this activity and the NfcProvider. onResume and onPause turn foreground
 * dispatch on and off, so tags arrive in onNewIntent only while the screen is in front.
 * resolveIntent reads the card through getCardCode and opens the PIN popup, whose completion runs
 * onPinComplete.
 */
package com.hg.fruitstar.ws.activity.home;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.core.util.DialogUtil;
import com.galrilix.core.util.T;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.activity.YBaseActivity;
import com.hg.fruitstar.ws.util.nfc.INfcProvider;
import com.hg.fruitstar.ws.util.nfc.NfcException;
import com.hg.fruitstar.ws.util.nfc.NfcProvider;
import com.hg.fruitstar.ws.view.CardPinPopupWindow;

public class CardPayActivity extends YBaseActivity {


    private TextView payMoneyTxt;//付款金额

    private CardPinPopupWindow mCardPinPopupWindow;

    private NfcAdapter mNfcAdapter;
    private String techList[][];
    private IntentFilter[] intentFilters;
    private PendingIntent mPendingIntent;
    /**
     * Last tag delivered by a swipe; getCardCode reads from it.
     */
    private Tag tag;
    private INfcProvider nfcProvider;

    private String orderCode;
    private String payMoney;
    /**
     * Set by getCardCode only while the PIN popup is closed, and sent with the PIN on payment.
     */
    private String cardNo;
    private String cardPassword;

    /**
     * Results come back to the caller's onActivityResult under requestCode; payMoney is displayed
     * as given, with no formatting.
     */
    public static void show(Activity activity, String orderCode, String payMoney, int requestCode) {
        Intent intent = new Intent(activity, CardPayActivity.class);
        intent.putExtra("orderCode", orderCode);
        intent.putExtra("payMoney", payMoney);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_pay);

        // getExtras must be non-null, so start this screen through show. The extras are read
        // before initView because initView displays payMoney.
        initBundle(getIntent().getExtras());
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs each time the screen returns to the front, so the adapter, PendingIntent
        // and provider are rebuilt on every return.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (!isNfcUsable()) {
            setResult(RESULT_OK);
            finish();
        }

        techList = new String[][]{new String[]{NfcV.class.getName()},
                new String[]{NfcA.class.getName()}};

        intentFilters = new IntentFilter[]{
                new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
        };

        // FLAG_ACTIVITY_SINGLE_TOP makes the dispatched tag reach this running instance through
        // onNewIntent instead of launching a new copy.
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(
                this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        nfcProvider = new NfcProvider(this);

        try {
            // A failed initialisation only shows a toast; the screen stays open and later reads go
            // through the same provider.
            nfcProvider.Initialize();//初始化NFC
        } catch (NfcException e) {
            Toast.makeText(this, "初始化NFC出错", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Tags are ignored if NFC was switched off after the screen opened.
        if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
            resolveIntent(intent);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mNfcAdapter != null) {
            // With null filters and tech lists, the adapter delivers every discovered tag to this
            // activity while it is resumed; onPause turns this off again.
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }


    /**
     * A missing adapter and NFC switched off are told apart so each gets its own message.
     */
    private boolean isNfcUsable() {
        if (mNfcAdapter == null) {
            Toast.makeText(this, "当前设备不支持NFC！", Toast.LENGTH_SHORT).show();
            return false;
        } else if(mNfcAdapter != null && !mNfcAdapter.isEnabled()) {
            Toast.makeText(this, "请在系统设置中先启用NFC功能！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void initBundle(Bundle extras) {
        orderCode = extras.getString("orderCode");
        payMoney = extras.getString("payMoney");
    }

    private void initView() {
        initTitleBar("等待刷卡");

        payMoneyTxt = findViewById(R.id.txt_pay_money);
        payMoneyTxt.setText(payMoney);

        // The popup is built once and attached to R.id.rl_root; its listener stores the entered
        // PIN and starts the payment.
        if (mCardPinPopupWindow == null) {
            mCardPinPopupWindow = new CardPinPopupWindow(this, findViewById(R.id.rl_root));
            mCardPinPopupWindow.setCardPinListener(new CardPinPopupWindow.CardPinListener() {
                @Override
                public void onComplete(String content) {
                    cardPassword = content;
                    onPinComplete();
                }
            });
        }
    }

    private void onPinComplete() {
        // The check keeps the progress dialog from being shown twice when the PIN is entered again
        // after a failure.
        if (!dialogUtil.getConfirmDialog().isShowing()) {
            dialogUtil.showConfirmDialog();
        }
        actionClient.getOrderAction().payByCardNo(orderCode, cardNo, cardPassword, new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                mCardPinPopupWindow.dismiss();

                // A reply of "ok" shows a success state and closes the screen with RESULT_OK after
                // 2000 ms. Any other string is shown under the success text, and the screen closes
                // only when the user taps confirm.
                if ("ok".equals(data)) {
                    dialogUtil.dismissConfirmDialogWithSuccess("支付成功");
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogUtil.getConfirmDialog().dismiss();
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, 2000);
                } else {
                    dialogUtil.showSuccessConfirmDialog("支付成功\n\n" + data, new DialogUtil.ConfirmButtonListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // On failure the popup stays open with its text cleared and cardNo kept, so the
                // user can re-enter the PIN for the same card.
                mCardPinPopupWindow.clearText();
                dialogUtil.dismissConfirmDialogWithError(errorMsg);
            }
        });
    }

    private void resolveIntent(Intent intent) {
        // EXTRA_TAG is null when the intent carries no tag, in which case getCardCode only shows
        // the not-connected toast.
        tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        getCardCode();

        // cardNo is only overwritten on a successful read while the PIN popup is closed. After an
        // earlier good swipe it stays non-empty even when this read fails.
        if (!TextUtils.isEmpty(cardNo)) {
            if (mCardPinPopupWindow != null) {
                // A second swipe while the PIN popup is open is refused, and cardNo keeps the card
                // the PIN is for.
                if (mCardPinPopupWindow.isShowing()) {
                    T.showShort(this, "请勿重复刷卡！");
                } else {
                    mCardPinPopupWindow.show();
                }
            }
        } else {
            T.showShort(this, "读卡出错，请重试！");
        }
    }

    private void getCardCode() {
        if (tag != null) {
            try {
                // Only CardNo is used; the other items are read just for the debug log.
                String readCardNo = nfcProvider.getItem(tag, "CardNo");
                Log.d("ndef数据 >>>>", "CardNo:  " + readCardNo);
                Log.d("ndef数据 >>>>", "cardType:  " + nfcProvider.getItem(tag, "CardType"));
                Log.d("ndef数据 >>>>", "organization:  " + nfcProvider.getItem(tag, "Organization"));
                Log.d("ndef数据 >>>>", "deviceIdA:  " + nfcProvider.getItem(tag, "DeviceIdA"));
                Log.d("ndef数据 >>>>", "deviceIdB:  " + nfcProvider.getItem(tag, "DeviceIdB"));
                // The popup is non-null here because initView creates it in onCreate, before any
                // tag can arrive.
                if (!mCardPinPopupWindow.isShowing()) {
                    cardNo = readCardNo;
                }
            } catch (NfcException e) {
                // A read error leaves cardNo unchanged.
                Toast.makeText(this, "读卡错误:" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "读卡错误：Not Connected", Toast.LENGTH_SHORT).show();
        }
    }
}
