package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BEREncoder;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * This class represents the extended request to be passed to 
 * <code>javax.naming.ldap.LdapContext.extendedOperation</code> method in order
 * to perform the unique attribute operation.  
 * 
 * @see com.ibm.ldap.bp.ext.UniqueAttributeResponse
 * 
 */
public class UniqueAttributeRequest implements ExtendedRequest {
	private static final long serialVersionUID = -5796224900070233838L;

	public static final String OID = "1.3.18.0.2.12.44";

	private String attrOID;

	/**
	 * Create unique attribute request.
	 * @param attributeOID OID of the attribute without value
	 */
	public UniqueAttributeRequest(String attributeOID) {
		this.attrOID = attributeOID;
	}

	public ExtendedResponse createExtendedResponse(String id, byte[] berValue, int offset, int length) throws NamingException {
		return new UniqueAttributeResponse(berValue, offset, length);
	}

	/**
	 * The value is a SEQUENCE holding the attribute OID as a UTF-8 OCTET STRING. A null attribute
	 * OID makes getBytes throw, and null is then returned in place of an encoded value.
	 */
	public byte[] getEncodedValue() {
		byte[] encoded = null;
		try {
			BEREncoder encoder = new BEREncoder();
			int sequence = encoder.encodeSequence();
			encoder.encodeOctetString(attrOID.getBytes("UTF8"));
			encoder.endOf(sequence);
			encoded = encoder.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encoded;
	}

	public String getID() {
		return OID;
	}

}
