/*
 * Plugs IsoDep item types into NfcMemoryConfigurationHandler by overriding its two factory methods
 * for int and string items.
 */
package com.hg.fruitstar.ws.util.nfc;

public class NfcIsoDepMemoryConfigurationHandler extends NfcMemoryConfigurationHandler {

	public NfcIsoDepMemoryConfigurationHandler() {
		super();
	}

	@Override
	protected INfcItem CreateIntItem(String key) {
		return new NfcIsoDepIntItem(key);
	}

	@Override
	protected INfcItem CreateStringItem(String key, short byteCount) {
		return new NfcIsoDepStringItem(key, byteCount);
	}

}
