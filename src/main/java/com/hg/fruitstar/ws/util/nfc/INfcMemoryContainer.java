/*
 * Hands out address ranges for items of a given byte length.
 */
package com.hg.fruitstar.ws.util.nfc;

public interface INfcMemoryContainer {

	short[] AllocateItem( int length ) throws NfcException;
	
}
