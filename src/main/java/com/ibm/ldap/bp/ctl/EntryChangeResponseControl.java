/*
 * Wraps a received control whose value is a BER sequence of an enumerated change type, an optional
 * octet-string previous DN and an optional integer change number, decoding them once in the
 * constructor for the getters to return.
 */
package com.ibm.ldap.bp.ctl;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import java.io.UnsupportedEncodingException;

import javax.naming.ldap.Control;

public class EntryChangeResponseControl implements Control {

	private static final long serialVersionUID = 7578881660513760844L;

	public static final String OID = ControlOIDList.ENTRY_CHANGE_RESP;

	public static final int ADD = 1;

	public static final int DELETE = 2;

	public static final int MODIFY = 4;

	public static final int MOD_RDN = 8;

	private int changeType;

	private String previousDN;

	/**
	 * Stays -1 when the value carries no integer after the change type or DN.
	 */
	private int changeNumber = -1;

	private byte[] berValue;
	
	private boolean critcality;

	public EntryChangeResponseControl(Control control) throws BPException {
		// Check that we were given the right control.
		if (control == null)
			throw new NullPointerException("Passed control is null");

		// getID returns the static OID, so it can be called here before any field is set.
		if (!this.getID().equals(control.getID()))
			throw new BPException(
					new Exception("unmatched OID : " + control.getID()
							+ " (expected " + getID() + ")"));

		this.critcality = control.isCritical();
		berValue = control.getEncodedValue();
		BERDecoder decoder = new BERDecoder(berValue);
		try {
			int pos = decoder.decodeSequence();
			changeType = decoder.decodeEnumeration();
			// The two optional parts are told apart by peeking at their universal tags; when the
			// DN is absent, previousDN stays null and the same peeked tag is then tested for the
			// integer.
			int tag = decoder.peekNextTag();
			// universal OCTET STRING tag
			if (tag == 4) {
				previousDN = new String(decoder.decodeOctetString(), "UTF8");
				tag = decoder.peekNextTag();
			}
			// universal INTEGER tag
			if (tag == 2)
				changeNumber = decoder.decodeInteger().intValue();
			decoder.endOf(pos);
		} catch (ASN1Exception en) {
			throw new BPException(en);
		} catch (UnsupportedEncodingException ue) {
			throw new BPException(ue);
		}
	}

	public int getChangeNumber() {
		return changeNumber;
	}

	public int getChangeType() {
		return changeType;
	}

	public String getPreviousDN() {
		return previousDN;
	}

	public byte[] getEncodedValue() {
		return berValue;
	}

	public String getID() {
		return OID;
	}

	public boolean isCritical() {
		return critcality;
	}
}
