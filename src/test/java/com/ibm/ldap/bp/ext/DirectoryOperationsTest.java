/*
 * Runs each extended operation against the directory server behind StandInTestBase and checks what
 * the decoded responses report. Most calls go through send, which takes a request and returns the
 * response as the type the caller names. Tests that need a particular bound identity or a lasting
 * connection open one with admin() or connect(), call extendedOperation on it themselves and close
 * it at the end. Several tests change server state in a set order: a backup must come before the
 * restore it undoes, an event must be registered before the modification it reports, and a
 * transaction must be started before it is ended.
 */
package com.ibm.ldap.bp.ext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.naming.NameNotFoundException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.event.EventContext;
import javax.naming.event.NamingExceptionEvent;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.UnsolicitedNotification;
import javax.naming.ldap.UnsolicitedNotificationEvent;
import javax.naming.ldap.UnsolicitedNotificationListener;

import org.junit.jupiter.api.Test;

import com.ibm.ldap.bp.StandInTestBase;

class DirectoryOperationsTest extends StandInTestBase {

	@Test
	void accountStatus() throws Exception {
		// The explicit type argument names the response class, because a chained getter gives send
		// no target type to infer it from. In DirectoryStandIn.accountStatus, an entry is locked
		// when it carries pwdAccountLockedTime, and that check comes before expiry. It is expired
		// when more than its policy's pwdMaxAge seconds have passed since pwdChangedTime.
		assertEquals(AccountStatusResponse.ACCOUNT_OPEN, this.<AccountStatusResponse> send(
				new AccountStatusRequest(user("alice"))).getAccountStatus());
		assertEquals(AccountStatusResponse.ACCOUNT_LOCKED, this.<AccountStatusResponse> send(
				new AccountStatusRequest(user("bob"))).getAccountStatus());
		assertEquals(AccountStatusResponse.ACCOUNT_EXPIRED, this.<AccountStatusResponse> send(
				new AccountStatusRequest(user("carol"))).getAccountStatus());
	}

	@Test
	void backupAndRestore() throws Exception {
		// One restore request is built once and sent twice. The first send comes before any backup
		// exists, so it must report FAILED_RESTORE_NO_BACKUP_EXISTS with isSuccess false.
		BackupRestoreRequest restore = new BackupRestoreRequest(BackupRestoreRequest.RESTORE);
		BackupRestoreResponse noBackup = send(restore);
		assertEquals(BackupRestoreResponse.FAILED_RESTORE_NO_BACKUP_EXISTS, noBackup
				.getOperationResult());
		assertFalse(noBackup.isSuccess());
		BackupRestoreResponse backup = send(new BackupRestoreRequest(BackupRestoreRequest.BACKUP));
		assertEquals(BackupRestoreResponse.BACKUP_SUBMITTED, backup.getOperationResult());
		assertTrue(backup.isSuccess());
		LdapContext ctx = admin();
		// The entry is deleted only after the backup, so only a restore from that backup can bring
		// back the cn read at the end.
		ctx.destroySubcontext(user("erin"));
		assertEquals(BackupRestoreResponse.RESTORE_SUBMITTED, this.<BackupRestoreResponse> send(
				restore).getOperationResult());
		assertEquals("Erin Eaton", ctx.getAttributes(user("erin")).get("cn").get());
		ctx.close();
	}

	@Test
	void effectivePasswordPolicy() throws Exception {
		// getEffectivePolicyList names the policy entries in force for dave, with the global
		// cn=pwdpolicy first and then the admin policy. getPolicyAttributes holds the values
		// checked below.
		EffectivePwdPolicyResponse response = send(new EffectivePwdPolicyRequest(user("dave")));
		Attributes policy = response.getPolicyAttributes();
		assertEquals("315360000", policy.get("pwdMaxAge").get());
		assertEquals("12", policy.get("pwdMinLength").get());
		assertEquals("TRUE", policy.get("pwdLockout").get());
		assertEquals(Arrays.asList("cn=pwdpolicy,o=sample", "cn=adminpolicy,o=sample"), response
				.getEffectivePolicyList());
	}

	@Test
	void evaluateGroups() throws Exception {
		// With a null attribute set the server evaluates alice's stored entry. Passing
		// departmentNumber 7 instead makes it evaluate those attributes, so department42 drops out
		// while staff stays.
		EvaluateGroupsResponse fromDirectory = send(new EvaluateGroupsRequest(user("alice"), null));
		assertTrue(fromDirectory.isNormalized());
		assertEquals(Arrays.asList("cn=staff,ou=groups,o=sample",
				"cn=department42,ou=groups,o=sample"), fromDirectory.getGroups());
		EvaluateGroupsResponse fromAttributes = send(new EvaluateGroupsRequest(user("alice"),
				new BasicAttributes("departmentNumber", "7")));
		assertEquals(Arrays.asList("cn=staff,ou=groups,o=sample"), fromAttributes.getGroups());
	}

