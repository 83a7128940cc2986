package com.ibm.ldap.bp.asn1;

/**
 * An element read by BERDecoder.decodeAny without looking at its tag. The content is not copied:
 * it starts at data[valueBegin].
 */
public class ASN1Any {

	/** The decoder's whole array, not only this element. */
	public byte[] data;

	/** Index in data of the first byte of the element's content. */
	public int valueBegin;

	ASN1Any(byte[] data, int valueBegin) {
		this.data = data;
		this.valueBegin = valueBegin;
	}
}
