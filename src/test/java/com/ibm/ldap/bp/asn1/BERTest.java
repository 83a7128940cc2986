/*
 * Unit tests of BEREncoder and BERDecoder that need no server. One writes a sequence and reads it
 * back, covering long-form lengths and signed integers. One reads nested elements from an offset
 * and skips unread content with endOf. One checks that wrong tags, cut values, elements running
 * past their container, and an unclosed encoder all throw ASN1Exception.
 */
package com.ibm.ldap.bp.asn1;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class BERTest {

	@Test
	void longFormLengthAndIntegersRoundTrip() throws Exception {
		// 300 is above 0x7F, so its length needs the long form: 300 is 0x012C, written as 0x82
		// 0x01 0x2C. The last byte is set so the check covers copying all the way to the end.
		byte[] big = new byte[300];
		big[299] = 7;
		BEREncoder encoder = new BEREncoder();
		int seq = encoder.encodeSequence();
		encoder.encodeOctetString(big);
		// BigInteger keeps a sign bit, so -129 takes two bytes FF 7F and 65536 takes three bytes
		// 01 00 00, while enumeration 0 takes the single byte 00.
		encoder.encodeInteger(-129);
		encoder.encodeInteger(65536);
		encoder.encodeEnumeration(0);
		encoder.endOf(seq);
		byte[] ber = encoder.toByteArray();
		// 300 + 4 bytes of octet string header + 4 + 5 + 3 = 316 bytes of content: 0x82 0x01 0x3C
		assertArrayEquals(new byte[] { 0x30, (byte) 0x82, 0x01, 0x3C, 0x04, (byte) 0x82, 0x01, 0x2C },
				java.util.Arrays.copyOf(ber, 8));
		// Offset 308 skips the 4-byte sequence header and the 304-byte octet string, leaving the
		// last 12 bytes.
		assertArrayEquals(new byte[] { 0x02, 0x02, (byte) 0xFF, 0x7F, 0x02, 0x03, 0x01, 0x00, 0x00,
				0x0A, 0x01, 0x00 }, java.util.Arrays.copyOfRange(ber, 308, 320));

		BERDecoder decoder = new BERDecoder(ber);
		int pos = decoder.decodeSequence();
		assertArrayEquals(big, decoder.decodeOctetString());
		assertEquals(-129, decoder.decodeInteger().intValue());
		assertEquals(65536, decoder.decodeInteger().intValue());
		assertEquals(0, decoder.decodeEnumeration());
		// All content is read, so peek gives 0 inside the sequence; after endOf the depth is 0 and
		// pos is at the limit, so it still gives 0.
		assertEquals(0, decoder.peekNextTag());
		decoder.endOf(pos);
		assertEquals(0, decoder.peekNextTag());
	}

	@Test
	void nestingLevelsAndSkippingUnreadContent() throws Exception {
		// SEQUENCE { SET { INTEGER 1, OCTET STRING "a" }, INTEGER 2 } read from an offset.
		byte[] ber = { 9, 9, 0x30, 0x0B, 0x31, 0x06, 0x02, 0x01, 0x01, 0x04, 0x01, 'a', 0x02, 0x01,
				0x02 };
		// The offset skips the two leading bytes, and 0x30 peeks as 16 because the constructed bit
		// is cleared.
		BERDecoder decoder = new BERDecoder(ber, 2, ber.length - 2);
		assertEquals(16, decoder.peekNextTag());
		int seq = decoder.decodeSequence();
		assertEquals(17, decoder.peekNextTag());
		int set = decoder.decodeSet();
		assertEquals(set, seq + 1);
		assertEquals(1, decoder.decodeInteger().intValue());
		// endOf skips the unread OCTET STRING "a" and lands on INTEGER 2.
		decoder.endOf(set);
		assertEquals(2, decoder.peekNextTag());
		assertEquals(2, decoder.decodeInteger().intValue());
		decoder.endOf(seq);
		// Level 0 was closed by the previous call, so no element is open there anymore.
		assertThrows(ASN1Exception.class, () -> decoder.endOf(seq));
	}

	@Test
	void wrongTagAndCutValueAreRefused() {
		byte[] integer = { 0x02, 0x01, 0x05 };
		assertThrows(ASN1Exception.class, () -> new BERDecoder(integer).decodeOctetString());
		assertThrows(ASN1Exception.class, () -> new BERDecoder(integer).decodeSequence());
		// The length says 5 bytes, only 2 follow; the slice also hides the last byte.
		assertThrows(ASN1Exception.class,
				() -> new BERDecoder(new byte[] { 0x04, 0x05, 'a', 'b' }).decodeOctetString());
		// A slice of 2 bytes hides the content byte, so length 1 exceeds the 0 bytes left.
		assertThrows(ASN1Exception.class, () -> new BERDecoder(integer, 0, 2).decodeInteger());
		// An element may not run past the sequence that holds it.
		assertThrows(ASN1Exception.class, () -> {
			// The sequence holds only 2 bytes, so an octet string of length 3 runs past its end
			// even though the array has the bytes.
			BERDecoder decoder = new BERDecoder(new byte[] { 0x30, 0x02, 0x04, 0x03, 'a', 'b', 'c' });
			decoder.decodeSequence();
			decoder.decodeOctetString();
		});
		assertThrows(ASN1Exception.class, () -> {
			BEREncoder encoder = new BEREncoder();
			// Level 0 is never closed, so toByteArray throws.
			encoder.encodeSequence();
			encoder.toByteArray();
		});
	}
}
