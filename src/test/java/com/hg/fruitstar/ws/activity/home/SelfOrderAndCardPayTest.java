/*
 * Drives the self-order screen and the card payment screen end to end under Robolectric, against
 * the stub server. openSelfOrder logs in, taps module 04 on a device whose brand property reads
 * SUNMI, and returns the started FTFPayActivity once its product rows are bound. The tests then
 * type counts and money through the screen's own key pad, press pay, and read the intent aimed at
 * CardPayActivity. cardPay turns NFC on, stores the card's bytes in the static Card.file and
 * delivers a mock IsoDep tag. Because Card.file is static, every card test sets it before swiping.
 */
package com.hg.fruitstar.ws.activity.home;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.inputmethodservice.Keyboard;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.galrilix.core.ActionClient;
import com.galrilix.core.util.SPUtil;
import com.galrilix.model.ShopProductEditModel;
import com.galrilix.model.SpMyShopProductDetailModel;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.StubServerRule;
import com.hg.fruitstar.ws.StubServerRule.Answer;
import com.hg.fruitstar.ws.activity.LoginActivity;
import com.hg.fruitstar.ws.activity.MainActivity;
import com.hg.fruitstar.ws.util.BytesUtil;
import com.hg.fruitstar.ws.util.nfc.NfcIsoDepStringItem;
import com.hg.fruitstar.ws.view.keyboard.MyKeyBoardView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.hg.fruitstar.ws.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.callStaticMethod;

