package com.hg.fruitstar.ws.util.nfc;

import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;

import com.hg.fruitstar.ws.util.BytesUtil;

import java.io.IOException;

/**
 * The string item of a Mifare Ultralight card: the same bytes as on an IsoDep card, kept in the
 * card's user pages (4 bytes each, from page 4) instead of file 0005.
 */
public class NfcMifareStringItem extends NfcIsoDepStringItem {

	private static final int FIRST_USER_PAGE = 4;

	public NfcMifareStringItem(String key, short byteCount) {
		super(key, byteCount);
	}

	@Override
	public String getValue(Tag tag) throws NfcException {
		return buildValue(transfer(tag, null));
	}

	@Override
	protected byte[] transfer(Tag tag, byte[] data) throws NfcException {
		return transfer(tag, getStartAddress(), getEndAddress(), data);
	}

	/**
	 * With data null reads the bytes from start to end, else writes data from start: the pages it
	 * touches are read, changed and written back.
	 */
	static byte[] transfer(Tag tag, short start, short end, byte[] data) throws NfcException {
		MifareUltralight mifare = MifareUltralight.get(tag);
		int firstPage = start / 4;
		int pageCount = (end + 3) / 4 - firstPage;
		byte[] pages = new byte[pageCount * 4];
		try {
			mifare.connect();
			// readPages returns four pages at a time
			for (int i = 0; i < pageCount; i += 4) {
				byte[] read = mifare.readPages(FIRST_USER_PAGE + firstPage + i);
				System.arraycopy(read, 0, pages, i * 4, Math.min(read.length, pages.length - i * 4));
			}
			int offset = start - firstPage * 4;
			if (data == null) {
				return BytesUtil.subBytes(pages, offset, end - start);
			}
			System.arraycopy(data, 0, pages, offset, data.length);
			for (int i = 0; i < pageCount; i++) {
				mifare.writePage(FIRST_USER_PAGE + firstPage + i, BytesUtil.subBytes(pages, i * 4, 4));
			}
			return data;
		} catch (IOException e) {
			throw new NfcException(NfcErrorCode.TemporaryError, "Mifare transfer failed", e);
		} finally {
			try {
				mifare.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
