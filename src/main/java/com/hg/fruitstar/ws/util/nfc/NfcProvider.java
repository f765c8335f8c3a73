/*
 * Maps string keys to card items for two kinds of card. Initialize parses the same raw memory
 * configuration twice, once with the IsoDep handler and once with the Mifare handler, into two
 * maps. Each item call first finds the tag's technology, picks the matching map, looks up the key,
 * and then hands the read or write to that item together with the tag. Both maps start empty, so
 * until Initialize has run every key fails with KeyNotExists. isOnline only connects and closes;
 * it never touches an item.
 */
package com.hg.fruitstar.ws.util.nfc;

import android.content.Context;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.TagTechnology;

import com.hg.fruitstar.ws.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Card items by key, laid out by the app's memory configuration; IsoDep cards get the IsoDep items,
 * Mifare Ultralight cards the Mifare items.
 */
public class NfcProvider implements INfcProvider {

	private final Context _context;
	private Map<String, INfcItem> _isoDepItems = new HashMap<>();
	private Map<String, INfcItem> _mifareItems = new HashMap<>();

	public NfcProvider(Context context) {
		_context = context;
	}

	@Override
	public void Initialize() throws NfcException {
		_isoDepItems = load(new NfcIsoDepMemoryConfigurationHandler());
		_mifareItems = load(new NfcMifareMemoryConfigurationHandler());
	}

	/**
	 * The raw resource is opened anew on each call and closed by try-with-resources. Both handlers
	 * are given an NfcIsoDepMemoryContainer, and a read failure becomes a Fatal NfcException.
	 */
	private Map<String, INfcItem> load(NfcMemoryConfigurationHandler handler) throws NfcException {
		try (InputStream in = _context.getResources().openRawResource(R.raw.nfc_memory_configuration)) {
			return handler.load(in, new NfcIsoDepMemoryContainer());
		} catch (IOException e) {
			throw new NfcException(NfcErrorCode.Fatal, "Cannot read memory configuration", e);
		}
	}

	/**
	 * IsoDep is tried first, so a tag that offers both technologies is served from the IsoDep map.
	 * A null tag ends in ConnectionError rather than a NullPointerException.
	 */
	private static TagTechnology technology(Tag tag) throws NfcException {
		TagTechnology technology = tag == null ? null : IsoDep.get(tag);
		if (technology == null && tag != null) {
			technology = MifareUltralight.get(tag);
		}
		if (technology == null) {
			throw new NfcException(NfcErrorCode.ConnectionError, "Not an IsoDep or Mifare Ultralight card");
		}
		return technology;
	}

	private INfcItem item(Tag tag, String key) throws NfcException {
		// technology has already thrown for unsupported tags, so any tag that is not IsoDep here
		// is Mifare Ultralight.
		INfcItem item = (technology(tag) instanceof IsoDep ? _isoDepItems : _mifareItems).get(key);
		if (item == null) {
			throw new NfcException(NfcErrorCode.KeyNotExists, "Key not exists: " + key);
		}
		return item;
	}

	@Override
	public boolean isOnline(Tag tag) throws NfcException {
		TagTechnology technology = technology(tag);
		try {
			technology.connect();
			return technology.isConnected();
		} catch (IOException e) {
			return false;
		} finally {
			try {
				technology.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void clearItem(Tag tag, String key) throws NfcException {
		item(tag, key).setEmpty(tag);
	}

	@Override
	public void setItem(Tag tag, String key, Object data) throws NfcException {
		INfcItem item = item(tag, key);
		// getValueByte turns the caller's object into the item's byte form before the write.
		item.setValue(tag, item.getValueByte(data));
	}

	@Override
	public void appendStringItem(Tag tag, String key, String s) throws NfcException {
		INfcItem item = item(tag, key);
		// Only items whose getType is exactly "String" may be appended to.
		if (!"String".equals(item.getType())) {
			throw new NfcException(NfcErrorCode.TypeCastFailed, key + " is no string item");
		}
		// Read, then write: the current text is read from the card, s is appended, and the whole
		// value is written back, so this takes two card transfers.
		item.setValue(tag, item.getValueByte(item.getValue(tag) + s));
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getItem(Tag tag, String key) throws NfcException {
		// The cast is unchecked, so a wrong T fails with a ClassCastException where the caller
		// assigns the result.
		return (T) item(tag, key).getValue(tag);
	}

	@Override
	public Object[] getItems(Tag tag, String[] keys) throws NfcException {
		Object[] values = new Object[keys.length];
		// Keys are read one at a time in order. The first key that fails throws, and the values
		// read before it are lost.
		for (int i = 0; i < keys.length; i++) {
			values[i] = getItem(tag, keys[i]);
		}
		return values;
	}
}
