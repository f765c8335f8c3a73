/*
 * Parses the memory layout XML with SAX and turns each item element into an INfcItem that the
 * subclass makes for one tag technology. Elements are handled in document order, so each item gets
 * its address range from the container in that order, and the returned LinkedHashMap keeps the
 * same order.
 */
package com.hg.fruitstar.ws.util.nfc;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the card memory layout (res/raw/nfc_memory_configuration.xml: one item element per key, with
 * its type and, for strings, its byte count) and creates the items of one tag technology, each placed
 * at the addresses its memory container allocates.
 */
public abstract class NfcMemoryConfigurationHandler extends DefaultHandler {

	private INfcMemoryContainer _container;
	private Map<String, INfcItem> _items;

	protected abstract INfcItem CreateIntItem(String key);

	protected abstract INfcItem CreateStringItem(String key, short byteCount);

	/**
	 * Each call starts with a fresh map and the given container, so one handler can be reused for
	 * another layout.
	 */
	public Map<String, INfcItem> load(InputStream layout, INfcMemoryContainer container) throws NfcException {
		_container = container;
		_items = new LinkedHashMap<>();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(layout, this);
		} catch (SAXException e) {
			// startElement may throw only SAXException, so it wraps its NfcException and this
			// unwraps it, keeping the original error code such as DuplicateKey.
			if (e.getException() instanceof NfcException) {
				throw (NfcException) e.getException();
			}
			throw new NfcException(NfcErrorCode.Fatal, "Bad memory configuration", e);
		} catch (ParserConfigurationException | IOException e) {
			throw new NfcException(NfcErrorCode.Fatal, "Cannot read memory configuration", e);
		}
		return _items;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Only item elements count; the root and any other element are skipped.
		if (!"item".equals(qName)) {
			return;
		}
		String key = attributes.getValue("key");
		String type = attributes.getValue("type");
		try {
			if (_items.containsKey(key)) {
				throw new NfcException(NfcErrorCode.DuplicateKey, "Duplicate key " + key);
			}
			INfcItem item;
			if ("String".equals(type)) {
				item = CreateStringItem(key, Short.parseShort(attributes.getValue("byteCount")));
			} else if ("Int".equals(type)) {
				item = CreateIntItem(key);
			} else {
				throw new NfcException(NfcErrorCode.Fatal, "Unknown type " + type + " of " + key);
			}
			// The container returns a start and end address for this many bytes; a String item's
			// count comes from byteCount, and an Int item's count is fixed by its class.
			short[] range = _container.AllocateItem(item.getByteCount());
			item.setStartAddress(range[0]);
			item.setEndAddress(range[1]);
			_items.put(key, item);
		} catch (NfcException e) {
			throw new SAXException(e);
		}
	}
}
