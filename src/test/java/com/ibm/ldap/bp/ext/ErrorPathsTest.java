/*
 * Checks three failure routes. Constructors reject bad arguments with ordinary Java runtime
 * exceptions before anything is sent. Server refusals arrive through send as NamingException
 * subclasses. Malformed or cut-short response values make decoding throw BPException. Each route
 * has its own exception type, so a change in how a class validates or decodes shows up here.
 */
package com.ibm.ldap.bp.ext;

import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import org.junit.jupiter.api.Test;

import com.ibm.ldap.bp.StandInTestBase;
import com.ibm.ldap.bp.exception.BPException;

class ErrorPathsTest extends StandInTestBase {

	@Test
	void constructorsRefuseANullDNOrAnUnknownScopeOrType() {
		// The exception type depends on the class and the cause. A null DN gives
		// NullPointerException, ResumeRoleRequest's scope 3 gives IllegalArgumentException, and
		// UnbindRequest's type 3 gives UnsupportedOperationException.
		assertThrows(NullPointerException.class, () -> new AccountStatusRequest(null));
		assertThrows(NullPointerException.class, () -> new CascadingReplicationRequest(0, null));
		assertThrows(NullPointerException.class, () -> new ControlReplErrorRequest(1, "", null));
		assertThrows(NullPointerException.class, () -> new ControlReplicationRequest(0, null,
				true));
		assertThrows(IllegalArgumentException.class, () -> new ResumeRoleRequest(3, "o=sample"));
		assertThrows(UnsupportedOperationException.class, () -> new UnbindRequest(3, "x"));
	}

	@Test
	void serverErrorsReachTheCallerAsNamingExceptions() {
		assertThrows(NameNotFoundException.class, () -> send(new AccountStatusRequest(
				user("nobody"))));
		assertThrows(NameNotFoundException.class, () -> send(new EffectivePwdPolicyRequest(
				user("nobody"))));
		// The log requests and the unknown event ID fail the same way as a missing entry, with
		// NameNotFoundException.
		assertThrows(NameNotFoundException.class, () -> send(new ReadLogRequest(2, 0, 10)));
		assertThrows(NameNotFoundException.class, () -> send(new ClearLogRequest(2)));
		assertThrows(NameNotFoundException.class, () -> send(new UnregisterEventRequest("none")));
		assertThrows(NameNotFoundException.class, () -> send(new RereadConfigurationRequest(
				user("nobody"), false)));
		// Only the base NamingException is asserted, so any subclass the refusal maps to passes.
		assertThrows(NamingException.class, () -> send(new RegisterEventRequest(PEOPLE, 7)));
	}

	@Test
	void malformedValuesMakeTheGettersThrow() {
		// An empty OCTET STRING where each response expects something else.
		byte[] bad = { 0x04, 0x00 };
		// The constructor and the getter run inside one lambda, so a BPException from either one
		// satisfies the assertion.
		assertThrows(BPException.class, () -> new AccountStatusResponse(bad, 0, 2)
				.getAccountStatus());
		assertThrows(BPException.class, () -> new NormalizeDNResponse(bad, 0, 2, 1)
				.getReturnCodes());
		assertThrows(BPException.class, () -> new EffectivePwdPolicyResponse(bad, 0, 2)
				.getPolicyAttributes());
		assertThrows(BPException.class, () -> new GetLogSizeResponse(bad, 0, 2).getLogSize());
		assertThrows(BPException.class, () -> new UserTypeResponse(bad, 0, 2).getType());
		assertThrows(BPException.class, () -> new TDSUnsolicitedNotification(bad).getEventID());
		// A value cut short inside its sequence.
		byte[] cut = { 0x30, 0x06, 0x02, 0x01, 0x00, 0x04, 0x05, 'a' };
		assertThrows(BPException.class, () -> new QuiesceResponse(cut, 0, cut.length)
				.getMessage());
	}
}
