/*
 * Keyed access to values on an NFC tag: check the tag is present, initialize, then read, write,
 * clear or append items named by string keys, reporting failures as NfcException.
 */
package com.hg.fruitstar.ws.util.nfc;

import android.nfc.Tag;

public interface INfcProvider {

    boolean isOnline(Tag tag) throws NfcException;

    void Initialize() throws NfcException;

    void clearItem(Tag tag, String key) throws NfcException;

    void setItem(Tag tag, String key, Object data ) throws NfcException;

    void appendStringItem(Tag tag, String key, String s ) throws NfcException;

    <T> T getItem(Tag tag, String key) throws NfcException;

    Object[] getItems(Tag tag, String[] keys) throws NfcException;
}
