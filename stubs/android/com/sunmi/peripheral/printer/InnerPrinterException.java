// Stand-in for the SUNMI printer library (com.sunmi.peripheral.printer), not served on Maven Central:
// thrown when the inner printer service cannot be bound or unbound.
package com.sunmi.peripheral.printer;

public class InnerPrinterException extends Exception {
    public InnerPrinterException(String message) {
        super(message);
    }
}
