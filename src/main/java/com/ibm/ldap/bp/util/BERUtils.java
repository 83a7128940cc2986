package com.ibm.ldap.bp.util;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.asn1.BEREncoder;

/**
 * Encodings shared by several requests and responses that carry a single number.
 */
public class BERUtils {

	private BERUtils() {
	}

	/**
	 * @return SEQUENCE { INTEGER value }
	 */
	public static byte[] createSeqWithSingleInt(int value) throws ASN1Exception {
		BEREncoder encoder = new BEREncoder();
		int pos = encoder.encodeSequence();
		encoder.encodeInteger(value);
		encoder.endOf(pos);
		return encoder.toByteArray();
	}

	/**
	 * Reads SEQUENCE { ENUMERATED value } from the length bytes of berValue that start at offset.
	 */
	public static int getSingleEnumInSequence(byte[] berValue, int offset, int length)
			throws ASN1Exception {
		BERDecoder decoder = new BERDecoder(berValue, offset, length);
		int pos = decoder.decodeSequence();
		int value = decoder.decodeEnumeration();
		decoder.endOf(pos);
		return value;
	}
}
