package com.ibm.ldap.bp.ext;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * This class represents the extended request to be passed to 
 * <code>javax.naming.ldap.LdapContext.extendedOperation</code> method in order
 * to read user type related info like user type and user roles.  
 * 
 * @see com.ibm.ldap.bp.ext.UserTypeResponse
 * 
 */
public class UserTypeRequest implements ExtendedRequest {
	private static final long serialVersionUID = 2690280983128006015L;

	public static final String OID = "1.3.18.0.2.12.37";
	
	public UserTypeRequest() {
	}

	/**
	 * The returned object decodes the received value; id is not used.
	 */
	public ExtendedResponse createExtendedResponse(String id, byte[] berValue, int offset, int length) throws NamingException {
		return new UserTypeResponse(berValue, offset, length);
	}

	/**
	 * Reading the user type sends no request value, so null is returned.
	 */
	public byte[] getEncodedValue() {
		return null;
	}

	public String getID() {
		return OID;
	}

}
