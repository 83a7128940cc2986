/*
 * Builds a paged-results request control whose value, a BER sequence of the page size and the
 * cookie as an octet string, is encoded afresh on each getEncodedValue call from the fields set in
 * the constructors.
 */
package com.ibm.ldap.bp.ctl;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import javax.naming.ldap.Control;

public class PagedResultsControl implements Control {

	private static final long serialVersionUID = 5036677021495218569L;

	public static final String OID = ControlOIDList.PAGED_RESULTS_REQ;

	boolean isCritical = false;

	private int pageSize;

	private byte[] cookie;

	public PagedResultsControl(int pageSize) {
		this(pageSize, null, false);
	}

	public PagedResultsControl(int pageSize, boolean isCritical) {
		this(pageSize, null, isCritical);
	}

	public PagedResultsControl(int pageSize, byte[] cookie, boolean isCritical) {
		this.pageSize = pageSize;
		// A null cookie becomes an empty one, so a first-page request still encodes an empty octet
		// string.
		this.cookie = (cookie == null ? new byte[0] : cookie);
		this.isCritical = isCritical;
	}

	public byte[] getEncodedValue() {
		byte[] berValue = null;
		try {
			BEREncoder encoder = new BEREncoder();
			int pos = encoder.encodeSequence();
			encoder.encodeInteger(pageSize);
			encoder.encodeOctetString(cookie);
			encoder.endOf(pos);
			berValue = encoder.toByteArray();
		} catch (ASN1Exception en) {
			en.printStackTrace();
		}
		// Null is returned when the encoder throws; the error is only printed.
		return berValue;
	}

	public void setCriticality(boolean criticality) {
		this.isCritical = criticality;
	}

	public String getID() {
		return OID;
	}

	public boolean isCritical() {
		return isCritical;
	}
}
