package com.ibm.ldap.bp.asn1;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes BER elements with definite lengths. A constructed element is opened by encodeSequence,
 * encodeSet or encodeExplicit, which return its nesting level (0 for the outermost, one more per
 * level), and is closed by endOf with that level. toByteArray gives the top-level elements in the
 * order they were written.
 */
public class BEREncoder {

	private static final int INTEGER = 0x02;

	private static final int OCTET_STRING = 0x04;

	private static final int ENUMERATED = 0x0A;

	private static final int BOOLEAN = 0x01;

	private static final int SEQUENCE = 0x30;

	private static final int SET = 0x31;

	private final ByteArrayOutputStream top = new ByteArrayOutputStream();

	/** Content written so far for each open constructed element, innermost last. */
	private final List open = new ArrayList();

	/** Identifier of each open constructed element, in the same order as open. */
	private final List identifiers = new ArrayList();

	public int encodeSequence() throws ASN1Exception {
		return encodeExplicit(SEQUENCE);
	}

	public int encodeSet() throws ASN1Exception {
		return encodeExplicit(SET);
	}

	/**
	 * Opens a constructed element with the given identifier byte, for example 0xA0 for [0].
	 * 
	 * @return the nesting level of the new element.
	 */
	public int encodeExplicit(int identifier) throws ASN1Exception {
		open.add(new ByteArrayOutputStream());
		identifiers.add(Integer.valueOf(identifier));
		return open.size() - 1;
	}

	/**
	 * Closes the element opened at this level, and any still open inside it.
	 * 
	 * @throws ASN1Exception
	 *             if no element is open at this level.
	 */
	public void endOf(int level) throws ASN1Exception {
		if (level < 0 || level >= open.size())
			throw new ASN1Exception("no open element at level " + level);
		while (open.size() > level) {
			int last = open.size() - 1;
			byte[] content = ((ByteArrayOutputStream) open.remove(last)).toByteArray();
			int identifier = ((Integer) identifiers.remove(last)).intValue();
			write(identifier, content);
		}
	}

	public void encodeInteger(int value) throws ASN1Exception {
		write(INTEGER, BigInteger.valueOf(value).toByteArray());
	}

	public void encodeEnumeration(int value) throws ASN1Exception {
		write(ENUMERATED, BigInteger.valueOf(value).toByteArray());
	}

	public void encodeBoolean(boolean value) throws ASN1Exception {
		write(BOOLEAN, new byte[] { (byte) (value ? 0xFF : 0x00) });
	}

	public void encodeOctetString(byte[] value) throws ASN1Exception {
		write(OCTET_STRING, value);
	}

	/**
	 * Writes a primitive element with the given identifier byte, for example 0x81 for [1].
	 */
	public void encodeOctets(int identifier, byte[] value) throws ASN1Exception {
		write(identifier, value);
	}

	/**
	 * @throws ASN1Exception
	 *             if an element is still open.
	 */
	public byte[] toByteArray() throws ASN1Exception {
		if (!open.isEmpty())
			throw new ASN1Exception(open.size() + " element(s) not closed");
		return top.toByteArray();
	}

	private void write(int identifier, byte[] content) {
		ByteArrayOutputStream out = open.isEmpty() ? top
				: (ByteArrayOutputStream) open.get(open.size() - 1);
		out.write(identifier);
		int length = content.length;
		if (length < 0x80) {
			out.write(length);
		} else {
			// Long form: 0x80 plus the count of length bytes, then the length, high byte first.
			int count = 1;
			while ((length >>> (8 * count)) != 0)
				count++;
			out.write(0x80 | count);
			for (int i = count - 1; i >= 0; i--)
				out.write(length >>> (8 * i));
		}
		out.write(content, 0, content.length);
	}
}
