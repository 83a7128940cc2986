package com.ibm.ldap.bp.asn1;

/**
 * Thrown by BEREncoder and BERDecoder when a value cannot be written or read: a wrong tag, a
 * length that does not fit the data, or an element level that is not open.
 */
public class ASN1Exception extends Exception {

	private static final long serialVersionUID = -3702155612263938711L;

	/**
	 * @param message
	 *            what is wrong with the value.
	 */
	public ASN1Exception(String message) {
		super(message);
	}
}
