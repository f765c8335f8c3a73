/*
 * Plugs Mifare item types into NfcMemoryConfigurationHandler by overriding its two factory methods
 * for int and string items.
 */
package com.hg.fruitstar.ws.util.nfc;

public class NfcMifareMemoryConfigurationHandler extends NfcMemoryConfigurationHandler {

	public NfcMifareMemoryConfigurationHandler() {
		super();
	}

	@Override
	protected INfcItem CreateIntItem(String key) {
		return new NfcMifareIntItem(key);
	}

	@Override
	protected INfcItem CreateStringItem(String key, short byteCount) {
		return new NfcMifareStringItem(key, byteCount);
	}

}
