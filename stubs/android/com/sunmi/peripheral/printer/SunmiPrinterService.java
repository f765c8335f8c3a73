// Stand-in for the SUNMI inner printer (com.sunmi.peripheral.printer), a device: instead of paper,
// each printed ticket (the raw ESC/POS bytes) goes to its own file ticket-N.bin in the app's files folder.
package com.sunmi.peripheral.printer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SunmiPrinterService {
    private final File folder;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private boolean buffering;

    SunmiPrinterService(File folder) {
        this.folder = folder;
    }

    /** From now on sent data waits in the buffer; clean drops what is in it already. */
    public synchronized void enterPrinterBuffer(boolean clean) {
        if (clean) {
            buffer.reset();
        }
        buffering = true;
    }

    /** Buffers the bytes, or prints them at once outside a buffer. The callback may be null. */
    public synchronized void sendRAWData(byte[] data, Object callback) throws IOException {
        buffer.write(data);
        if (!buffering) {
            print();
        }
    }

    public synchronized void commitPrinterBuffer() throws IOException {
        print();
    }

    private void print() throws IOException {
        if (buffer.size() == 0) {
            return;
        }
        folder.mkdirs();
        int n = 1;
        File ticket;
        while ((ticket = new File(folder, "ticket-" + n + ".bin")).exists()) {
            n++;
        }
        try (FileOutputStream out = new FileOutputStream(ticket)) {
            buffer.writeTo(out);
        }
        buffer.reset();
    }
}
