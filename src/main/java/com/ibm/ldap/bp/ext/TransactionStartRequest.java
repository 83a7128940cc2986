package com.ibm.ldap.bp.ext;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * This class represents the extended request to be passed to 
 * <code>javax.naming.ldap.LdapContext.extendedOperation</code> method in order
 * to start a transaction.  
 * 
 * @see com.ibm.ldap.bp.ext.TransactionStartResponse
 * 
 */
public class TransactionStartRequest implements ExtendedRequest {
	private static final long serialVersionUID = 6864349362219029189L;

	public static final String OID = "1.3.18.0.2.12.5";

	public TransactionStartRequest() {
	}

	/**
	 * The returned object decodes the received value; id is not used.
	 */
	public ExtendedResponse createExtendedResponse(String id, byte[] berValue, int offset, int length) throws NamingException {
		return new TransactionStartResponse(berValue, offset, length);
	}

	/**
	 * Starting a transaction sends no request value, so null is returned.
	 */
	public byte[] getEncodedValue() {
		return null;
	}

	public String getID() {
		return OID;
	}

}
