package com.hg.fruitstar.ws.util;

import java.util.Arrays;

/**
 * Byte array helpers for the printer data and the NFC card fields.
 */
public class BytesUtil {

    public static byte[] byteMerger(byte[] first, byte[] second) {
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /** Count bytes from begin; bytes past the end of src come out as 0. */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        return Arrays.copyOfRange(src, begin, begin + count);
    }

    /** "00A4" gives {0x00, (byte) 0xA4}. */
    public static byte[] hexToBytes(String hex) {
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }

    /**
     * Upper-case hex digits of the bytes. With untilSeparator the text ends before the first F digit,
     * which ends packed decimal digits: {0x12, 0x3F, 0xFF, 0xFF} gives "123".
     */
    public static String getHexStringFromBytes(byte[] bytes, boolean untilSeparator) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        int end = sb.indexOf("F");
        return untilSeparator && end >= 0 ? sb.substring(0, end) : sb.toString();
    }

    /** Decimal digits packed two to a byte, an odd count ending in an F digit: "123" gives {0x12, 0x3F}. */
    public static byte[] getBytesFromDecString(String digits) {
        if (!digits.matches("\\d*")) {
            throw new NumberFormatException("not decimal digits: " + digits);
        }
        return hexToBytes(digits.length() % 2 == 0 ? digits : digits + "F");
    }
}
