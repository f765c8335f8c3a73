/*
 * Failure categories that NfcException carries so callers can react.
 */
package com.hg.fruitstar.ws.util.nfc;

public enum  NfcErrorCode {
	ConnectionError, 
	KeyNotExists,
	DuplicateKey, 
	TypeCastFailed, 
	AllocateMemoryFailed,
	OutofSpace,
    OverMaxLength,
	TemporaryError,
	Fatal,
}
