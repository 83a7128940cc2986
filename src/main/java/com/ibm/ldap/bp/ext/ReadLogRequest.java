package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * This ExODP request class is provided to the participant to read a specific log
 *  into multiple parts. 
 * This allows the participant to retrieve the log in smaller chunks.
 * 
 * @see	ReadLogResponse
 */
public class ReadLogRequest implements ExtendedRequest {
	private static final long serialVersionUID = -2429876306771610481L;

	public static final String OID = "1.3.18.0.2.12.22"; 
	
	private final int logID;
	private final int start;
	/**
	 * Final fields, so a request cannot change after construction.
	 */
	private final int end;
	
	/**
	 * This method retrieves a specific log.
	 * 
	 * @param logID Log Identifier
	 * @param start Indicates first byte to read.
	 * @param end Indicates last byte to return.
	 * 
	 * @see GetLogSizeRequest
	 */
	public ReadLogRequest(int logID, int start, int end) {
		this.logID = logID;
		this.start = start;
		this.end = end;
	}

	/* (non-Javadoc)
	 * @see javax.naming.ldap.ExtendedRequest#createExtendedResponse(java.lang.String, byte[], int, int)
	 */
	public ExtendedResponse createExtendedResponse(String id, byte[] berValue,
			int offset, int length) throws NamingException {
		return (new ReadLogResponse(berValue, offset, length));
	}

	/* (non-Javadoc)
	 * @see javax.naming.ldap.ExtendedRequest#getEncodedValue()
	 */
	public byte[] getEncodedValue() {
		byte[] bb = null;
		try {
			BEREncoder be = new BEREncoder();
			// The body is a sequence of three INTEGERs in the fixed order logID, start, end. On
			// failure null is returned.
			int pos = be.encodeSequence();
			be.encodeInteger(logID);
			be.encodeInteger(start);
			be.encodeInteger(end);
			be.endOf(pos);
			bb = be.toByteArray();
		}
		catch(ASN1Exception e) {
			e.printStackTrace();
		}
		
		return (bb);
	}

	/* (non-Javadoc)
	 * @see javax.naming.ldap.ExtendedRequest#getID()
	 */
	public String getID() {
		return (OID);
	}

}
