/*
 * Keeps a foreground service running that prints order receipts on the device's built-in Sunmi
 * printer. Order codes come from start intents and from a background thread that polls the server;
 * both wrap each code in a Bundle and pass it to addMessageToQueue, which hands it to one
 * work-thread Handler. The handler fetches the order, builds ESC/POS bytes through ESCUtil, sends
 * them to the printer service and then reports the order as printed. A Bundle that cannot be
 * finished yet goes back through addMessageToQueue, is parked in mWaitingQueue and is replayed by
 * the handler. Its retry state (cached response, retry count, next run time, printed flag) travels
 * in its own extras.
 */
package com.hg.fruitstar.ws;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.galrilix.api.ApiResponse;
import com.galrilix.api.HttpApi;
import com.galrilix.core.ActionClient;
import com.galrilix.core.service.BaseService;
import com.galrilix.core.util.MessageEvent;
import com.galrilix.core.util.NumberUtil;
import com.galrilix.core.util.TimeUtil;
import com.galrilix.model.GoOutAndOrderListModel;
import com.galrilix.model.PackageTypeEnum;
import com.galrilix.model.SaOrderListItemModel;
import com.galrilix.model.SaOrderListModel;
import com.hg.fruitstar.ws.activity.MainActivity;
import com.hg.fruitstar.ws.util.BluetoothUtil;
import com.hg.fruitstar.ws.util.BytesUtil;
import com.hg.fruitstar.ws.util.ESCUtil;
import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.InnerPrinterException;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.SunmiPrinterService;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;

public class PrintService extends BaseService {
    /**
     * Channel id shared by the channel created in onCreate on Android O and later and by the
     * foreground notification built in onStartCommand.
     */
    private static final String CHANNEL_ID = "S01";
    /**
     * The Bundles in hand: queued, parked or being printed. Bundle does not override equals, so
     * this set only recognises the very same Bundle instance. A retried Bundle is still in it and
     * is routed to mWaitingQueue; a Bundle leaves it once handled without being re-queued. Only
     * the work thread re-queues, so only it uses mWaitingQueue; the set is used under this lock.
     */
    private final HashSet<Bundle> mMessageSet = new HashSet<>();
    /**
     * FIFO of parked, re-queued Bundles; addMessageToQueue offers to it under the service lock,
     * and handleMessage polls one after each message it handles.
     */
    private final Queue<Bundle> mWaitingQueue = new LinkedList<>();
    /**
     * Bound to the "work thread" looper, so print jobs run strictly one after another and their
     * blocking network and printer calls stay off the main thread.
     */
    private Handler mHandler;
    /**
     * The only message code sent; handleMessage ignores any other what value.
     */
    private static final int NEW_INTENT_COMING = 0;
    private static final String TAG = "PrintService";
    private PowerManager.WakeLock wakeLock = null;//获取电源锁，保持该服务在屏幕熄灭时仍然获取CPU时，保持运行

    /**
     * Started in the constructor; onDestroy stops it through isRunning and interrupt().
     */
    private Thread mHeartThread;
    /**
     * Volatile so the polling thread sees the false written by onDestroy on the main thread.
     */
    private volatile boolean isRunning = true;

