package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.exception.BPException;

import javax.naming.ldap.ExtendedResponse;

/**
 * This class represents the extended response to the 
 * <code>javax.naming.ldap.LdapContext.extendedOperation</code> method in order
 * to check the results of one of the following types of extended operation: 
 * end transaction, or roll back transaction.  
 * 
 * @see com.ibm.ldap.bp.ext.TransactionEndRequest
 * 
 */
public class TransactionEndResponse implements ExtendedResponse {
	private static final long serialVersionUID = -222052666282629112L;

	public static final String OID = "1.3.18.0.2.12.6";

	private String transID;
	private Exception exception;

	/**
	 * The response value is read as UTF-8 text to give the transaction ID. A failure is stored
	 * instead of thrown, and getTransactionID rethrows it as BPException.
	 */
	TransactionEndResponse(byte[] berValue, int offset, int length) {
		try {
			this.transID = new String(berValue, offset, length, "UTF8");
		} catch (Exception e) {
			exception = e;
			e.printStackTrace();
		}
	}
	
	private void checkException() throws BPException {
		if(exception != null) throw new BPException(exception);
	}

	/**
	 * Always an empty array: the received bytes are not kept.
	 */
	public byte[] getEncodedValue() {
		return new byte[0];
	}

	public String getID() {
		return OID;
	}
	
	/**
	 * Get the ID of the transaction that ended after the extended operation
	 * is successfully executed.
	 * 
	 * @return transactionID
	 * @throws BPException
	 */
	public String getTransactionID() throws BPException {
		checkException();
		return transID;
	}
}
