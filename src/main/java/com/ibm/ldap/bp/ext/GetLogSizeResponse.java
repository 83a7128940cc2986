package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import javax.naming.ldap.ExtendedResponse;

/**
 * This ExODP response class provides the size of the specified log file.
 * 
 * @see GetLogSizeRequest
 */
public class GetLogSizeResponse implements ExtendedResponse {
	private static final long serialVersionUID = 2863459207841335994L;
	public static final String OID = "1.3.18.0.2.12.25"; 

	private byte[] berValue;
	private int logSize;
	private Exception exception;
	
	/**
	 * Create the response object.
	 * 
	 * @param rawBER           The raw data that represent the encoded form of the response data.
	 * @param offset           The start location in raw data.
	 * @param length           The length of the raw data.
	 */
	GetLogSizeResponse(byte[] rawBER, int offset, int length) {
		// The raw bytes are copied first, so getEncodedValue works even when decoding fails.
		berValue = new byte[length];
		System.arraycopy(rawBER, offset, berValue, 0, length);
		try {
			// The reply is a bare INTEGER, not wrapped in a sequence like most replies in this
			// package.
			logSize = new BERDecoder(rawBER, offset, length).decodeInteger().intValue();
		} catch (Exception e) {
			exception = e;
			e.printStackTrace();
		}
	}
	
	/**
	 * Retrieve the BER form of the response object.
	 * 
	 * @return          The BER form of the response object.
	 */
	public byte[] getEncodedValue() {
		return (berValue);
	}

	/**
	 * Retrieve the OID of the response object.
	 * 
	 * @return          The OID of the response object.
	 */
	public String getID() {
		return (OID);
	}
	
	/**
	 * The size of the  specified log file. 
	 * 
	 * @return log file size
	 * @throws BPException  Thrown if there is an exception while decoding the data.
	 * 
	 * @see GetLogSizeRequest
	 */
	public int getLogSize() throws BPException {
		// logSize is still 0 after a failed decode, so the exception check comes first to keep
		// that 0 from being returned as a size.
		if (exception == null) {
			return (logSize);
		}
		else {
			throw new BPException(exception);
		}
	}

}
