/*
 * Contract for one keyed value on an NFC tag: it reads, writes or clears its bytes through a Tag
 * and is given start and end addresses.
 */
package com.hg.fruitstar.ws.util.nfc;

import android.nfc.Tag;

public interface INfcItem {

	Object getValue(Tag tag ) throws NfcException;

    void setValue(Tag tag, byte[] data) throws NfcException;

    byte[] getValueByte(Object obj) throws NfcException;

    void setEmpty(Tag tag) throws NfcException;

	String getKey();
	
	void setStartAddress( short address );
	
	void setEndAddress( short address );
	
	int getByteCount();

    String getType();
}