	@Test
	void getAttributes() throws Exception {
		// With true the list includes operational attributes such as createTimestamp. With false
		// it holds user attributes such as cn and leaves createTimestamp out.
		GetAttributesResponse operational = send(new GetAttributesRequest(
				GetAttributesRequest.OPERATIONAL, true));
		assertTrue(operational.getAttributes().contains("createTimestamp"));
		GetAttributesResponse user = send(new GetAttributesRequest(
				GetAttributesRequest.OPERATIONAL, false));
		assertTrue(user.getAttributes().contains("cn"));
		assertFalse(user.getAttributes().contains("createTimestamp"));
		GetAttributesResponse other = send(new GetAttributesRequest(
				GetAttributesRequest.LANGUAGE_TAG, true));
		// The LANGUAGE_TAG request is refused through the return code, and getAttributes then
		// gives null rather than throwing.
		assertEquals(53, other.getReturnCode());
		assertNull(other.getAttributes());
	}

	@Test
	void normalizeDNs() throws Exception {
		String[] dns = { "UID=Alice, ou=People,O=sample", "not a DN" };
		// NORMALIZE keys the map by the normalized DN, so the first string appears lowercased with
		// the spaces after its commas removed. The string that does not parse keeps its own text
		// as its key, with a non-zero code. PRESERVE keys each entry by the DN as it was sent.
		Map<?, ?> normalized = this.<NormalizeDNResponse> send(
				new NormalizeDNRequest(NormalizeDNRequest.NORMALIZE, dns)).getReturnCodes();
		assertEquals(0, normalized.get("uid=alice,ou=people,o=sample"));
		assertEquals(34, normalized.get("not a DN"));
		NormalizeDNResponse preserved = send(new NormalizeDNRequest(NormalizeDNRequest.PRESERVE,
				dns));
		assertEquals(0, preserved.getReturnCode("UID=Alice, ou=People,O=sample"));
	}

	@Test
	void registerEventAndNotification() throws Exception {
		LdapContext ctx = admin();
		// The event is registered over ctx itself, because DirectoryStandIn.recordChange sends
		// each notification on the connection that registered the event. The returned ID is
		// matched against the notification and later used to unregister.
		String eventID = ((RegisterEventResponse) ctx.extendedOperation(new RegisterEventRequest(
				PEOPLE, RegisterEventRequest.SUBTREE_SCOPE, RegisterEventRequest.MODIFY)))
				.getEventID();
		// The listener is added before any modification so that no notification is missed.
		// Notifications arrive on another thread, and the blocking queue hands them to the test.
		final BlockingQueue<UnsolicitedNotification> notes = new LinkedBlockingQueue<UnsolicitedNotification>();
		((EventContext) ctx.lookup("")).addNamingListener("", EventContext.OBJECT_SCOPE,
				new UnsolicitedNotificationListener() {
					public void notificationReceived(UnsolicitedNotificationEvent event) {
						notes.add(event.getNotification());
					}

					public void namingExceptionThrown(NamingExceptionEvent event) {
					}
				});
		// An add is not a MODIFY, and ou=groups is outside the base: neither is notified.
		ctx.modifyAttributes("cn=staff,ou=groups,o=sample", DirContext.REPLACE_ATTRIBUTE,
				new BasicAttributes("description", "x"));
		ctx.modifyAttributes(user("alice"), DirContext.REPLACE_ATTRIBUTE, new BasicAttributes(
				"description", "x"));
		// Waits up to ten seconds for the notification from alice's modification. The 200 ms poll
		// below then confirms that the group modification produced none.
		TDSUnsolicitedNotification note = new TDSUnsolicitedNotification(notes.poll(10,
				TimeUnit.SECONDS));
		assertEquals(eventID, note.getEventID());
		// The notification carries the UTC time the server formatted when it recorded the change.
		// A one-minute tolerance allows for clock and scheduling slack.
		assertTrue(Math.abs(note.getTime().getTimeInMillis() - System.currentTimeMillis()) < 60000);
		assertNull(notes.poll(200, TimeUnit.MILLISECONDS));

		// Unregistering returns a response with no value. After it, a further modification of
		// alice must yield nothing within 200 ms.
		assertNull(ctx.extendedOperation(new UnregisterEventRequest(eventID)).getEncodedValue());
		ctx.modifyAttributes(user("alice"), DirContext.REPLACE_ATTRIBUTE, new BasicAttributes(
				"description", "y"));
		assertNull(notes.poll(200, TimeUnit.MILLISECONDS));
		ctx.close();
	}

