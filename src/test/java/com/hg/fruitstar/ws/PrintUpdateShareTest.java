/*
 * Drives the app's printing, push, update and share paths under Robolectric against the stub
 * server. The print tests commit and pay orders through the application's own ActionClient, start
 * PrintService, wait for its "printOver" event on EventBus and then read the ticket files in the
 * app's files folder. The push tests broadcast to FMessageReceiver and inspect the service it
 * starts, the update test follows the update dialog through UpdateService to the install intent,
 * and the share test hands a file to a fake WeChat package. StubServerRule drains server calls and
 * closes activities after each test, and stopPrinter destroys the service and unregisters from
 * EventBus.
 */
package com.hg.fruitstar.ws;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.galrilix.core.ActionClient;
import com.galrilix.core.util.FileUtil;
import com.galrilix.core.util.MessageEvent;
import com.galrilix.core.util.SPUtil;
import com.galrilix.core.util.StringUtil;
import com.galrilix.model.SaOrderF2FCommitItemModel;
import com.galrilix.model.SaOrderF2FCommitModel;
import com.hg.fruitstar.ws.activity.MainActivity;
import com.hg.fruitstar.ws.util.WxApiUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.hg.fruitstar.ws.StubServerRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrintUpdateShareTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the client the application itself uses, so a login made here is also seen by the
     * service and the activities.
     */
    private final ActionClient client = ((YApplication) app).getActionClient();
    /**
     * A thread-safe list, because events can be added on other threads while waitFor reads the
     * list on the test thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Kept so that stopPrinter can destroy whichever service the test started.
     */
    private ServiceController<PrintService> printer;

    @Subscribe
    public void onEvent(MessageEvent event) {
        // Only the event's name is kept; the print tests wait for "printOver" and count how many
        // arrived.
        events.add(event.event);
    }

    /** FileProvider keeps its roots in a static cache, which would still name an earlier test's folders. */
    @Before
    public void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void stopPrinter() {
        // It stays null in tests that never start PrintService.
        if (printer != null) {
            printer.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    private static <T> T await(StubServerRule.Answer<T> answer) {
        // Returns the success data, and turns a failure into an assertion error carrying the
        // server's message, so a test stops at the call that failed rather than later on a null.
        T data = answer.await().data;
        if (data == null) {
            throw new AssertionError(answer.message);
        }
        return data;
    }

    /**
     * Builds one commit line; paidSelfOrder uses package type 1 for boxes and 2 for kilograms.
     */
    private static SaOrderF2FCommitItemModel item(int productId, int packageType, double count, double price) {
        SaOrderF2FCommitItemModel item = new SaOrderF2FCommitItemModel();
        item.setShopProductId(productId);
        item.setPackageType(packageType);
        item.setPackageCount(count);
        item.setPrice(price);
        return item;
    }

    /** Runs PrintService (started with the intent) until it posts printOver; returns the ticket's text. */
    private String printedTicket(Intent start) throws Exception {
        // The test registers before the service starts, so a "printOver" posted during start-up is
        // not missed.
        EventBus.getDefault().register(this);
        printer = Robolectric.buildService(PrintService.class, start).create().startCommand(0, 1);
        waitFor(() -> events.contains("printOver"));
        // The first ticket the service writes is ticket-1.bin.
        return ticket(1);
    }

    private String ticket(int n) throws Exception {
        // Bytes are decoded as UTF-8 so the Chinese labels can be compared as text.
        return new String(Files.readAllBytes(new File(app.getFilesDir(), "ticket-" + n + ".bin").toPath()), StandardCharsets.UTF_8);
    }

    /** Commits a self-order of 2 boxes at 80 and 3 kg at 4 and pays it by card; returns its code. */
    private String paidSelfOrder() {
        SaOrderF2FCommitModel order = new SaOrderF2FCommitModel();
        order.setItems(Arrays.asList(item(1, 1, 2, 80), item(3, 2, 3, 4)));
        // The total matches the lines: 2 × 80 + 3 × 4 = 172.
        order.setTotalMoney(172);
        StubServerRule.Answer<String> committed = new StubServerRule.Answer<>();
        // commitOrder answers with the new order's code, which the card payment then uses.
        client.getFTFAction().commitOrder(order, committed);
        String code = await(committed);
        StubServerRule.Answer<String> paid = new StubServerRule.Answer<>();
        client.getOrderAction().payByCardNo(code, "8800123456", "123456", paid);
        assertEquals("ok", await(paid));
        return code;
    }

    @Test
    public void runningPrintServicePrintsPaidSelfOrder() throws Exception {
        StubServerRule.login(client);
        String code = paidSelfOrder();
        // The ticket shows the go-out code found for the order, not the order code.
        String goOutCode = client.getGoOutAction().findByOrderCode(code).getObj().getCode();

        // Without an orderCode extra the service must find the unprinted paid order by itself, and
        // afterwards the server must list no unprinted orders.
        String ticket = printedTicket(new Intent());
        assertTrue(ticket, ticket.contains("单号  " + goOutCode));
        assertTrue(ticket, ticket.contains("供应商  果之星鲜果批发"));
        assertTrue(ticket, ticket.contains("烟台红富士苹果") && ticket.contains("海南香蕉"));
        // 2 boxes at 80 and 3 kg at 4 make 172; the service fee (small commission) is 1% of it
        assertTrue(ticket, ticket.contains("小额佣金        1.72元"));
        // 172 + 1.72 commission = 173.72.
        assertTrue(ticket, ticket.contains("总计金额        173.72元"));
        // Totals are kept per package type: the 2 boxes and the 3 kg are reported separately.
        assertTrue(ticket, ticket.contains("总计箱数        2箱") && ticket.contains("总计散装        3公斤"));
        assertTrue(client.getGoOutAction().findUnPrintF2FOrders().getObj().isEmpty());
    }

    @Test
    public void testOrderPrintsTestTicket() throws Exception {
        StubServerRule.login(client);
        StubServerRule.Answer<String> simulated = new StubServerRule.Answer<>();
        // simulation creates a test order on the server and answers with its code.
        client.getFTFAction().simulation(1, simulated);
        String code = await(simulated);

        String ticket = printedTicket(new Intent().putExtra("orderCode", code));
        assertTrue(ticket, ticket.contains("测试打印"));
        // A test order prints a test ticket that does not show the order's code.
        assertFalse(ticket, ticket.contains(code));
    }

    @Test
    public void ordersAskedWhileLoggedOutPrintOnceAfterLogin() throws Exception {
        StubServerRule.login(client);
        String paid = paidSelfOrder();
        StubServerRule.Answer<String> simulated = new StubServerRule.Answer<>();
        client.getFTFAction().simulation(1, simulated);
        String test = await(simulated);
        StubServerRule.Answer<Void> out = new StubServerRule.Answer<>();
        // Logging out makes the service's order fetches fail until the login further down.
        client.getUserAction().loginOut(out);
        out.await();

        // the fetches fail until the login, so each order waits for its retry; meanwhile the paid
        // order is asked again (a push after a tap on 打印) and the polls find it still unprinted;
        // the login waits for the test order's failed fetch
        EventBus.getDefault().register(this);
        printer = Robolectric.buildService(PrintService.class, new Intent().putExtra("orderCode", paid)).create().startCommand(0, 1);
        // A second start with the same intent asks for the paid order again.
        printer.startCommand(0, 2);
        // withIntent swaps the intent, so start 3 asks for the test order.
        printer.withIntent(new Intent().putExtra("orderCode", test)).startCommand(0, 3);
        // The service's log line naming the test code shows that the test order's fetch has
        // already run.
        waitFor(() -> ShadowLog.getLogsForTag("PrintService").stream().anyMatch(log -> log.msg.contains(test)));
        StubServerRule.login(client);
        // Exactly two "printOver" events: the paid order, asked twice and also seen by the polls,
        // still prints once.
        waitFor(() -> events.size() == 2);
        // Exactly one of the two tickets is a test ticket, so tickets 1 and 2 belong to different
        // orders.
        assertTrue("one ticket for each order", ticket(1).contains("测试打印") != ticket(2).contains("测试打印"));
        assertTrue(client.getGoOutAction().findUnPrintF2FOrders().getObj().isEmpty());
    }

    /**
     * Sets the clock to the given hour, sends a notification-type push with the extra map to
     * FMessageReceiver, and runs the main looper so the receiver can act; returns the service it
     * started, or null.
     */
    private Intent pushAt(int hour, String extraMap) {
        Calendar at = Calendar.getInstance();
        at.set(2030, Calendar.MARCH, 1, hour, 0, 0);
        SystemClock.setCurrentTimeMillis(at.getTimeInMillis());
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_RECEIVE).setClass(app, FMessageReceiver.class)
                .putExtra(MessageReceiver.EXTRA_TYPE, MessageReceiver.TYPE_NOTIFICATION)
                .putExtra(MessageReceiver.EXTRA_TITLE, "收款成功")
                .putExtra(MessageReceiver.EXTRA_EXTRA_MAP, extraMap));
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    @Config(instrumentedPackages = "com.galrilix.core.util") // so TimeUtil's clock is SystemClock's
    public void paidPushPrintsOnSunmiOutsideQuietHours() {
        ShadowSystemProperties.override("ro.product.brand", "SUNMI");
        String paid = "{\"SourceType\":\"F2F_SuccessPay\",\"SourceId\":\"F77\"}";
        // The push at 10 o'clock starts no service.
        assertNull(pushAt(10, paid));
        // The same push at 19 o'clock starts PrintService for order F77.
        Intent start = pushAt(19, paid);
        assertEquals(PrintService.class.getName(), start.getComponent().getClassName());
        assertEquals("F77", start.getStringExtra("orderCode"));
        // a notification with other extras prints nothing
        assertNull(pushAt(19, "{\"Title\":\"新订单\"}"));
    }

    @Test
    public void newerVersionDownloadsAndInstallsApk() throws Exception {
        StubServerRule.login(client);
        // With LOGIN_IN set, MainActivity goes on to its version check, which shows the update
        // dialog when the server offers a newer version.
        SPUtil.put(app, "LOGIN_IN", true);
        StubServerRule.setup(MainActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the dialog starts UpdateService with the apkUrl extra that is read below.
        dialog.findViewById(R.id.id_btn_ok).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());

        // as on a device, the public Download folder lies in external storage (FileProvider's external-path)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The service downloads the APK and then starts the install activity, which is awaited
        // below.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed to the installer through a content URI of the app's own FileProvider.
        assertEquals("com.hg.fruitstar.ws.provider", install.getData().getAuthority());
        String url = start.getStringExtra("apkUrl");
        byte[] served = new URL(url).openStream().readAllBytes();
        // The saved file is named from the MD5 of the URL and must hold exactly the bytes the URL
        // serves.
        assertArrayEquals(served, Files.readAllBytes(new File(FileUtil.getApkFilePath(StringUtil.md5(url))).toPath()));
    }

    @Test
    public void sendFileHandsWeChatTheFile() throws Exception {
        // A package posing as WeChat, with the open-SDK version in its metadata, so that the SDK
        // treats it as installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x27000D00);
        shadowOf(app.getPackageManager()).installPackage(weChat);
        File file = new File(app.getFilesDir(), "report.xls");
        // Three arbitrary bytes are enough, since only the path travels in the request.
        Files.write(file.toPath(), new byte[]{1, 2, 3});

        WxApiUtil.sendFile("报表", file.getPath());
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // The request is rebuilt from the intent's extras to read exactly what was sent.
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        assertEquals("报表", req.message.title);
        // a WeChat that reads FileProvider URIs gets the file through one
        assertEquals("content://com.hg.fruitstar.ws.provider/files/report.xls", ((WXFileObject) req.message.mediaObject).filePath);
    }
}
