/*
 * Robolectric tests of the revenue, withdrawal, bond, shop manager and management data screens.
 * Each test logs in through the action client. Most of them ask the server for the expected
 * figures first, with a direct call whose answer is awaited. They then build the screen and
 * compare its text fields with those figures, formatted by NumberUtil.formatMoney or
 * String.valueOf. Other tests drive a flow and wait for the screen to change: a withdrawal, the
 * bond refund buttons, the shop picture upload and the camera result.
 */
package com.hg.fruitstar.ws.activity.home;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.PhotoPickActivity;

import com.galrilix.core.ActionClient;
import com.galrilix.core.util.NumberUtil;
import com.galrilix.core.util.SPUtil;
import com.galrilix.model.BalanceDetailModel;
import com.galrilix.model.LoginRtnWsModel;
import com.galrilix.model.BalanceIndexModel;
import com.galrilix.model.SpShopMyIndexModel;
import com.galrilix.model.StaUnitModel;
import com.galrilix.model.StartWsIndex;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.StubServerRule.Answer;
import com.hg.fruitstar.ws.StubServerRule;
import com.hg.fruitstar.ws.YApplication;
import com.hg.fruitstar.ws.activity.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static com.hg.fruitstar.ws.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RevenueAndShopTest {

    @Rule
    public StubServerRule server = new StubServerRule();
    private ActionClient client;

    @Before
    public void login() {
        // login returns the client. It is kept in a field so that tests can query the server
        // directly.
        client = StubServerRule.login(((YApplication) RuntimeEnvironment.getApplication()).getActionClient());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private BalanceDetailModel detail() {
        // The expected balance figures come from the same endpoint the revenue screen reads. The
        // test blocks on await until the response arrives.
        Answer<BalanceDetailModel> answer = new Answer<>();
        client.getWsRevenueAction().findDetailSta(answer);
        return answer.await().data;
    }

    @Test
    public void revenueShowsBalanceAndChartAndReloadsLowerAfterAWithdrawal() {
        BalanceDetailModel before = detail();
        RevenueActivity revenue = StubServerRule.setup(RevenueActivity.class);
        // A non-empty balance text marks that the screen has loaded its figures.
        waitFor(() -> !text(revenue, R.id.id_tv_balance).isEmpty());
        assertEquals(NumberUtil.formatMoney(before.getBalance()), text(revenue, R.id.id_tv_balance));

        // the chart draws one x label per day: "yyyy.MM.dd" -> "MM月dd"
        final List<String> labels = new ArrayList<>();
        View chart = revenue.findViewById(R.id.line_chart);
        // The canvas overrides drawText to record labels instead of drawing them, and keeps only
        // the texts that contain 月, which are the x labels. The bitmap takes the chart's laid-out
        // size, so a chart of zero width or height would make createBitmap throw.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (text.contains("月")) {
                    labels.add(text);
                }
            }
        });
        List<String> days = new ArrayList<>();
        for (StaUnitModel unit : before.getStaUnits()) {
            // The dot is escaped because split takes a regex, and a bare "." would match every
            // character. Parts 1 and 2 are the month and the day. They are joined as they are, so
            // any zero padding stays.
            String[] parts = unit.getCode().split("\\.");
            days.add(parts[1] + "月" + parts[2]);
        }
        // The server sends seven days, and the chart must draw the same labels in the same order.
        assertEquals(7, days.size());
        assertEquals(days, labels);

        revenue.findViewById(R.id.btn_balance).performClick();
        Intent intent = shadowOf(revenue).getNextStartedActivity();
        // The withdrawable amount goes to the next screen as a string made with String.valueOf,
        // not formatMoney.
        assertEquals(String.valueOf(before.getWithDrawMoney()), intent.getStringExtra("balance"));
        RevenueBalanceActivity withdraw = StubServerRule.setup(RevenueBalanceActivity.class, intent);
        ((EditText) withdraw.findViewById(R.id.et_money)).setText("50");
        withdraw.findViewById(R.id.btn_withdraw).performClick();
        waitFor(withdraw::isFinishing);
        // The revenue screen stays alive under the withdrawal. After a withdrawal of 50, both its
        // withdrawable amount and its balance are expected to drop by 50.
        String lower = NumberUtil.formatMoney(before.getWithDrawMoney() - 50);
        waitFor(() -> text(revenue, R.id.id_tv_balance_can).equals(lower));
        assertEquals(NumberUtil.formatMoney(before.getBalance() - 50), text(revenue, R.id.id_tv_balance));
    }

    @Test
    public void aNegativeBalanceShowsAsZero() {
        // the seed's second shop has withdrawn more than it earned
        Answer<LoginRtnWsModel> switched = new Answer<>();
        // Shop 2 is switched to before the screen is built, and the test first confirms that its
        // balance really is below zero.
        client.getShopAction().switchShop(2, switched);
        switched.await();
        assertTrue(detail().getBalance() < 0);

        RevenueActivity revenue = StubServerRule.setup(RevenueActivity.class);
        waitFor(() -> !text(revenue, R.id.id_tv_balance).isEmpty());
        assertEquals("0.00", text(revenue, R.id.id_tv_balance));
    }

    @Test
    public void withdrawingMoreThanAllowedShowsTheServersMessage() {
        Answer<String> refused = new Answer<>();
        // The server's refusal for 1e6, which is the same amount as the 1000000 typed below, is
        // fetched first so the toast can be matched exactly.
        client.getWsRevenueAction().withDraw(1e6, refused);
        String message = refused.await().message;
        RevenueBalanceActivity withdraw = StubServerRule.setup(RevenueBalanceActivity.class,
                new Intent().putExtra("balance", "10.0"));
        ((EditText) withdraw.findViewById(R.id.et_money)).setText(".");
        // A lone point is refused on the screen with the prompt to enter an amount.
        withdraw.findViewById(R.id.btn_withdraw).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        ((EditText) withdraw.findViewById(R.id.et_money)).setText("1000000");
        // The "balance" extra of 10.0 does not block this amount on the screen. The toast the test
        // waits for is the server's message.
        withdraw.findViewById(R.id.btn_withdraw).performClick();
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the screen stays open.
        assertFalse(withdraw.isFinishing());
    }

    @Test
    public void bondApplyRefundSwapsTheButtonsAndCancelSwapsThemBack() {
        BondDetailActivity bond = StubServerRule.setup(BondDetailActivity.class);
        View apply = bond.findViewById(R.id.btn_return_bond), cancel = bond.findViewById(R.id.btn_return_bond_cancel);
        waitFor(() -> text(bond, R.id.tv_status).equals("已缴纳保证金"));
        assertEquals(View.VISIBLE, apply.getVisibility());
        assertEquals(View.GONE, cancel.getVisibility());
        // The fragment in id_flayout has a TextView as its root view, and that view holds the
        // bond_terms string.
        TextView terms = (TextView) bond.getSupportFragmentManager().findFragmentById(R.id.id_flayout).getView();
        assertEquals(bond.getString(R.string.bond_terms), terms.getText().toString());

        apply.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the confirm dialog's 确定 is its negative (cancel-id) button
        dialog.findViewById(R.id.id_btn_cancel).performClick();
        // Once the status text changes, the apply button is hidden and the cancel button is shown.
        waitFor(() -> text(bond, R.id.tv_status).equals("您已申请退缴保证金"));
        assertEquals(View.GONE, apply.getVisibility());
        assertEquals(View.VISIBLE, cancel.getVisibility());

        // Cancelling restores the first status and brings the apply button back.
        cancel.performClick();
        waitFor(() -> text(bond, R.id.tv_status).equals("已缴纳保证金"));
        assertEquals(View.VISIBLE, apply.getVisibility());
        assertEquals(View.GONE, cancel.getVisibility());
    }

    @Test
    public void shopManagerShowsTheNameChangesThePictureForHomeAndOpensTheBond() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPUtil.put(app, "LOGIN_IN", true);
        // MainActivity is built first and kept, so its header image and shop name can be watched
        // while the manager screen changes them.
        MainActivity main = StubServerRule.setup(MainActivity.class);
        ImageView homeImg = main.findViewById(R.id.id_img_header);
        ShopManagerActivity manager = StubServerRule.setup(ShopManagerActivity.class);
        waitFor(() -> text(manager, R.id.tv_name).equals("果之星鲜果批发") && text(main, R.id.id_tv_name).equals("果之星鲜果批发"));
        // the seed shop has no picture: both keep the default image
        Drawable placeholder = homeImg.getDrawable();
        assertNotNull(placeholder);
        assertNotNull(((ImageView) manager.findViewById(R.id.img_header)).getDrawable());

        // a 40x20 picture picked from the album through the popup, the GalleryFinal stand-in and the system picker
        File picked = new File(app.getCacheDir(), "picked.png");
        // ImageIO writes a real 40x20 PNG, using the desktop Java imaging library that runs in the
        // test JVM.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        manager.findViewById(R.id.img_header).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.id_btn_album).performClick();
        // PhotoPickActivity is only created, not resumed. The activity it started is answered with
        // the file's URI.
        PhotoPickActivity pick = StubServerRule.track(Robolectric.buildActivity(PhotoPickActivity.class, shadowOf(app).getNextStartedActivity()).create()).get();
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> homeImg.getDrawable() != null && homeImg.getDrawable() != placeholder);

        // the server keeps the uploaded, cropped (square) picture as the shop's
        Answer<SpShopMyIndexModel> index = new Answer<>();
        client.getWsShopAction().getMyShopIndex(index);
        // The saved picture is fetched from the URL that the shop's index holds. Cropping 40x20 to
        // a square gives 20x20, the shorter side.
        try (InputStream in = new URL(index.await().data.getImgUrl()).openStream()) {
            Bitmap saved = BitmapFactory.decodeStream(in);
            assertEquals(20, saved.getWidth());
            assertEquals(20, saved.getHeight());
        }

        // the screen is made anew while the camera is open: the new popup knows no photo
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        manager.findViewById(R.id.img_header).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.id_btn_photograph).performClick();
        Intent camera = shadowOf(manager).getNextStartedActivity();
        ShopManagerActivity remade = StubServerRule.setup(ShopManagerActivity.class);
        // The new screen gets the camera's result with null data and shows the missing-photo
        // toast, because its popup holds no photo path.
        shadowOf(remade).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("拍照保存的图片不存在", ShadowToast.getTextOfLatestToast());

        manager.findViewById(R.id.rl_bond).performClick();
        // The bond row on the first manager screen opens BondDetailActivity.
        assertEquals(BondDetailActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void managementDataShowsTheServersFigures() {
        // The figures come from two endpoints. Counts are compared as String.valueOf strings and
        // amounts through formatMoney, in the same order as the views listed below.
        Answer<BalanceIndexModel> index = new Answer<>();
        client.getWsRevenueAction().findIndexSta(index);
        Answer<StartWsIndex> ws = new Answer<>();
        client.getWsManagementDataAction().findForWsIndex(ws);
        BalanceIndexModel i = index.await().data;
        StartWsIndex w = ws.await().data;

        ManagementDataActivity data = StubServerRule.setup(ManagementDataActivity.class);
        // The test waits on one field from each endpoint, so both sets of figures are on screen
        // before they are compared.
        waitFor(() -> !text(data, R.id.tv_recent_income).isEmpty() && !text(data, R.id.tv_with_draw_money).isEmpty());
        assertEquals(Arrays.asList(String.valueOf(i.getTodayCustomerCount()), String.valueOf(i.getYesterdayCustomerCount()),
                        String.valueOf(i.getRecentOrderCount()), NumberUtil.formatMoney(i.getRecentIncome()),
                        NumberUtil.formatMoney(w.getTTranMoney()), NumberUtil.formatMoney(w.getYTranMoney()),
                        NumberUtil.formatMoney(w.getWithDrawMoney())),
                Arrays.asList(text(data, R.id.tv_today_customer), text(data, R.id.tv_yesterday_customer),
                        text(data, R.id.tv_recent_order), text(data, R.id.tv_recent_income), text(data, R.id.tv_today_money),
                        text(data, R.id.tv_yesterday_money), text(data, R.id.tv_with_draw_money)));
    }
}
