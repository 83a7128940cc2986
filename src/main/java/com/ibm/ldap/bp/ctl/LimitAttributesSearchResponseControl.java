/*
 * Decodes a received control value holding a DN in its own BER sequence, then zero or more
 * sequences each giving an attribute name with counts of values fetched and available, and keeps
 * the counts in a map keyed by lowercased name for the getters.
 */
package com.ibm.ldap.bp.ctl;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.naming.ldap.Control;

public class LimitAttributesSearchResponseControl implements Control {

	private static final long serialVersionUID = -6600218214203370080L;

	public static final String OID = ControlOIDList.LIMIT_ATTR_SEARCH_RESP;

	private static final int ATTR_VALS_FETCHED_INDEX = 0;

	private static final int ATTR_VALS_AVAIL_INDEX = 1;

	private byte[] berValue;

	private String dn;

	/**
	 * Maps each lowercased attribute name to an int[2] indexed by the two constants above; a name
	 * repeated in the value, in any letter case, keeps only its last pair.
	 */
	private Map attrMap;

	private boolean criticality;

	public LimitAttributesSearchResponseControl(Control control)
			throws BPException {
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
			dn = new String(decoder.decodeOctetString(), "UTF8");
			decoder.endOf(pos);
			attrMap = new HashMap();
			// universal SEQUENCE tag
			if (decoder.peekNextTag() == 16) {
				do {
					pos = decoder.decodeSequence();
					String attrName = new String(decoder.decodeOctetString(),
							"UTF8");
					int[] attrInfo = new int[2];
					attrInfo[ATTR_VALS_FETCHED_INDEX] = decoder.decodeInteger()
							.intValue();
					attrInfo[ATTR_VALS_AVAIL_INDEX] = decoder.decodeInteger()
							.intValue();
					attrMap.put(attrName.toLowerCase(), attrInfo);
					decoder.endOf(pos);
				} while (decoder.peekNextTag() == 16);
			}
		} catch (ASN1Exception en) {
			throw new BPException(en);
		} catch (UnsupportedEncodingException ue) {
			throw new BPException(ue);
		}
	}

	public String getDN() {
		return dn;
	}

	public String[] getAttributes() {
		String[] attrsArr = new String[attrMap.size()];
		// Names come back lowercased and in the map's iteration order, not the order in which they
		// were received.
		System.arraycopy(attrMap.keySet().toArray(), 0, attrsArr, 0,
				attrsArr.length);
		return attrsArr;
	}

	public int getFetchedCount(String attribute) {
		return getPartialAttributeInfo(attribute, ATTR_VALS_FETCHED_INDEX);
	}

	public int getAvailableCount(String attribute) {
		return getPartialAttributeInfo(attribute, ATTR_VALS_AVAIL_INDEX);
	}

	/**
	 * Lookup lowercases the argument, so "CN" and "cn" find the same entry; for an unlisted
	 * attribute both count getters return -1. For example, after decoding "cn" with 3 fetched of
	 * 10 available, getFetchedCount("CN") yields 3 and getAvailableCount("CN") yields 10.
	 */
	private int getPartialAttributeInfo(String attribute, int index) {
		int retval = -1;
		int[] attrInfo = (int[]) attrMap.get(attribute.toLowerCase());
		if (attrInfo != null)
			retval = attrInfo[index];
		return retval;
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
