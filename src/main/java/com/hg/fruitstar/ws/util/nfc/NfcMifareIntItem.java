package com.hg.fruitstar.ws.util.nfc;

import android.nfc.Tag;

/**
 * The int item of a Mifare Ultralight card, kept in the card's user pages.
 */
public class NfcMifareIntItem extends NfcIsoDepIntItem {

	public NfcMifareIntItem(String key) {
		super(key);
	}

	@Override
	protected byte[] transfer(Tag tag, byte[] data) throws NfcException {
		return NfcMifareStringItem.transfer(tag, getStartAddress(), getEndAddress(), data);
	}
}
