package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.util.BERUtils;

import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * This ExODP request class is provided to the participant to retrieve
 * the size of the log entries in a specific log file.
 * 
 * @see GetLogSizeResponse
 */
public class GetLogSizeRequest implements ExtendedRequest {
	private static final long serialVersionUID = 7363779680493233425L;
	public static final String OID = "1.3.18.0.2.12.24"; 
	
	/**
	 * Not validated here; the server decides whether the log ID exists.
	 */
	private int logID;
	
	public GetLogSizeRequest(int logID) {
		this.logID = logID;
	}
	/**
	 * Create the response object.
	 * 
	 * @param requestOID       The Object Identifier for the request operation.
	 * @param rawBER           The raw data that represent the encoded form of the response data.
	 * @param offset           The start location in raw data.
	 * @param length           The length of the raw data.
	 */
	public ExtendedResponse createExtendedResponse(String requestOID, byte[] rawBER, int offset, int length) {
		// requestOID is ignored; the reply is always parsed as a GetLogSizeResponse.
		return (new GetLogSizeResponse(rawBER, offset, length));
	}

	/**
	 * Encode this request object into its BER form.
	 * 
	 * @return          The BER form of the request object.
	 */
	public byte[] getEncodedValue() {
		byte[] bb = null;
		try {
			// The body is a sequence whose only element is logID as an INTEGER. On failure the
			// error is printed and null is returned.
			bb = BERUtils.createSeqWithSingleInt(logID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return (bb);
	}

	/**
	 * Retrieve the OID of the request object.
	 * 
	 * @return          The OID of the request object.
	 */
	public String getID() {
		return (OID);
	}

}
