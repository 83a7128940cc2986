package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.exception.BPException;

import javax.naming.ldap.ExtendedResponse;

/**
 * This class represents the extended response to the 
 * <code>javax.naming.ldap.LdapContext.extendedOperation</code> method in order
 * to check the results of a transaction start request.  
 * 
 * @see com.ibm.ldap.bp.ext.TransactionStartRequest
 * 
 */
public class TransactionStartResponse implements ExtendedResponse {
	private static final long serialVersionUID = 3303609287335137908L;

	public static final String OID = "1.3.18.0.2.12.5";

	private byte[] berValue;
	private String transID;
	private Exception exception;

	/**
	 * A copy of the length bytes from offset is kept for getEncodedValue, so later changes to the
	 * caller's array do not show through. A decoding failure is stored and rethrown as BPException
	 * by getTransactionID.
	 */
	TransactionStartResponse(byte[] berValue, int offset, int length) {
		this.berValue = new byte[length];
		System.arraycopy(berValue, offset, this.berValue, 0, length);
		try {
			this.transID = new String(this.berValue, "UTF8");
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
	 * Get the ID of the transaction that was started after the
	 * extended operation is successfully executed.
	 *
	 * @return transactionID
	 * @throws BPException
	 */
	public String getTransactionID() throws BPException {
		checkException();
		return transID;
	}
}