    /**
     * Polls the server every 1.5 s for unprinted orders. Every poll wraps each code in a new
     * Bundle, which addMessageToQueue drops while a Bundle of the same order is still in hand.
     */
    private Runnable heartRunnable = new Runnable() {

        @Override
        public void run() {
            while (isRunning) {
                try {
                    Thread.sleep(1500);
                    // Runs on the polling thread; an unsuccessful response is ignored and simply
                    // asked for again on the next 1.5 s tick.
                    ApiResponse<List<String>> apiResponse = actionClient.getGoOutAction().findUnPrintF2FOrders();
                    if (apiResponse.isSuccess()) {
                        if (apiResponse.getObj().size() > 0) {
                            for(String orderCode:apiResponse.getObj()){
                                Bundle data = new Bundle();
                                data.putString("orderCode", orderCode);
                                addMessageToQueue(data);
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Catching InterruptedException from sleep clears the interrupted flag, so after
                // that case the loop ends through isRunning; this check catches an interrupt that
                // lands during the network call, where the flag stays set.
                if (mHeartThread.isInterrupted()) break;
            }
        }

    };

    /**
     * A new Bundle goes straight to the work thread, unless a Bundle of the same order is in hand.
     * A Bundle seen before is parked, and the handler moves one parked Bundle back after each
     * message it handles. The polling thread, the main thread and the work thread all call this.
     */
    private synchronized void addMessageToQueue(Bundle data) {
        // Membership is by identity, so only a Bundle that came back through reTry or reTryWhenEx
        // is found here and parked.
        if (!mMessageSet.contains(data)) {
            // Example: polling returns order A every 1.5 s while A's Bundle waits out a 2 s retry
            // delay; each fresh Bundle for A matches here and is dropped, so at most one Bundle
            // per order code is in hand.
            for (Bundle queued : mMessageSet) {
                if (queued.getString("orderCode").equals(data.getString("orderCode"))) {
                    return;
                }
            }
            mMessageSet.add(data);
            // 发送数据
            Message msg = mHandler.obtainMessage(
                    NEW_INTENT_COMING, data);
            // Only the bookkeeping runs under the lock; the print itself happens later on the work
            // thread.
            mHandler.sendMessage(msg);

        }else{
            mWaitingQueue.offer(data);
        }
    }

    /**
     * Taken from the application object at construction; used by both the polling thread and the
     * work thread.
     */
    private ActionClient actionClient = ((YApplication) YApplication.app).getActionClient();

    /**
     * Set and cleared by mBindCallBack; startPrintV2 reads null as "not connected yet" and
     * rebinds.
     */
    private SunmiPrinterService mPrinterService;

    private InnerPrinterCallback mBindCallBack = new InnerPrinterCallback() {
        @Override
        protected void onConnected(SunmiPrinterService service) {
            mPrinterService = service;
        }

        @Override
        protected void onDisconnected() {
            mPrinterService = null;
        }
    };
    /**
     * A failed bind is only logged; startPrintV2 calls this again on each pass while
     * mPrinterService is still null.
     */
    private void bindSunmiPrintService() {
        try {
            InnerPrinterManager.getInstance().bindService(this, mBindCallBack);
        } catch (InnerPrinterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs before onCreate, so both threads exist before the printer is bound; a job arriving that
     * early takes the rebind-and-retry path in startPrintV2.
     */
    public PrintService() {
        HandlerThread handlerThread = new HandlerThread("work thread",
                android.os.Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        mHandler = new WorkThreadHandler(handlerThread.getLooper());

        mHeartThread = new Thread(heartRunnable);
        mHeartThread.start();

    }

    @Override
    public void onCreate() {
        super.onCreate();

        PowerManager powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);//唤起电源锁，部分手机需要
        // Acquired with no timeout and held until onDestroy releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, PrintService.class.getName());
        wakeLock.acquire();
        bindSunmiPrintService();

        // Notification channels exist only from Android O; earlier versions build the notification
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = "优鲜汇商家版前台服务通知";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, importance);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(notificationChannel);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mHeartThread != null) {
            // Cleared before interrupting so the loop stops even when the interrupt only breaks
            // the sleep.
            isRunning = false;
            mHeartThread.interrupt();

        }
        if (wakeLock != null) {//释放电源锁
            wakeLock.release();
            wakeLock = null;

        }
        // Quitting the looper drops messages still queued for the work thread, including parked
        // retries, so those orders return only through a later poll or intent.
        mHandler.getLooper().quit();
        unBindService();
            stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String  orderCode = intent.getStringExtra("orderCode");
        // A start without an order code only refreshes the foreground notification.
        if(!TextUtils.isEmpty(orderCode)){
            Bundle data = new Bundle();
            data.putString("orderCode", orderCode);
            addMessageToQueue(data);
        }

        Intent notificationIntent = new Intent(this, MainActivity.class);
        // 设置PendingIntent
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, 0);

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("优鲜汇商家版")
                .setContentText("打印服务运行中")
                .setContentIntent(pendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.login_logo))
                .setSmallIcon(R.mipmap.icon_notificationbar_logo).build();
        int NOTIFY_ID = 1;
        // Called on every start command with the same id, so the one notification is replaced
        // rather than added.
        startForeground(NOTIFY_ID, notification);


        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so its order code is queued again.
        return START_REDELIVER_INTENT;
    }


    private final class WorkThreadHandler extends Handler {

        public WorkThreadHandler(Looper looper) {
            super(looper);

        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NEW_INTENT_COMING:
                    Bundle data = (Bundle) msg.obj;
                    String orderCode = data.getString("orderCode");
                    // startPrintV2 sets isPrinted to 1 once the bytes are committed; a Bundle
                    // re-queued after that passes through here without printing a second time.
                    int isPrinted = data.getInt("isPrinted", 0);
                    if (isPrinted == 0){
                        startPrintV2(orderCode, data);
                    }
                    // A Bundle parked by a retry during this call must stay in mMessageSet;
                    // removing it would let a newly polled Bundle for the same order pass the
                    // duplicate check.
                    synchronized (PrintService.this) {
                        if (!mWaitingQueue.contains(data)) {
                            mMessageSet.remove(data);
                        }
                    }
                    // One parked Bundle is replayed per handled message. A Bundle still waiting on
                    // its execTime therefore cycles through here on every pass until its 2 s have
                    // gone by.
                    if (!mWaitingQueue.isEmpty()) {
                        Bundle waitData = mWaitingQueue.poll();
                        sendMessage(obtainMessage(NEW_INTENT_COMING, waitData));
                    }
            }
        }
    }

    /**
     * Caps the retries counted by reTryWhenEx; the unbound-printer and not-yet-due paths use
     * reTry, which does not count.
     */
    private static final int MAX_TIMES = 30;

    /**
     * Returns after re-queuing when the printer is unbound or execTime is still ahead; otherwise
     * loads the order, prints it and reports it. Returning without re-queuing lets handleMessage
     * drop the Bundle from mMessageSet.
     */
    private void startPrintV2(final String orderCode, Bundle data) {
        if (mPrinterService == null) {
            bindSunmiPrintService();
            // Blocks the work thread for 500 ms to give the bind callback time to arrive; the
            // Bundle then loops through the waiting queue uncounted until a connection exists.
            SystemClock.sleep(500);
            reTry(data);
            return;
        }
        // Zero means no delay was set; only reTryWhenEx writes execTime.
        long execTime = data.getLong("execTime", 0);
        if(execTime != 0){
            if(execTime > TimeUtil.getNowDate().getTime()){
                //预计执行时间大于此刻事件，不执行 重新加入队列继续等待
                reTry(data);
                return;
            }
        }

        GoOutAndOrderListModel model;
        ApiResponse<GoOutAndOrderListModel> apiResponse;
        try {
            // After the first successful fetch the response is kept in the Bundle, so a retry
            // skips the network call.
            apiResponse = (ApiResponse<GoOutAndOrderListModel>) data.getSerializable("data");
            if (apiResponse == null) {
                apiResponse = actionClient.getGoOutAction().findByOrderCode(orderCode);
                if (!apiResponse.isSuccess()) {
                    // A failed fetch is turned into an exception so it takes the counted retry
                    // path below.
                    throw new IOException("获取打印数据失败！订单号：" + orderCode + "\n" + apiResponse.getMsg());
                }
            }

            if (apiResponse.getObj() != null) {
                data.putSerializable("data", apiResponse);
            } else {
                // A successful response with no body ends the job without a retry; handleMessage
                // then drops the Bundle.
                return;
            }
            model = apiResponse.getObj();
        } catch (Exception e) {
            reTryWhenEx(data);
            return;
        }


        try {
            byte[] printData;
            // 标题以“打印测试”开头的订单只打印测试小票
            if(model.getOrderModels().get(0).getItems().get(0).getTitle().startsWith("打印测试")){
                printData = getTestPrintData();
            }else {
                printData = getPrintData(model);
            }
            // Both builders return null when building the bytes throws.
            if (printData == null) {
                throw new IOException("生成打印数据失败！订单号：" + orderCode);
            }
            // The bytes are sent inside a printer-buffer transaction and printed when it is
            // committed.
            mPrinterService.enterPrinterBuffer(true);
            mPrinterService.sendRAWData(printData, null);
            mPrinterService.commitPrinterBuffer();
            // Marked before the server report so that a failure below cannot lead to the receipt
            // being printed again.
            data.putInt("isPrinted",1);
            int sendFailedTimes = 0;
            boolean isPrinted = false;
            // Up to three report attempts. Example: two timeouts and then success makes three
            // calls, and three timeouts stop after the third; "printOver" is posted either way.
            while (true) {
                isPrinted = setPrinted(model.getCode());
                sendFailedTimes++;
                if (isPrinted || sendFailedTimes >= 3) {
                    EventBus.getDefault().post(new MessageEvent("printOver", ""));
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception here, including from the printer calls, takes the counted retry; if
            // isPrinted is already 1, that retry only passes through handleMessage.
            reTryWhenEx(data);
        }




    }

    private void reTry(Bundle data) {
        addMessageToQueue(data);
    }

    private void reTryWhenEx(Bundle data){
        String orderCode = data.getString("orderCode");
        // Example: the first failure reads 0, stores 1 and sets execTime to now plus 2000 ms. At
        // the 30th failure iTimes is 30, so the Bundle is not re-added; handleMessage drops it,
        // and a later poll starts a fresh Bundle counting from 0.
        int iTimes = data.getInt("iTimes", 0);

        Log.d(TAG, "reTryWhenEx:"+orderCode+",iTimes："+iTimes);
        if(iTimes < MAX_TIMES){

            iTimes++;
            data.putInt("iTimes", iTimes);

            Calendar   calendar   =   Calendar.getInstance();
            calendar.setTime(TimeUtil.getNowDate());
            calendar.add(Calendar.SECOND, 2);//预计2秒钟后再执行
            data.putLong("execTime", calendar.getTime().getTime());

            addMessageToQueue(data);
        }
    }

    /**
     * An unbind failure is only logged, so onDestroy still goes on to stopForeground.
     */
    private void unBindService(){

        try {
            InnerPrinterManager.getInstance().unBindService(this, mBindCallBack);
        } catch (InnerPrinterException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }
    /**
     * Bluetooth variant: connects, loads or reuses the cached response, sends getPrintData bytes
     * and reports once. Any exception re-adds the Bundle with no count or delay, and the finally
     * block disconnects whether or not sending worked.
     */
    private void startPrint(final String orderCode, Bundle data) {
        GoOutAndOrderListModel model;
        ApiResponse<GoOutAndOrderListModel> apiResponse;
        try {

            BluetoothUtil.connectBlueTooth(getApplicationContext());
            if (data.get("data") == null) {
                apiResponse = actionClient.getGoOutAction().findByOrderCode(orderCode);
                data.putSerializable("data", apiResponse);
            } else {
                apiResponse = (ApiResponse<GoOutAndOrderListModel>) data.getSerializable("data");
            }

            if (!apiResponse.isSuccess()) {
                throw new IOException("获取打印数据失败！订单号：" + orderCode);
            }

            if (apiResponse.getObj() != null) {
                model = apiResponse.getObj();
                BluetoothUtil.sendData(getPrintData(model));
                setPrinted(model.getCode());
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            addMessageToQueue(data);
            e.printStackTrace();

        } finally {
            BluetoothUtil.disconnectBlueTooth(getApplicationContext());
        }

    }

    /**
     * True on success, and also on any failure whose event is neither a connect timeout nor
     * unknown, since && binds tighter than ||; only those two events make startPrintV2 try again.
     */
    private boolean setPrinted(final String goOutCode) {

        ApiResponse<Void> apiResponse = actionClient.getGoOutAction().printByGoOutCode(goOutCode);
        return apiResponse.isSuccess() || !HttpApi.CONNECT_TIME_OUT.equals(apiResponse.getEvent()) && !HttpApi.UNKNOWN.equals(apiResponse.getEvent());

    }

    /**
     * Fixed sample receipt in which only the print time changes; returns null if any step throws.
     */
    private byte[] getTestPrintData() {
        byte[] textData = new byte[0];
        try {
            // Every receipt opens with printer init, single-byte mode off and the code-system
            // setting before any UTF-8 text.
            textData = BytesUtil.byteMerger(ESCUtil.init_printer(), ESCUtil.singleByteOff());
            textData = BytesUtil.byteMerger(textData, ESCUtil.setCodeSystem((byte) 0xFF));
            textData = BytesUtil.byteMerger(textData, ESCUtil.alignCenter());

            textData = BytesUtil.byteMerger(textData, ESCUtil.boldOn());
            textData = BytesUtil.byteMerger(textData, ESCUtil.fontSizeSetBig(2));
            textData = BytesUtil.byteMerger(textData, "测试打印\n".getBytes("utf-8"));
            textData = BytesUtil.byteMerger(textData, ESCUtil.nextLine(1));//打印空白1

            textData = BytesUtil.byteMerger(textData, ESCUtil.boldOff());
            textData = BytesUtil.byteMerger(textData, ESCUtil.fontSizeSetBig(1));
            textData = BytesUtil.byteMerger(textData, "单号  C2017071111111111\n".getBytes("utf-8"));
            textData = BytesUtil.byteMerger(textData, ESCUtil.nextLine(1));//打印空白1
            textData = BytesUtil.byteMerger(textData, "示例果品批发市场\n".getBytes("utf-8"));
            textData = BytesUtil.byteMerger(textData, "-----------------------\n".getBytes("utf-8"));
            textData = BytesUtil.byteMerger(textData, "优鲜汇示例市场\n".getBytes("utf-8"));
            textData = BytesUtil.byteMerger(textData, ESCUtil.nextLine(1));
            textData = BytesUtil.byteMerger(textData, ESCUtil.getPrintQRCode("http://qr.vendor.example/d/index?isrt=true", 6, 3));

            //打印二维码，此处的数据只是测试数据，切勿直接拿来测试。
            textData = BytesUtil.byteMerger(textData, ESCUtil.nextLine(2));//打印空白2
            textData = BytesUtil.byteMerger(textData, ESCUtil.boldOn());
            textData = BytesUtil.byteMerger(textData, ("打印时间     " + TimeUtil.getCurrentTime() + "\n").getBytes("utf-8"));
            textData = BytesUtil.byteMerger(textData, ESCUtil.nextLine(2));

            textData = BytesUtil.byteMerger(textData, ESCUtil.fontSizeSetBig(1));
            textData = BytesUtil.byteMerger(textData, ESCUtil.alignCenter());
            textData = BytesUtil.byteMerger(textData, "当日有效 隔日作废\n".getBytes("utf-8"));
            textData = BytesUtil.byteMerger(textData, "出门凭证 撕毁无效\n".getBytes("utf-8"));


            textData = BytesUtil.byteMerger(textData, ESCUtil.nextLine(3));//打印空白3


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return textData;
    }
    /**
     * Builds one receipt for the whole order: a title, one block per shop order with its items,
     * then totals, the print time and a stub. It returns null if any step throws, for example
     * trim() on a null item title.
     */
    private byte[] getPrintData(GoOutAndOrderListModel order) {
        byte[] textData = new byte[0];

        double smallCommission = 0;
        double money = 0;
        int totalPackageCount = 0, totalLooseCount = 0;
        try {
            int shopCount = 0;
            textData = BytesUtil.byteMerger(ESCUtil.init_printer(), ESCUtil.singleByteOff());
            textData = BytesUtil.byteMerger(textData, ESCUtil.setCodeSystem((byte) 0xFF));
            textData = BytesUtil.byteMerger(textData, ESCUtil.alignCenter());

            // The order counts as delivery when any shop order has a receiptId above 0. Combined
            // with isRt this picks the title; for example isRt true with one receipt gives
            // "会员配送单".
            boolean f2f = false;
            for (SaOrderListModel shopOdr : order.getOrderModels()) {
                if (shopOdr.getReceiptId() > 0) {
                    f2f = true;
                    break;
                }
            }
            String strDeliv = f2f ? "配送" : "出门";

            textData = BytesUtil.byteMerger(textData, ESCUtil.boldOn());
            textData = BytesUtil.byteMerger(textData, ESCUtil.fontSizeSetBig(2));
            textData = BytesUtil.byteMerger(textData, ((order.isRt() ? "会员" : "供应商") + strDeliv + "单\n").getBytes("utf-8"));
            textData = BytesUtil.byteMerger(textData, ESCUtil.nextLine(1));//打印空白1

            textData = BytesUtil.byteMerger(textData, ESCUtil.boldOff());
            textData = BytesUtil.byteMerger(textData, ESCUtil.fontSizeSetBig(1));
            textData = BytesUtil.byteMerger(textData, ("单号  " + order.getCode() + "\n").getBytes("utf-8"));
            textData = BytesUtil.byteMerger(textData, ESCUtil.nextLine(1));//打印空白1

            textData = BytesUtil.byteMerger(textData, "示例批发市场\n".getBytes("utf-8"));
            textData = BytesUtil.byteMerger(textData, "-----------------------\n".getBytes("utf-8"));
            textData = BytesUtil.byteMerger(textData, ESCUtil.boldOn());
            for (SaOrderListModel shopOdr : order.getOrderModels()) {
                // Shop blocks are separated by two blank lines, with none before the first.
                if (shopCount > 0) {
                    textData = BytesUtil.byteMerger(textData, ESCUtil.nextLine(2));
                }
                shopCount++;
                textData = BytesUtil.byteMerger(textData, ESCUtil.boldOn());

                textData = BytesUtil.byteMerger(textData, ESCUtil.alignLeft());
                textData = BytesUtil.byteMerger(textData, ESCUtil.setFontSize((byte) 1));
                textData = BytesUtil.byteMerger(textData, ("供应商  " + shopOdr.getShopName() + "\n").getBytes("utf-8"));
                textData = BytesUtil.byteMerger(textData, ("        " + shopOdr.getShopOffCode() + "  " + shopOdr.getShopOffName() + "\n").getBytes("utf-8"));
                textData = BytesUtil.byteMerger(textData, ("会员  " + shopOdr.getBuyerUserName() + "\n").getBytes("utf-8"));

                // The balance belongs to the whole order, so it is repeated under every shop
                // block.
                if (!TextUtils.isEmpty(order.getBalance())) {
                    textData = BytesUtil.byteMerger(textData, ("余额  " + order.getBalance() + "\n").getBytes("utf-8"));

                }

                textData = BytesUtil.byteMerger(textData, ESCUtil.nextLine(1));//打印空白1

                for (SaOrderListItemModel item : shopOdr.getItems()) {
                    String strPackage = "";
                    String strCount = "";
                    double packageAmount = 0;
                    String strProdTitle = item.getTitle().trim();

                    // Loose items are counted in kilograms and boxed items in boxes; both are
                    // priced as packagePrice times count.
                    if (item.getPackageType() == PackageTypeEnum.散装) {
                        strPackage = "散装";
                        strCount = item.getCount() + "公斤";

                        packageAmount = item.getPackagePrice() * item.getCount();

                        totalLooseCount += item.getCount();
                    } else {
                        strPackage = item.getPackageWeight() + "公斤/箱";
                        strCount = item.getCount() + "箱";
                        packageAmount = item.getPackagePrice() * item.getCount();
                        totalPackageCount += item.getCount();
                    }
                    money += packageAmount;
                    // The title gets its own 20-wide line; package, count and price follow on one
                    // line, each padded to 10.
                    strProdTitle = ESCUtil.rightPad(strProdTitle, 20);
                    strPackage = ESCUtil.rightPad(strPackage, 10);
                    strCount = ESCUtil.rightPad(strCount, 10);
                    String strPrice = ESCUtil.rightPad(item.getPackagePrice() + "元", 10);

                    textData = BytesUtil.byteMerger(textData, (strProdTitle + "\n" + strPackage + strCount + strPrice + "\n").getBytes("utf-8"));


                }

                // Example: items at 12.5 × 4 = 50 and 8 × 2 = 16 give money 66; commissions of 1.5
                // and 2 give 3.5, so the printed total is 69.5.
                smallCommission += shopOdr.getSmallCommission();

            }
            textData = BytesUtil.byteMerger(textData, ESCUtil.nextLine(2));

            textData = BytesUtil.byteMerger(textData, ESCUtil.alignLeft());
            textData = BytesUtil.byteMerger(textData, ("小额佣金        " + NumberUtil.formatMoney(smallCommission) + "元\n").getBytes("utf-8"));
            textData = BytesUtil.byteMerger(textData, ("总计金额        " + NumberUtil.formatMoney(money + smallCommission) + "元\n").getBytes("utf-8"));
            textData = BytesUtil.byteMerger(textData, ("总计箱数        " + totalPackageCount + "箱\n").getBytes("utf-8"));
            textData = BytesUtil.byteMerger(textData, ("总计散装        " + totalLooseCount + "公斤\n").getBytes("utf-8"));
            textData = BytesUtil.byteMerger(textData, ESCUtil.nextLine(2));

            textData = BytesUtil.byteMerger(textData, ("打印时间     " + TimeUtil.getCurrentTime() + "\n").getBytes("utf-8"));
            textData = BytesUtil.byteMerger(textData, ESCUtil.nextLine(2));

            textData = BytesUtil.byteMerger(textData, ESCUtil.fontSizeSetBig(1));
            textData = BytesUtil.byteMerger(textData, ESCUtil.alignCenter());
            // The dashed line starts the stub, which repeats the print time and the validity
            // lines.
            textData = BytesUtil.byteMerger(textData, "--------------------------------\n".getBytes("utf-8"));
            textData = BytesUtil.byteMerger(textData, ESCUtil.nextLine(2));

            textData = BytesUtil.byteMerger(textData, ESCUtil.setFontSize((byte) 1));
            textData = BytesUtil.byteMerger(textData, ("打印时间     " + TimeUtil.getCurrentTime() + "\n").getBytes("utf-8"));
            textData = BytesUtil.byteMerger(textData, ESCUtil.nextLine(1));

            textData = BytesUtil.byteMerger(textData, ESCUtil.fontSizeSetBig(1));
            textData = BytesUtil.byteMerger(textData, "当日有效 隔日作废\n".getBytes("utf-8"));
            textData = BytesUtil.byteMerger(textData, "出门凭证 撕毁无效\n".getBytes("utf-8"));

            textData = BytesUtil.byteMerger(textData, ESCUtil.nextLine(3));//打印空白3


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return textData;

    }

}
