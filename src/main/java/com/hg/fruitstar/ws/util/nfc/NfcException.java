/*
 * Checked exception for NFC operations that carries an NfcErrorCode and a description alongside
 * the usual message and cause. Constructors that take a message copy it into the description, and
 * the code is set by the coded constructors or setErrorCode.
 */
package com.hg.fruitstar.ws.util.nfc;

public class NfcException extends Exception {

	/**
	 * Null unless a coded constructor or setErrorCode assigned it.
	 */
	protected NfcErrorCode		_errorCode;
	protected String			_errorDescriptionString = "";

	public NfcException() {
		super();
	}

	public NfcException(String detailMessage) {
		super(detailMessage);
		_errorDescriptionString = detailMessage;
	}
	
	public NfcException( NfcErrorCode errorCode, String detailMessage ) {
		super(detailMessage);
		_errorDescriptionString = detailMessage;
		_errorCode = errorCode;
	}

	public NfcException( NfcErrorCode errorCode, String detailMessage, Throwable throwable ) {
		super(detailMessage, throwable);
		_errorDescriptionString = detailMessage;
		_errorCode = errorCode;
	}

    public NfcException(Throwable throwable) {
        super(throwable);
    }

    public void setErrorCode( NfcErrorCode code ) {
		_errorCode = code;
	}
	
	public void setDescription( String description ) {
		_errorDescriptionString = description;
	}
	
	public NfcErrorCode getErrorCode() {
		return _errorCode;
	}
	
	/**
	 * Returns the stored description, which stays empty after the no-argument and Throwable-only
	 * constructors.
	 */
	public String getDescription( String defaultValue ) {
		return _errorDescriptionString;
	}

}
