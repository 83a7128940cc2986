package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import javax.naming.ldap.ExtendedResponse;

/**
 * This ExODP response class is provided to the participant to indicate a change
 * in the quiesce state of replication.
 * 
 * @see     QuiesceRequest
 */
public class QuiesceResponse implements ExtendedResponse {
	private static final long serialVersionUID = 1585809250657421070L;
	public static final String OID = "1.3.18.0.2.12.19"; 

	private byte[] berValue;
	private int rc;
	private String errorMsg;
	private Exception exception;
	
	/**
	 * Decodes the return code and message sent by the server.
	 * 
	 * @param bb      The raw data that represent the encoded form of the response data.
	 * @param offset  The start location in raw data.
	 * @param length  The length of the raw data.
	 */
	QuiesceResponse(byte[] bb, int offset, int length) {
		this.berValue = new byte[length];
		System.arraycopy(bb, offset, this.berValue, 0, length);
		try {
			BERDecoder bd = new BERDecoder(bb, offset, length);
			// The reply is SEQUENCE { INTEGER rc, OCTET STRING message in UTF-8 }. If the message
			// is missing, rc is already set but the exception is recorded, so every getter throws.
			int pos = bd.decodeSequenceOf();
			rc = bd.decodeInteger().intValue();
			errorMsg = new String(bd.decodeOctetString(),"UTF8");
			bd.endOf(pos);
		}
		catch(Exception e) {
			exception = e;
			e.printStackTrace();
		}
	}

	/**
	 * Check for any exception that occurred while decoding the response data.
	 * 
	 * @throws BPException   Thrown if an exception was detected during decoding.
	 */
	private void checkException() throws BPException {
		if (exception == null) {
			return;
		}
		else {
			throw new BPException(exception);
		}
	}

	/* (non-Javadoc)
	 * @see javax.naming.ldap.ExtendedResponse#getEncodedValue()
	 */
	public byte[] getEncodedValue() {
		return (berValue);
	}

	/**
	 * Get any messages concerning the operation.
	 * 
	 * @return A message String.
	 * @throws BPException  Thrown by the checkException() method.
	 */
	public String getMessage() throws BPException {
		// Returned whatever the return code is.
		checkException();
		return (errorMsg);
	}
 
	/* (non-Javadoc)
	 * @see javax.naming.ldap.ExtendedResponse#getID()
	 */
	public String getID() {
		return (OID);
	}

	/**
	 * Indicates if the operation was successful based on the value of the
	 * return code.
	 * 
	 * @return <I>true</I> if successful, <i>false</I> otherwise.
	 * @throws BPException    Thrown by getReturnCode method().
	 */
    public boolean isSuccess() throws BPException{
		// Only rc 0 counts as success.
		return (getReturnCode() == 0);
    }

    /**
     * Get the return code of the operation.
     * 
     * @return Return code.
     * @throws BPException  Thrown by the checkException() method.
     */
    public int getReturnCode() throws BPException{
		checkException();
		return (rc);
	}
}