	@Test
	void rereadConfiguration() throws Exception {
		// Covers the three constructor forms, and checks only that a response arrives.
		assertNotNull(send(new RereadConfigurationRequest()));
		assertNotNull(send(new RereadConfigurationRequest(user("alice"), true)));
		assertNotNull(send(new RereadConfigurationRequest(user("alice"), "cn")));
	}

	@Test
	void startAndStopServer() throws Exception {
		// STOP and a later GETSTATUS both report STOPPED. A START with the boolean set must then
		// mention admin-only in its message.
		assertEquals(StartStopServerResponse.STOPPED, this.<StartStopServerResponse> send(
				new StartStopServerRequest(StartStopServerRequest.STOP)).getStatus());
		assertEquals(StartStopServerResponse.STOPPED, this.<StartStopServerResponse> send(
				new StartStopServerRequest(StartStopServerRequest.GETSTATUS)).getStatus());
		StartStopServerResponse started = send(new StartStopServerRequest(
				StartStopServerRequest.START, true));
		assertEquals(StartStopServerResponse.STARTED, started.getStatus());
		assertTrue(started.getMessage().contains("admin-only"));
	}

	@Test
	void transactions() throws Exception {
		String id = this.<TransactionStartResponse> send(new TransactionStartRequest())
				.getTransactionID();
		assertFalse(id.isEmpty());
		assertEquals(id, this.<TransactionEndResponse> send(new TransactionEndRequest(
				TransactionEndRequest.COMMIT, id)).getTransactionID());
		// Closed: a second end is refused.
		assertThrows(NameNotFoundException.class, () -> send(new TransactionEndRequest(
				TransactionEndRequest.ROLLBACK, id)));
	}

	@Test
	void unbindConnections() throws Exception {
		// Opens three other connections, two as alice and one as erin, all from the loopback
		// address. Unbinding by alice's DN disconnects her two, and DirectoryStandIn.disconnect
		// skips the requester's own connection. The DN-plus-address form then matches erin's one
		// connection.
		LdapContext[] others = { connect(user("alice"), "alicepass"),
				connect(user("alice"), "alicepass"), connect(user("erin"), "erinpass") };
		UnbindResponse byDN = send(new UnbindRequest(UnbindRequest.DN, user("alice")));
		assertEquals(2, byDN.getKilled());
		assertEquals(0, byDN.getPending());
		assertEquals(1, this.<UnbindResponse> send(new UnbindRequest(user("erin"), "127.0.0.1"))
				.getKilled());
		assertEquals(0, this.<UnbindResponse> send(new UnbindRequest()).getKilled());
		// The contexts are still closed after the server sends its notice of disconnection, which
		// releases their client side.
		for (LdapContext other : others)
			other.close();
	}

	@Test
	void uniqueAttributeConflicts() throws Exception {
		// getConflits is called by its name as it stands. The expected list holds the single
		// telephoneNumber value the server reports in conflict.
		assertEquals(Arrays.asList("555-0100"), this.<UniqueAttributeResponse> send(
				new UniqueAttributeRequest("telephoneNumber")).getConflits());
	}

	@Test
	void userType() throws Exception {
		UserTypeResponse admin = send(new UserTypeRequest());
		assertEquals(UserTypeResponse.ROOT_ADMIN_USERTYPE, admin.getType());
		// The root administrator holds the replication administration role among others, so
		// membership is checked rather than equality.
		assertTrue(admin.getRoles().contains(UserTypeResponse.REPLICATION_ADMIN_USERROLE));
		// The bind DN in another form is still the group's member.
		LdapContext dave = connect("UID=Dave, OU=People, O=Sample", "davepass");
		UserTypeResponse member = (UserTypeResponse) dave.extendedOperation(new UserTypeRequest());
		assertEquals(UserTypeResponse.ADMIN_GROUP_MEMBER_USERTYPE, member.getType());
		// Equality also checks the order: directory administration first, then password
		// administration.
		assertEquals(Arrays.asList(UserTypeResponse.DIRECTORY_ADMIN_USERROLE,
				UserTypeResponse.PASSWORD_ADMIN_USERROLE), member.getRoles());
		dave.close();
		LdapContext alice = connect(user("alice"), "alicepass");
		UserTypeResponse plain = (UserTypeResponse) alice.extendedOperation(new UserTypeRequest());
		assertEquals(UserTypeResponse.LDAP_USER_USERTYPE, plain.getType());
		assertEquals(Arrays.asList(UserTypeResponse.LDAP_USER_USERROLE), plain.getRoles());
		alice.close();
	}
}
