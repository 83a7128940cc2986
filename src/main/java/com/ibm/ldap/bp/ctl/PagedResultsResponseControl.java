/*
 * Decodes a received paged-results control whose value is a BER sequence of an integer result size
 * and an optional octet-string cookie, storing both for the getters along with the raw bytes and
 * criticality.
 */
package com.ibm.ldap.bp.ctl;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import javax.naming.ldap.Control;

public class PagedResultsResponseControl implements Control {

	private static final long serialVersionUID = 1801394771399735728L;

	public static final String OID = ControlOIDList.PAGED_RESULTS_RESP;

	private boolean criticality;

	private byte[] berValue;

	private int resultSize;

	private byte[] cookie;

	public PagedResultsResponseControl(Control control) throws BPException {
		// Check that we were given the right control.
		if (control == null)
			throw new NullPointerException("Passed control is null");

		// getID returns the static OID, so the check can run before any field is assigned.
		if (!this.getID().equals(control.getID()))
			throw new BPException(
					new Exception("unmatched OID : " + control.getID()
							+ " (expected " + getID() + ")"));

		this.criticality = control.isCritical();
		berValue = control.getEncodedValue();
		BERDecoder decoder = new BERDecoder(berValue);
		try {
			int pos = decoder.decodeSequence();
			this.resultSize = decoder.decodeInteger().intValue();
			// universal OCTET STRING tag
			if (decoder.peekNextTag() == 4)
				this.cookie = decoder.decodeOctetString();
			decoder.endOf(pos);
		} catch (ASN1Exception en) {
			throw new BPException(en);
		}
	}

	/**
	 * Null when the value carried no cookie, unlike the empty array the request control
	 * substitutes.
	 */
	public byte[] getCookie() {
		return cookie;
	}

	/**
	 * Returns the integer read first from the value, with no range check.
	 */
	public int getResultSize() {
		return resultSize;
	}

	public byte[] getEncodedValue() {
		return berValue;
	}

	public String getID() {
		return OID;
	}

	public boolean isCritical() {
		return criticality;
	}
}
