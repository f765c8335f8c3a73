/*
 * Keeps one RFCOMM socket to the bonded printer named InnerPrinter, shared by every caller:
 * connectBlueTooth opens it, sendData writes to it and disconnectBlueTooth closes it. All three
 * lock the class, so a write never overlaps a connect or a close.
 */
package com.hg.fruitstar.ws.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Talks to the bonded inner printer ("InnerPrinter") over an RFCOMM serial port socket.
 */
public class BluetoothUtil {
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String PRINTER_NAME = "InnerPrinter";
    private static BluetoothSocket socket;

    public static synchronized void connectBlueTooth(Context context) throws IOException {
        // An open connection is reused, so calling connect before each print opens the socket only
        // once.
        if (socket != null && socket.isConnected()) {
            return;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            throw new IOException("蓝牙不可用");
        }
        // Only bonded devices are searched, so the printer must be paired first, and the first
        // device with that exact name is used.
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (PRINTER_NAME.equals(device.getName())) {
                socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
                // connect blocks until the link is up or throws; a socket left unconnected is
                // replaced on the next call because isConnected is then false.
                socket.connect();
                return;
            }
        }
        throw new IOException("未找到已配对的内置打印机");
    }

    public static synchronized void sendData(byte[] bytes) throws IOException {
        if (socket == null) {
            throw new IOException("打印机未连接");
        }
        socket.getOutputStream().write(bytes);
        socket.getOutputStream().flush();
    }

    public static synchronized void disconnectBlueTooth(Context context) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cleared so the next connect builds a new socket.
            socket = null;
        }
    }
}
