/*
 * Stores an Integer as four big-endian bytes on an IsoDep card, and buildValue turns the bytes
 * read back into an Integer.
 */
package com.hg.fruitstar.ws.util.nfc;

import java.nio.ByteBuffer;

/**
 * A 4-byte big-endian int on an IsoDep card.
 */
public class NfcIsoDepIntItem extends NfcIsoDepItemBase {

	public NfcIsoDepIntItem(String key) {
		super(key);
	}

	@Override
	protected Integer buildValue(byte[] values) {
		return ByteBuffer.wrap(values).getInt();
	}

	@Override
	public byte[] getValueByte(Object obj) throws NfcException {
		// instanceof is false for null as well, so null is refused with TypeCastFailed.
		if (!(obj instanceof Integer)) {
			throw new NfcException(NfcErrorCode.TypeCastFailed, "Object cannot cast to the Integer.");
		}
		return ByteBuffer.allocate(4).putInt((Integer) obj).array();
	}

	@Override
	public int getByteCount() {
		return 4;
	}

	@Override
	public String getType() {
		return "Int";
	}
}
