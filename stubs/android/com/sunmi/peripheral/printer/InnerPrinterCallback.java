// Stand-in for the SUNMI printer library (com.sunmi.peripheral.printer), not served on Maven Central:
// told when the inner printer service connects or goes away.
package com.sunmi.peripheral.printer;

public abstract class InnerPrinterCallback {
    protected abstract void onConnected(SunmiPrinterService service);

    protected abstract void onDisconnected();
}
