package com.hg.fruitstar.ws.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * ESC/POS commands for the ticket printer.
 */
public class ESCUtil {
    private static final byte ESC = 0x1B, FS = 0x1C, GS = 0x1D, LF = 0x0A;

    /** ESC @: clears the print settings. */
    public static byte[] init_printer() {
        return new byte[]{ESC, '@'};
    }

    /** FS &: double-byte (Chinese) characters on, so single-byte mode off. */
    public static byte[] singleByteOff() {
        return new byte[]{FS, '&'};
    }

    /** FS C n: the double-byte code system; 0xFF is UTF-8 on SUNMI printers. */
    public static byte[] setCodeSystem(byte charset) {
        return new byte[]{FS, 'C', charset};
    }

    public static byte[] alignLeft() {
        return new byte[]{ESC, 'a', 0};
    }

    public static byte[] alignCenter() {
        return new byte[]{ESC, 'a', 1};
    }

    public static byte[] boldOn() {
        return new byte[]{ESC, 'E', 1};
    }

    public static byte[] boldOff() {
        return new byte[]{ESC, 'E', 0};
    }

    /** GS ! n: characters num times as wide and as high (1 to 8; 1 is the normal size). */
    public static byte[] fontSizeSetBig(int num) {
        int n = Math.max(1, Math.min(8, num)) - 1;
        return new byte[]{GS, '!', (byte) (n << 4 | n)};
    }

    public static byte[] setFontSize(byte size) {
        return fontSizeSetBig(size);
    }

    public static byte[] nextLine(int lineNum) {
        byte[] result = new byte[lineNum];
        Arrays.fill(result, LF);
        return result;
    }

    /**
     * GS ( k: a QR code of the text, modules of moduleSize dots, errorLevel 0 to 3 (L, M, Q, H).
     */
    public static byte[] getPrintQRCode(String code, int moduleSize, int errorLevel) {
        byte[] data = code.getBytes(StandardCharsets.UTF_8);
        int len = data.length + 3;
        byte[] head = {
                GS, '(', 'k', 3, 0, 49, 67, (byte) moduleSize,
                GS, '(', 'k', 3, 0, 49, 69, (byte) (48 + errorLevel),
                GS, '(', 'k', (byte) len, (byte) (len >> 8), 49, 80, 48};
        byte[] print = {GS, '(', 'k', 3, 0, 49, 81, 48};
        return BytesUtil.byteMerger(BytesUtil.byteMerger(head, data), print);
    }

    /**
     * Pads with spaces to width print columns; CJK and full-width characters take two columns.
     * Longer text is returned as it is.
     */
    public static String rightPad(String text, int width) {
        int columns = 0;
        for (int i = 0; i < text.length(); i++) {
            columns += text.charAt(i) >= 0x2E80 ? 2 : 1;
        }
        StringBuilder sb = new StringBuilder(text);
        for (; columns < width; columns++) {
            sb.append(' ');
        }
        return sb.toString();
    }
}