/** Self-order (module 04 on a SUNMI device) and card payment; the screen is tall enough for the whole module grid. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SelfOrderAndCardPayTest.Card.class, qualifiers = "h1200dp")
public class SelfOrderAndCardPayTest {

    /** A payment card on IsoDep: file 0005 holds FILE; with FILE null the card refuses every select. */
    @Implements(IsoDep.class)
    public static class Card extends ShadowIsoDep {
        /**
         * Static, so it outlives a single test; cardPay assigns it before CardPayActivity is
         * built, and transceive reads it on each command.
         */
        static byte[] file;

        @Implementation
        protected byte[] transceive(byte[] apdu) {
            // Status bytes appended to every answer the card accepts.
            byte[] ok = {(byte) 0x90, 0x00};
            // With no file, every command gets 6A 82 instead of the ok bytes, so the card number
            // can never be read; cardRefusingTheSelectGivesNoCardNumber relies on this.
            if (file == null) {
                return new byte[]{0x6A, (byte) 0x82};
            }
            // Index 1 of the APDU is its instruction byte. For 0xB0 the card answers with the file
            // followed by the ok bytes, so the 44-byte file of the swipe test comes back as 46
            // bytes; any other command gets only the ok bytes.
            return apdu[1] == (byte) 0xB0 ? BytesUtil.byteMerger(file, ok) : ok;
        }
    }

    @Rule
    public StubServerRule server = new StubServerRule();
    /**
     * Shared by the tests for preferences, the package manager shadow and hand-built intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Logs in, then taps module 04 of the home grid on a SUNMI device. */
    private FTFPayActivity openSelfOrder() {
        // Stored before LoginActivity is built, as the login in SettingsTest also does.
        SPUtil.put(app, "SHOW_PROTOCOL", false);
        // The brand must be overridden before MainActivity is created, because the class comment
        // ties module 04 to a SUNMI device.
        ShadowSystemProperties.override("ro.product.brand", "SUNMI");
        LoginActivity login = StubServerRule.setup(LoginActivity.class);
        ((TextView) login.findViewById(R.id.et_phone)).setText(StubServerRule.PHONE);
        ((TextView) login.findViewById(R.id.et_password)).setText(StubServerRule.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // peekNextStartedActivity leaves the intent queued; the test does not follow it but builds
        // its own MainActivity next.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = StubServerRule.setup(MainActivity.class);
        RecyclerView grid = main.findViewById(R.id.recycleView);
        // Adapter position 3 is the fourth cell, module 04; the loop waits until the grid has laid
        // it out and bound it.
        waitFor(() -> grid.findViewHolderForAdapterPosition(3) != null);
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        // getNextStartedActivity consumes the intent; clearNextStartedActivities then drops
        // anything else main queued, so later checks see only new starts.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FTFPayActivity.class.getName(), intent.getComponent().getClassName());
        shadowOf(main).clearNextStartedActivities();
        // Building the activity from this very intent hands its extras to FTFPayActivity.
        FTFPayActivity ftf = StubServerRule.setup(FTFPayActivity.class, intent);
        // A bound row 2 means the product list holds at least three rows, which orderTwoProducts
        // needs because it uses rows 0 and 2.
        waitFor(() -> row(ftf, 2) != null);
        return ftf;
    }

    private static View row(FTFPayActivity ftf, int position) {
        // Returns null while the position is not bound, so callers can poll it inside waitFor.
        RecyclerView.ViewHolder holder = ((RecyclerView) ftf.findViewById(R.id.id_lv_product)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Touches the field, then taps the keys of the self-order keyboard; '<' is delete. */
    private static void type(FTFPayActivity ftf, int position, int field, String keys) {
        EditText edit = row(ftf, position).findViewById(field);
        // The ACTION_DOWN at (1, 1) is what the test relies on to make the following key taps land
        // in this field; an empty keys string only does this touch.
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        MyKeyBoardView keyboard = ftf.findViewById(R.id.keyboard_view);
        for (char c : keys.toCharArray()) {
            // '<' maps to KEYCODE_DELETE; any other character is used as its own code, e.g. '7' is
            // 55 and '.' is 46.
            int code = c == '<' ? Keyboard.KEYCODE_DELETE : c;
            // Each key's first code is compared. A character without a matching key is skipped
            // silently, and two keys with the same first code would both be tapped.
            for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
                if (key.codes[0] == code) {
                    // The key's centre in view coordinates: padding plus key offset plus half its
                    // size, e.g. left padding 10, key.x 100 and width 80 give 150.
                    float x = keyboard.getPaddingLeft() + key.x + key.width / 2f;
                    float y = keyboard.getPaddingTop() + key.y + key.height / 2f;
                    // A down then an up at the same point make one tap, fed straight to
                    // onTouchEvent.
                    keyboard.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                    keyboard.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
                }
            }
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 1.5 kg of bananas (4 a kg; their money is touched and left) and 2 boxes of apples (80 a box), then pay: the card payment screen. */
    private static Intent orderTwoProducts(FTFPayActivity ftf) {
        type(ftf, 2, R.id.id_edt_count, "1.5");
        // Only touched, with no keys: the comment on this method says the bananas' money is left
        // as it is.
        type(ftf, 2, R.id.id_edt_money, "");
        type(ftf, 0, R.id.id_edt_count, "2");
        // Pay needs the rows above; with nothing typed it only toasts, as the first test checks.
        ftf.findViewById(R.id.id_btn_pay).performClick();
        // Pay starts CardPayActivity for a result; peek waits without consuming, and the following
        // get consumes it.
        waitFor(() -> shadowOf(ftf).peekNextStartedActivityForResult() != null);
        return shadowOf(ftf).getNextStartedActivityForResult().intent;
    }

    /** The one shown view whose text holds the word. */
    private static View word(Activity activity, String word) {
        ArrayList<View> views = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any text that contains the word, not only equal text.
        activity.getWindow().getDecorView().findViewsWithText(views, word, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match, and it must be on screen, or the test fails here.
        assertEquals(1, views.size());
        assertTrue(views.get(0).isShown());
        return views.get(0);
    }

    @Test
    public void selfOrderCommitsAndPaysTheAmountWithServiceFee() {
        // bananas come in 2 kg packages and are still sold by the kg
        ActionClient client = StubServerRule.login(StubServerRule.client());
        // Answer collects the asynchronous server reply; await blocks until it arrives.
        Answer<SpMyShopProductDetailModel> bananas = new Answer<>();
        client.getWsShopProductAction().findMyDetails(3, bananas);
        // Product 3 is fetched, then given a package weight of 2 on the returned model before it
        // is saved back.
        bananas.await().data.setPackageWeight(2);
        ShopProductEditModel edit = new ShopProductEditModel();
        edit.setMainInfo(bananas.data);
        // The edit is saved with the product on sale.
        edit.setOnSale(true);
        Answer<String> saved = new Answer<>();
        client.getWsShopProductAction().addAndUpdate(edit, saved);
        assertEquals("保存成功", saved.await().data);
        FTFPayActivity ftf = openSelfOrder();
        // Only asserts that exactly one shown view holds "?".
        word(ftf, "?");
        // Kept to check at the end that going back finishes the screen.
        View back = word(ftf, "返回");
        ftf.findViewById(R.id.id_btn_pay).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());

        Intent pay = orderTwoProducts(ftf);
        // No popup means no auth code was asked for, because neither price went below its floor.
        assertNull(shadowOf(app).getLatestPopupWindow()); // no auth code asked
        assertEquals("2.0箱，1.5公斤", text(ftf, R.id.id_tv_total_count));
        // goods 166, below 300: 1% service fee
        assertEquals("167.66", text(ftf, R.id.id_tv_total_money));
        assertEquals(CardPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("167.66", pay.getStringExtra("payMoney"));
        // The self-order code handed to the card screen starts with F.
        assertTrue(pay.getStringExtra("orderCode").startsWith("F"));
        back.performClick();
        assertTrue(ftf.isFinishing());
    }

    @Test
    public void priceBelowFloorCommitsOnlyWithTheAuthCode() {
        FTFPayActivity ftf = openSelfOrder();
        // System.out is swapped for a buffer because the stub server writes the auth code there;
        // the finally block puts the old stream back even if the wait fails.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        // Made on an empty string and reset with the current log on each poll, so find() sees
        // everything printed so far; group(1) is the six digits.
        Matcher sent = Pattern.compile("auth code of shop 1: (\\d{6})").matcher("");
        try {
            // one box at 70: 7 a kg, more than 5% below the 8 a kg of the list price
            type(ftf, 0, R.id.id_edt_count, "1");
            // Five deletes clear up to five characters already in the money field before 70 is
            // typed.
            type(ftf, 0, R.id.id_edt_money, "<<<<<70");
            // Touching row 1's count leaves row 0; the wait after it expects the code to have been
            // sent by then.
            type(ftf, 1, R.id.id_edt_count, "");
            waitFor(() -> sent.reset(log.toString()).find());
        } finally {
            System.setOut(out);
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        EditText code = popup.getContentView().findViewById(R.id.edt_code);
        // A six-digit code that surely differs from the sent one: 111111 if 000000 was sent,
        // 000000 otherwise.
        code.setText(sent.group(1).equals("000000") ? "111111" : "000000");
        popup.getContentView().findViewById(R.id.btn_pwd_confirm).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("授权码错误，请重新输入", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // A wrong code also empties the field.
        assertEquals("", code.getText().toString());

        code.setText(sent.group(1));
        popup.getContentView().findViewById(R.id.btn_pwd_confirm).performClick();
        // The right code closes the popup, and only then is pay tried.
        waitFor(() -> !popup.isShowing());
        ftf.findViewById(R.id.id_btn_pay).performClick();
        waitFor(() -> shadowOf(ftf).peekNextStartedActivityForResult() != null);
        // 70 plus a 1% fee of 0.70 gives 70.70.
        assertEquals("70.70", shadowOf(ftf).getNextStartedActivityForResult().intent.getStringExtra("payMoney"));
        // the sent code stays valid: paying again on this screen commits again
        ftf.findViewById(R.id.id_btn_pay).performClick();
        waitFor(() -> shadowOf(ftf).peekNextStartedActivityForResult() != null);
    }

    /** Opens the card payment screen on a device with NFC on, then swipes a card (an IsoDep tag, technology 3). */
    private static CardPayActivity cardPay(Intent intent, byte[] file) {
        // All three of hardware, system feature and enabled adapter are set before the activity is
        // created.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        Card.file = file;
        // setup() takes the activity through create, start and resume before the swipe arrives
        // through newIntent.
        ActivityController<CardPayActivity> controller = StubServerRule.track(Robolectric.buildActivity(CardPayActivity.class, intent).setup());
        controller.newIntent(swipe());
        return controller.get();
    }

    private static Intent swipe() {
        // createMockTag is a hidden static method, so it is called by reflection: tag id {1}, one
        // technology (3), one empty extras bundle and handle 0.
        Tag tag = callStaticMethod(Tag.class, "createMockTag", ClassParameter.from(byte[].class, new byte[]{1}),
                ClassParameter.from(int[].class, new int[]{3}), ClassParameter.from(Bundle[].class, new Bundle[]{new Bundle()}),
                ClassParameter.from(long.class, 0L));
        // An ACTION_TECH_DISCOVERED intent carrying the tag, as the system delivers a swipe.
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    /** Taps the PIN pad's buttons (rows of buttons below its two texts). */
    private static void pressPin(PopupWindow pad, String pin) {
        for (char c : pin.toCharArray()) {
            // Fetched again for every character; the first two children are texts, so button rows
            // start at index 2.
            ViewGroup rows = (ViewGroup) pad.getContentView();
            for (int r = 2; r < rows.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) rows.getChildAt(r);
                for (int k = 0; k < row.getChildCount(); k++) {
                    // Each button whose text equals the character is clicked, so one digit is one
                    // press.
                    if (((TextView) row.getChildAt(k)).getText().toString().equals(String.valueOf(c))) {
                        row.getChildAt(k).performClick();
                    }
                }
            }
        }
    }

    @Test
    public void swipedCardAndPinPayTheOrderAndClearTheRows() throws Exception {
        // the card's file holds the seed card's number at CardNo, the first item of the memory layout
        FTFPayActivity ftf = openSelfOrder();
        Intent pay = orderTwoProducts(ftf);
        // 0xff fills the 44 bytes that the card number does not cover.
        byte[] file = new byte[44];
        Arrays.fill(file, (byte) 0xff);
        // The number is encoded the way the CardNo item reads it and is placed at offset 0.
        byte[] cardNo = new NfcIsoDepStringItem("CardNo").getValueByte("8800123456");
        System.arraycopy(cardNo, 0, file, 0, cardNo.length);
        CardPayActivity card = cardPay(pay, file);
        // The amount passed in the intent is shown on the card screen.
        assertEquals("167.66", text(card, R.id.txt_pay_money));

        PopupWindow pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pad.isShowing());
        pressPin(pad, "111111");
        TextView dots = pad.getContentView().findViewById(R.id.tv_pin);
        // Six empty circles mean the pad took the six digits and reset after the wrong PIN; the
        // pad itself stays open.
        waitFor(() -> dots.getText().toString().equals("○○○○○○"));
        assertTrue(pad.isShowing());
        // 确定 closes the result; a second wrong PIN shows it again with its content
        Dialog result = ShadowDialog.getLatestDialog();
        result.findViewById(R.id.confirm_button).performClick();
        waitFor(() -> !result.isShowing());
        pressPin(pad, "111111");
        waitFor(() -> result.isShowing() && "卡密码错误".equals(((TextView) result.findViewById(R.id.title_text)).getText().toString()));
        // Shown again, the dialog still has visible content, not just its title.
        assertEquals(View.VISIBLE, result.findViewById(android.R.id.content).getVisibility());

        // another card swiped while the pad is open is refused: the PIN goes with the first card
        System.arraycopy(new NfcIsoDepStringItem("CardNo").getValueByte("8800654321"), 0, file, 0, cardNo.length);
        // Delivered to the running activity while the pad is open, as a second swipe would be.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(card, swipe());
        assertEquals("请勿重复刷卡！", ShadowToast.getTextOfLatestToast());
        // The right PIN finishes the payment with RESULT_OK and closes the pad.
        pressPin(pad, "123456");
        waitFor(card::isFinishing);
        assertFalse(pad.isShowing());
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());

        // The result is handed back against the same pay intent that orderTwoProducts consumed.
        shadowOf(ftf).receiveResult(pay, Activity.RESULT_OK, null);
        // After a paid result, both rows the order used have empty count fields.
        waitFor(() -> row(ftf, 2) != null && "".equals(((TextView) row(ftf, 2).findViewById(R.id.id_edt_count)).getText().toString()));
        assertEquals("", ((TextView) row(ftf, 0).findViewById(R.id.id_edt_count)).getText().toString());
    }

    @Test
    public void cardRefusingTheSelectGivesNoCardNumber() {
        // Built by hand, without the self-order screen; only the two extras are given.
        Intent intent = new Intent(app, CardPayActivity.class).putExtra("orderCode", "F1").putExtra("payMoney", "1.00");
        // A null file makes the card refuse every command.
        cardPay(intent, null);
        assertEquals("读卡出错，请重试！", ShadowToast.getTextOfLatestToast());
        // Without a card number, no PIN pad is opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
