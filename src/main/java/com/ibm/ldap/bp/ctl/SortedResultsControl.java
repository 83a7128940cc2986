/*
 * Builds a server-side sort request from attribute strings or ready sort keys and encodes them, on
 * every getEncodedValue call, as a BER sequence holding one inner sequence per key with the
 * attribute name and any optional parts.
 */
package com.ibm.ldap.bp.ctl;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.UnsupportedEncodingException;

import javax.naming.ldap.Control;

public class SortedResultsControl implements Control {

	private final static long serialVersionUID = 6262347661836393456L;

	public final static String OID = ControlOIDList.SORTED_SEARCH_RESULTS_REQ;

	/** Context-specific primitive [0] and [1] of a sort key. */
	private final static int MATCHING_RULE_TAG = 0x80;

	private final static int REVERSE_ORDER_TAG = 0x81;

	private boolean criticality;

	/**
	 * Encoded in array order; an array passed to the SortKey[] constructors is stored, not copied.
	 */
	private SortKey[] sortKeys;

	public SortedResultsControl(String[] attributes, boolean criticality) {
		sortKeys = convertToSortKeys(attributes);
		this.criticality = criticality;
	}

	public SortedResultsControl(SortKey[] sortKeys, boolean criticality) {
		this.sortKeys = sortKeys;
		this.criticality = criticality;
	}

	public SortedResultsControl(String[] attributes) {
		this(attributes, false);
	}

	/**
	 * A single attribute follows the same "-" prefix rule as the array forms.
	 */
	public SortedResultsControl(String attribute) {
		this(new String[] { attribute }, false);
	}

	public SortedResultsControl(SortKey[] sortKeys) {
		this(sortKeys, false);
	}

	/**
	 * A leading "-" marks a descending key and is stripped; for example "-cn" becomes attribute
	 * "cn" with ascending false, while "sn" stays ascending, and neither gets a matching rule.
	 */
	private SortKey[] convertToSortKeys(String[] keys) {
		SortKey[] sortKeys = new SortKey[keys.length];
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].startsWith("-"))
				sortKeys[i] = new SortKey(keys[i].substring(1), false, null);
			else
				sortKeys[i] = new SortKey(keys[i], true, null);
		}
		return sortKeys;
	}

	public byte[] getEncodedValue() {
		byte[] berValue = null;
		try {
			BEREncoder encoder = new BEREncoder();
			int pos = encoder.encodeSequence();
			// An empty key array still yields an outer sequence with no elements.
			for (int i = 0; i < sortKeys.length; i++) {
				int tPos = encoder.encodeSequence();
				encoder.encodeOctetString(sortKeys[i].getAttribute().getBytes(
						"UTF8"));

				String matchRule = sortKeys[i].getMatchingRule();
				// Optional parts are written only when they differ from the default, tagged as
				// RFC 2891 says: the matching rule as [0], and reverse order as [1] holding true,
				// only for descending keys.
				if (matchRule != null)
					encoder.encodeOctets(MATCHING_RULE_TAG, matchRule.getBytes("UTF8"));

				if (!sortKeys[i].isAscending())
					encoder.encodeOctets(REVERSE_ORDER_TAG, new byte[] { (byte) 0xFF });

				encoder.endOf(tPos);
			}
			encoder.endOf(pos);
			berValue = encoder.toByteArray();
		} catch (ASN1Exception en) {
			en.printStackTrace();
		} catch (UnsupportedEncodingException un) {
			un.printStackTrace();
		}
		// Null is returned when encoding throws; the exception is only printed.
		return berValue;
	}

	public void setCriticality(boolean criticality) {
		this.criticality = criticality;
	}

	public String getID() {
		return OID;
	}

	public boolean isCritical() {
		return criticality;
	}
}
