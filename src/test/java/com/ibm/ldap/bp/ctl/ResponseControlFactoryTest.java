/*
 * Feeds hand-built BER values, wrapped in a BasicControl, through ResponseControlFactory and
 * checks that each known OID yields the matching response control class with its fields decoded.
 * Fields missing from a value read back as -1, which keeps them apart from a real 0 such as the
 * passwordExpired error code. Each control class's constructor refuses a control of another OID
 * with BPException, while the factory answers such a control with null.
 */
package com.ibm.ldap.bp.ctl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.ldap.bp.exception.BPException;

import javax.naming.ldap.BasicControl;

import org.junit.jupiter.api.Test;

class ResponseControlFactoryTest {

	/**
	 * Takes ints so that bytes above 0x7F can be written without a cast each. The (byte) cast
	 * keeps the low eight bits, so 0xA0 is stored as -96. The control is built as non-critical.
	 */
	private static PasswordPolicyResponseControl passwordPolicy(int... bytes) throws Exception {
		byte[] value = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++)
			value[i] = (byte) bytes[i];
		// A null from the factory passes through this cast, and the truncated case relies on that.
		// Any other control class would fail here with ClassCastException.
		return (PasswordPolicyResponseControl) new ResponseControlFactory().getControlInstance(
				new BasicControl("1.3.6.1.4.1.42.2.27.8.5.1", false, value));
	}

	@Test
	void passwordPolicyFields() throws Exception {
		// warning [0] { timeBeforeExpiration [0] 3600 }
		PasswordPolicyResponseControl control = passwordPolicy(0x30, 0x06, 0xA0, 0x04,
				0x80, 0x02, 0x0E, 0x10);
		assertEquals(3600, control.getTimeBeforeExpiration());
		assertEquals(-1, control.getGraceAuthNsRemaining());
		assertEquals(-1, control.getErrorCode());
		// warning [0] { graceAuthNsRemaining [1] 2 }, error [1] passwordExpired (0)
		control = passwordPolicy(0x30, 0x08, 0xA0, 0x03, 0x81, 0x01, 0x02,
				0x81, 0x01, 0x00);
		assertEquals(-1, control.getTimeBeforeExpiration());
		assertEquals(2, control.getGraceAuthNsRemaining());
		assertEquals(0, control.getErrorCode());
		// error [1] accountLocked (1) alone
		control = passwordPolicy(0x30, 0x03, 0x81, 0x01, 0x01);
		assertEquals(1, control.getErrorCode());
		assertEquals(-1, control.getTimeBeforeExpiration());
		// A cut value is printed, not thrown, and gives no control.
		assertNull(passwordPolicy(0x30, 0x05, 0x81, 0x01));
	}

	@Test
	void virtualListViewErrorIsNoSuccess() throws Exception {
		// targetPosition 0, contentCount 0, result LDAP_INDEX_RANGE_ERROR (61)
		VLVResponseControl control = (VLVResponseControl) new ResponseControlFactory()
				.getControlInstance(new BasicControl(VLVResponseControl.OID, false, new byte[] {
						0x30, 0x09, 0x02, 0x01, 0x00, 0x02, 0x01, 0x00, 0x0A, 0x01, 61 }));
		// The control itself decodes, but its non-success result code makes isSuccess false.
		assertEquals(VLVResponseControl.LDAP_INDEX_RANGE_ERROR, control.getResultCode());
		assertFalse(control.isSuccess());
	}

	@Test
	void sortFailureNamesTheAttribute() throws Exception {
		// result noSuchAttribute (16), attributeType [0] "cn"
		SortedResultsResponseControl control = (SortedResultsResponseControl)
				new ResponseControlFactory().getControlInstance(new BasicControl(
						SortedResultsResponseControl.OID, false, new byte[] { 0x30, 0x07, 0x0A,
								0x01, 16, (byte) 0x80, 0x02, 'c', 'n' }));
		// The failing result makes isSorted false, and the attribute ID is read from the tagged
		// field after the result.
		assertFalse(control.isSorted());
		assertEquals("cn", control.getAttributeID());
	}

	@Test
	void controlsWithAnotherOIDAreRefused() throws Exception {
		BasicControl other = new BasicControl("1.2.3.4", false, new byte[] { 0x30, 0x00 });
		// One control with a foreign OID is handed to every constructor, and each must refuse it
		// rather than decode its value.
		assertThrows(BPException.class, () -> new EntryChangeResponseControl(other));
		assertThrows(BPException.class, () -> new PagedResultsResponseControl(other));
		assertThrows(BPException.class, () -> new LimitAttributesSearchResponseControl(other));
		assertThrows(BPException.class, () -> new PasswordPolicyResponseControl(other));
		assertThrows(BPException.class, () -> new SortedResultsResponseControl(other));
		assertThrows(BPException.class, () -> new VLVResponseControl(other));
		// Unlike the constructors, the factory does not throw for an OID it does not know; it
		// returns null.
		assertNull(new ResponseControlFactory().getControlInstance(other));
	}
}
