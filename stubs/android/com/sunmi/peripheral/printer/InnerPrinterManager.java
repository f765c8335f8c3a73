// Stand-in for the SUNMI printer library (com.sunmi.peripheral.printer), not served on Maven Central:
// binds the inner printer device, here a SunmiPrinterService writing into the context's files folder.
package com.sunmi.peripheral.printer;

import android.content.Context;

public class InnerPrinterManager {
    private static final InnerPrinterManager INSTANCE = new InnerPrinterManager();

    public static InnerPrinterManager getInstance() {
        return INSTANCE;
    }

    public boolean bindService(Context context, InnerPrinterCallback callback) throws InnerPrinterException {
        if (context == null || callback == null) {
            throw new InnerPrinterException("bindService needs a context and a callback");
        }
        callback.onConnected(new SunmiPrinterService(context.getFilesDir()));
        return true;
    }

    public void unBindService(Context context, InnerPrinterCallback callback) throws InnerPrinterException {
        if (context == null || callback == null) {
            throw new InnerPrinterException("unBindService needs a context and a callback");
        }
        callback.onDisconnected();
    }
}
