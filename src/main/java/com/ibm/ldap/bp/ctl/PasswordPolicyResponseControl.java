package com.ibm.ldap.bp.ctl;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import javax.naming.ldap.Control;

/**
 * Parsed form of a password policy response. The value is SEQUENCE { warning [0] CHOICE {
 * timeBeforeExpiration [0] INTEGER, graceAuthNsRemaining [1] INTEGER } OPTIONAL, error [1]
 * ENUMERATED OPTIONAL }. A field that is absent reads as -1.
 */
public class PasswordPolicyResponseControl implements Control {

	private static final long serialVersionUID = -6226383437356453373L;

	public static final String OID = ControlOIDList.PASSWD_POLICY_RESP;

	/** Identifier of the constructed warning [0]. */
	private static final int WARNING_TAG = 0xA0;

	/** [0] inside the warning. */
	private static final int TIME_BEFORE_EXPIRATION_TAG = 0x80;

	/** [1] inside the warning, and the error [1] after it. */
	private static final int GRACE_OR_ERROR_TAG = 0x81;

	private int timeBeforeExpiration = -1;

	private int graceAuthNsRemaining = -1;

	private int errorCode = -1;

	private byte[] berValue;

	private boolean criticality;

	public PasswordPolicyResponseControl(Control control) throws BPException {
		// Check that we were given the right control.
		if (control == null)
			throw new NullPointerException("Passed control is null");

		if (!this.getID().equals(control.getID()))
			throw new BPException(
					new Exception("unmatched OID : " + control.getID()
							+ " (expected " + getID() + ")"));

		this.criticality = control.isCritical();
		berValue = control.getEncodedValue();
		BERDecoder decoder = new BERDecoder(berValue);
		try {
			int pos = decoder.decodeSequence();
			// peekNextTag clears the constructed bit, so the warning 0xA0 peeks as 0x80.
			int tag = decoder.peekNextTag();
			if (tag == (WARNING_TAG & ~0x20)) {
				int warning = decoder.decodeExplicit(WARNING_TAG);
				if (decoder.peekNextTag() == TIME_BEFORE_EXPIRATION_TAG)
					timeBeforeExpiration = decoder.decodeInteger(
							TIME_BEFORE_EXPIRATION_TAG).intValue();
				else
					graceAuthNsRemaining = decoder.decodeInteger(
							GRACE_OR_ERROR_TAG).intValue();
				decoder.endOf(warning);
				tag = decoder.peekNextTag();
			}
			if (tag == GRACE_OR_ERROR_TAG)
				errorCode = decoder.decodeInteger(GRACE_OR_ERROR_TAG).intValue();
			decoder.endOf(pos);
		} catch (ASN1Exception en) {
			throw new BPException(en);
		}
	}

	public int getTimeBeforeExpiration() {
		return timeBeforeExpiration;
	}

	public int getGraceAuthNsRemaining() {
		return graceAuthNsRemaining;
	}

	public int getErrorCode() {
		return errorCode;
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
