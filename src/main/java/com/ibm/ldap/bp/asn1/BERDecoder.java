package com.ibm.ldap.bp.asn1;

import java.math.BigInteger;

/**
 * Reads BER elements with definite lengths from a slice of an array. decodeSequence,
 * decodeSequenceOf, decodeSet and decodeExplicit open a constructed element and return its
 * nesting level (0 for the outermost, one more per level); endOf with that level moves past the
 * end of the element, skipping whatever was not read. Every decode checks the tag and that the
 * length fits the innermost open element, and throws ASN1Exception otherwise.
 */
public class BERDecoder {

	private static final int INTEGER = 0x02;

	private static final int OCTET_STRING = 0x04;

	private static final int ENUMERATED = 0x0A;

	private static final int SEQUENCE = 0x30;

	private static final int SET = 0x31;

	/** The constructed bit of an identifier byte. */
	private static final int CONSTRUCTED = 0x20;

	private final byte[] data;

	private int pos;

	/** End of the slice given to the constructor. */
	private final int limit;

	/** End of each open constructed element, innermost last; only the first depth are used. */
	private int[] ends = new int[8];

	private int depth;

	public BERDecoder(byte[] data) {
		this(data, 0, data.length);
	}

	/**
	 * Reads the length bytes of data that start at offset. Nothing is checked until the first
	 * decode.
	 */
	public BERDecoder(byte[] data, int offset, int length) {
		this.data = data;
		this.pos = offset;
		this.limit = Math.min(offset + length, data.length);
	}

	public int decodeSequence() throws ASN1Exception {
		return decodeExplicit(SEQUENCE);
	}

	public int decodeSequenceOf() throws ASN1Exception {
		return decodeExplicit(SEQUENCE);
	}

	public int decodeSet() throws ASN1Exception {
		return decodeExplicit(SET);
	}

	/**
	 * Opens a constructed element with the given identifier byte, for example 0xA0 for [0].
	 * 
	 * @return the nesting level of the element.
	 */
	public int decodeExplicit(int identifier) throws ASN1Exception {
		int length = readHeader(identifier);
		if (depth == ends.length) {
			int[] larger = new int[depth * 2];
			System.arraycopy(ends, 0, larger, 0, depth);
			ends = larger;
		}
		ends[depth++] = pos + length;
		return depth - 1;
	}

	/**
	 * Moves past the end of the element opened at this level, and closes any opened inside it.
	 * 
	 * @throws ASN1Exception
	 *             if no element is open at this level.
	 */
	public void endOf(int level) throws ASN1Exception {
		if (level < 0 || level >= depth)
			throw new ASN1Exception("no open element at level " + level);
		pos = ends[level];
		depth = level;
	}

	public BigInteger decodeInteger() throws ASN1Exception {
		return decodeInteger(INTEGER);
	}

	/**
	 * Reads an integer under the given identifier byte, for example 0x80 for an implicit [0]
	 * INTEGER.
	 */
	public BigInteger decodeInteger(int identifier) throws ASN1Exception {
		int length = readHeader(identifier);
		if (length == 0)
			throw new ASN1Exception("integer with no content at " + pos);
		byte[] value = new byte[length];
		System.arraycopy(data, pos, value, 0, length);
		pos += length;
		return new BigInteger(value);
	}

	public int decodeEnumeration() throws ASN1Exception {
		return decodeInteger(ENUMERATED).intValue();
	}

	public byte[] decodeOctetString() throws ASN1Exception {
		return decodeOctetString(OCTET_STRING);
	}

	/**
	 * Reads an octet string under the given identifier byte, for example 0x80 for an implicit [0]
	 * OCTET STRING.
	 */
	public byte[] decodeOctetString(int identifier) throws ASN1Exception {
		int length = readHeader(identifier);
		byte[] value = new byte[length];
		System.arraycopy(data, pos, value, 0, length);
		pos += length;
		return value;
	}

	/**
	 * Reads the next element whatever its tag and moves past it.
	 */
	public ASN1Any decodeAny() throws ASN1Exception {
		int length = readHeader(-1);
		ASN1Any any = new ASN1Any(data, pos);
		pos += length;
		return any;
	}

	/**
	 * @return the identifier of the next element with the constructed bit cleared (4, 2, 16 and
	 *         17 for OCTET STRING, INTEGER, SEQUENCE and SET), or 0 when the innermost open
	 *         element, or the data, has nothing left.
	 */
	public int peekNextTag() {
		if (pos >= end())
			return 0;
		return data[pos] & 0xFF & ~CONSTRUCTED;
	}

	private int end() {
		return depth == 0 ? limit : ends[depth - 1];
	}

	/**
	 * Reads an identifier, which must be the one expected unless that is -1, and a length, which
	 * must fit the innermost open element.
	 * 
	 * @return the length; pos is left at the first content byte.
	 */
	private int readHeader(int expected) throws ASN1Exception {
		int end = end();
		if (pos >= end)
			throw new ASN1Exception("no element left at " + pos);
		int identifier = data[pos] & 0xFF;
		if (expected != -1 && identifier != expected)
			throw new ASN1Exception("tag 0x" + Integer.toHexString(identifier) + " at " + pos
					+ ", expected 0x" + Integer.toHexString(expected));
		if (++pos >= end)
			throw new ASN1Exception("no length at " + pos);
		int length = data[pos++] & 0xFF;
		if (length > 0x80) {
			// Long form: the low bits count the length bytes that follow, high byte first.
			int count = length & 0x7F;
			if (count > 4 || pos + count > end)
				throw new ASN1Exception("bad length at " + pos);
			length = 0;
			for (int i = 0; i < count; i++)
				length = (length << 8) | (data[pos++] & 0xFF);
		} else if (length == 0x80) {
			throw new ASN1Exception("indefinite length at " + pos);
		}
		if (length < 0 || length > end - pos)
			throw new ASN1Exception("length " + length + " at " + pos + " runs past the data");
		return length;
	}
}
