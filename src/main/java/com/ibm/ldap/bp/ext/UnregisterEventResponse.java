package com.ibm.ldap.bp.ext;

import javax.naming.ldap.ExtendedResponse;

/**
 * This class represents the extended response to the 
 * <code>javax.naming.ldap.LdapContext.extendedOperation</code> method in order
 * to check the results of unregistering a Notification Service eventID.  
 * 
 * @see com.ibm.ldap.bp.ext.UnregisterEventRequest
 * 
 */
public class UnregisterEventResponse implements ExtendedResponse {
	private static final long serialVersionUID = -5837876120742623410L;
	
	public static final String OID = "1.3.18.0.2.12.4";

	/**
	 * The response value is ignored: nothing is decoded or kept, so getEncodedValue always returns
	 * null.
	 */
	UnregisterEventResponse(byte[] berValue, int offset, int length) {
	}

	public byte[] getEncodedValue() {
		return null;
	}

	public String getID() {
		return OID;
	}

}
