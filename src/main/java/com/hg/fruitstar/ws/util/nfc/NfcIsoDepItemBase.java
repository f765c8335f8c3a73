package com.hg.fruitstar.ws.util.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.hg.fruitstar.ws.util.BytesUtil;

import java.io.IOException;
import java.util.Arrays;

/**
 * A keyed value at a byte range of the card's file 0005 (short file id 5 under master file 3F00),
 * read and written with ISO 7816 commands over IsoDep.
 */
public abstract class NfcIsoDepItemBase implements INfcItem {

	private final String _key;
	private short _startAddress;
	private short _endAddress;

	public NfcIsoDepItemBase(String key) {
		_key = key;
	}

	protected abstract Object buildValue(byte[] values);

	@Override
	public Object getValue(Tag tag) throws NfcException {
		return buildValue(transfer(tag, null));
	}

	@Override
	public void setValue(Tag tag, byte[] data) throws NfcException {
		if (data.length > getByteCount()) {
			throw new NfcException(NfcErrorCode.OverMaxLength, _key + " holds " + getByteCount() + " bytes, not " + data.length);
		}
		transfer(tag, data);
	}

	/** Fills the item with 0xff, the separator byte, so it reads as empty. */
	@Override
	public void setEmpty(Tag tag) throws NfcException {
		byte[] empty = new byte[getByteCount()];
		Arrays.fill(empty, (byte) 0xff);
		setValue(tag, empty);
	}

	/**
	 * With data null reads the item's bytes, else writes data at its start address (UPDATE BINARY).
	 */
	protected byte[] transfer(Tag tag, byte[] data) throws NfcException {
		IsoDep isoDep = IsoDep.get(tag);
		try {
			isoDep.connect();
			check(isoDep.transceive(BytesUtil.hexToBytes("00A40000023F00")));
			check(isoDep.transceive(BytesUtil.hexToBytes("00A40000020005")));
			if (data == null) {
				byte[] file = check(isoDep.transceive(BytesUtil.hexToBytes("00b0850000002C")));
				return BytesUtil.subBytes(file, _startAddress, _endAddress - _startAddress);
			}
			byte[] update = {0x00, (byte) 0xD6, (byte) 0x85, (byte) _startAddress, (byte) data.length};
			check(isoDep.transceive(BytesUtil.byteMerger(update, data)));
			return data;
		} catch (IOException e) {
			throw new NfcException(NfcErrorCode.TemporaryError, "Transceive failed", e);
		} finally {
			try {
				isoDep.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Returns the response data when its status word is 9000. */
	private static byte[] check(byte[] response) throws NfcException {
		int length = response.length;
		int code = length < 2 ? 0 : ((response[length - 2] & 0xff) << 8) | (response[length - 1] & 0xff);
		if (code != 0x9000) {
			throw new NfcException(NfcErrorCode.ConnectionError, String.format("Card answered %04X", code));
		}
		return Arrays.copyOf(response, length - 2);
	}

	@Override
	public String getKey() {
		return _key;
	}

	@Override
	public void setStartAddress(short address) {
		_startAddress = address;
	}

	@Override
	public void setEndAddress(short address) {
		_endAddress = address;
	}

	protected short getStartAddress() {
		return _startAddress;
	}

	protected short getEndAddress() {
		return _endAddress;
	}
}
