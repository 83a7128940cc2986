package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import javax.naming.ldap.ExtendedResponse;

/**
 * This class represents the extended response to the 
 * <code>javax.naming.ldap.LdapContext.extendedOperation</code> method in order
 * to check the results of one of the following types of extended operation: 
 * unbind by DN, unbind by IP, unbind both by DN and IP, or unbind all.  
 * 
 * @see com.ibm.ldap.bp.ext.UnbindRequest
 * 
 */
public class UnbindResponse implements ExtendedResponse {
	private static final long serialVersionUID = 4410340444350207127L;

	public static final String OID = "1.3.18.0.2.12.36";
	
	private byte[] berValue;
	private int numKilled;
	private int numPending;
	private Exception exception;
	
	/**
	 * The value is a SEQUENCE of two INTEGERs read in order: killed count, then pending count. The
	 * raw slice is copied for getEncodedValue. Decoding failures are stored rather than thrown, so
	 * the constructor never throws, and getKilled and getPending rethrow them as BPException.
	 */
	UnbindResponse(byte[] berValue, int offset, int length) {
		this.berValue = new byte[length];
		System.arraycopy(berValue, offset, this.berValue, 0, length);
		try {
			BERDecoder decoder = new BERDecoder(berValue, offset, length);
			int sequenceEnd = decoder.decodeSequenceOf();
			numKilled = decoder.decodeInteger().intValue();
			numPending = decoder.decodeInteger().intValue();
			decoder.endOf(sequenceEnd);			
		} catch (Exception e) {
			exception = e;
			e.printStackTrace();
		}
	}
	
	private void checkException() throws BPException {
		if(exception != null) throw new BPException(exception);
	}

	public byte[] getEncodedValue() {
		return berValue;
	}

	public String getID() {
		return OID;
	}
	
	/**
	 * Get the number of connections killed by the unbind request.
	 *
	 * @return number of killed connections
	 * @throws BPException
	 */
	public int getKilled() throws BPException{
		checkException();
		return numKilled;
	}
	
	/**
	 * Get the number of connections for which unbinding was requested but were not killed yet.
	 * @return number of pending connections
	 * @throws BPException
	 */
	public int getPending() throws BPException {
		checkException();
		return numPending;
	}
}
