package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * This class represents the extended request to be passed to 
 * <code>javax.naming.ldap.LdapContext.extendedOperation</code> method in order
 * to unregister a Notification Service eventID.  
 * 
 * @see com.ibm.ldap.bp.ext.UnregisterEventResponse
 * 
 */
public class UnregisterEventRequest implements ExtendedRequest {
	private static final long serialVersionUID = 5140978679725250569L;

	public static final String OID = "1.3.18.0.2.12.3";

	private String eventID = null;

	/**
	 * Unregister a Notification Service eventID.
	 * @param eventID ID of the Notification Service
	 */
	public UnregisterEventRequest(String eventID) {
		this.eventID = eventID;
	}

	public ExtendedResponse createExtendedResponse(String id, byte[] berValue, int offset, int length) throws NamingException {
		return new UnregisterEventResponse(berValue, offset, length);
	}

	/**
	 * The value is a bare OCTET STRING holding the UTF-8 event ID, not wrapped in a SEQUENCE. If
	 * encoding fails the error is printed and null is returned. A null event ID makes this method
	 * throw NullPointerException.
	 */
	public byte[] getEncodedValue() {
		byte[] encoded = null;
		try {
			BEREncoder encoder = new BEREncoder();
			encoder.encodeOctetString(eventID.getBytes("UTF8"));
			encoded = encoder.toByteArray();
		} catch (ASN1Exception e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return encoded;
	}

	public String getID() {
		return OID;
	}

}
