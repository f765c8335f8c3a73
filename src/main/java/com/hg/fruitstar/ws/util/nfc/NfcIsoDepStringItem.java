/*
 * Reads a string item from an IsoDep card and encodes string values for writing. getValue
 * connects, sends three commands in order, and returns the bytes between the item's start and end
 * addresses, formatted by buildValue. Any status word other than 0x9000 ends the read with an
 * empty string. getCode splits off the two-byte status word and leaves the data in the res field,
 * which getValue then slices. getValueByte converts the string with BytesUtil and appends two 0xff
 * separator bytes.
 */
package com.hg.fruitstar.ws.util.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.hg.fruitstar.ws.util.BytesUtil;

import java.io.IOException;
import java.util.Arrays;

public class NfcIsoDepStringItem extends NfcIsoDepItemBase {

	private byte seprator = (byte) 0xff;
	private int sepratorCount = 2;
	/**
	 * Defaults to 62 unless the two-argument constructor supplies a count.
	 */
	private short _byteCount = 62;
	private String encodingCode = "gbk";

	public NfcIsoDepStringItem(String key ) {
		super(key);
	}

	public NfcIsoDepStringItem(String key, short byteCount) {
		super(key);
		_byteCount = byteCount;
	}

	@Override
	protected String buildValue(byte[] values) {
		return BytesUtil.getHexStringFromBytes(values, true);
	}

	@Override
	public byte[] getValueByte(Object obj) throws NfcException {

		try {
			byte[] stringBytes = BytesUtil.getBytesFromDecString((String)obj);
			// Two string bytes b0 b1 become four: b0 b1 0xff 0xff.
			byte[] result = new byte[stringBytes.length + sepratorCount];

			for (int i = 0; i < result.length; i++) {
				if (i < result.length - sepratorCount) {
					result[i] = stringBytes[i];
				} else {
					result[i] = seprator;
				}
			}

			return result;

		} catch (Exception e) {
			// Any failure, including a non-String argument, is reported as TypeCastFailed and the
			// cause is dropped.
			throw new NfcException( NfcErrorCode.TypeCastFailed, "Object cannot cast to the String." );
		}

	}

    private byte[] res;
    // Returns the trailing status word and keeps the response data in res.
    private int getCode(byte[] data) {

        // Trailing bytes 0x90 0x00 give 0x9000; masking keeps each byte unsigned before combining.
        int code = (((data[data.length - 2] & 0xff) << 8)) | (data[data.length - 1] & 0xff);
        // Each call overwrites res, so getValue slices the data from the last response.
        res = Arrays.copyOf(data, data.length - 2);

        return code;
    }

	@Override
	public String getValue(Tag tag) throws NfcException {

		IsoDep isoDep = IsoDep.get(tag);

		short startAddress = getStartAddress();
		short endAddress = getEndAddress();

		try {
			isoDep.connect();

			// select master file 3F00
			byte[] response = isoDep.transceive(BytesUtil.hexToBytes("00A40000023F00"));
            if(getCode(response) != 0x9000) {
                return "";
            }

			// select file 0005
			response = isoDep.transceive(BytesUtil.hexToBytes("00A40000020005"));
            if(getCode(response) != 0x9000) {
                return "";
            }

            // read binary from short file id 5
			response = isoDep.transceive(BytesUtil.hexToBytes("00b0850000002C"));
            if(getCode(response) != 0x9000) {
                return "";
            }

			// Start 4 and end 10 take six bytes starting at offset 4 of the response data.
			byte[] value = BytesUtil.subBytes(res, startAddress,
					endAddress - startAddress);

			return buildValue(value);
		} catch (IOException e) {
			throw new NfcException(NfcErrorCode.TemporaryError, "Get response, what it is not successfully.", e);
		} finally {
			try {
				// Runs after a value, an early empty return or an IOException alike.
				isoDep.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public int getByteCount() {
		return _byteCount;
	}

    @Override
    public String getType() {
        return "String";
    }
}
