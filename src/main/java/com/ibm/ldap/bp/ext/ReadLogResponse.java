package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import javax.naming.ldap.ExtendedResponse;

/**
 * This ExODP response class provides the contents of the requested log entries.
 * 
 * @see ReadLogRequest
 */
public class ReadLogResponse implements ExtendedResponse {
	private static final long serialVersionUID = 3802012034229510484L;

	public static final String OID = "1.3.18.0.2.12.23"; 
	
	/**
	 * Only ASN1Exception is kept, so any other exception from decoding escapes the constructor.
	 */
	private ASN1Exception exception;
	
	private byte[] berValue;
	private byte[] logBytes;
	
	ReadLogResponse(byte[] bb, int offset, int length) {
		berValue = new byte[length];
		System.arraycopy(bb, offset, berValue, 0, length);
		try {
			// The reply is a bare OCTET STRING of log bytes, with no sequence and no return code.
			logBytes = new BERDecoder(bb, offset, length).decodeOctetString();
		} catch (ASN1Exception e) {
			exception = e;
			e.printStackTrace();
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.naming.ldap.ExtendedResponse#getEncodedValue()
	 */
	public byte[] getEncodedValue() {
		return (berValue);
	}

	/* (non-Javadoc)
	 * @see javax.naming.ldap.ExtendedResponse#getID()
	 */
	public String getID() {
		return (OID);
	}
	
	/**
	 * Retrieves the content of the requested log as a reader.
	 * 
	 * @return log reader
	 * @throws BPException if an exception occured while processing the requested log.
	 */
	public Reader getLogReader() throws BPException {
		if (exception != null) {
			throw new BPException(exception);
		} 
		// Each call wraps the same bytes in a new reader, so the log can be read again from the
		// start. The bytes are read as UTF-8, like every other string from the server.
		return (new InputStreamReader(new ByteArrayInputStream(logBytes), StandardCharsets.UTF_8));
	}

}
