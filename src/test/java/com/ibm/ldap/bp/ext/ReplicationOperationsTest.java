/*
 * Drives the replication operations against the agreement the server keeps for o=sample, and
 * checks the supplier, consumer, DNs and counts it reports. suspendAgreement puts the agreement in
 * the suspended state that the wait, queue and resume checks depend on. While the agreement is
 * suspended, DirectoryStandIn.recordChange adds each new change number to its queue. A base such
 * as PEOPLE, or an unknown agreement, comes back as NO_SUCH_OBJECT in the return code rather than
 * as an exception.
 */
package com.ibm.ldap.bp.ext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.ldap.LdapContext;

import org.junit.jupiter.api.Test;

import com.ibm.ldap.bp.StandInTestBase;
import com.ibm.ldap.bp.util.LDAPResult;

class ReplicationOperationsTest extends StandInTestBase {

	/**
	 * The agreement DN that the responses name.
	 */
	private static final String AGREEMENT = "cn=agreement1,o=sample";

	private static final String CONSUMER = "ldap://consumer.sample:389";

	/**
	 * Suspends through the o=sample subtree with the boolean set, and checks that the response
	 * names the consumer. Callers then start from a suspended agreement.
	 */
	private void suspendAgreement() throws Exception {
		ControlReplicationResponse suspended = send(new ControlReplicationRequest(
				ControlReplicationRequest.SUSPEND, "o=sample", true));
		assertTrue(suspended.isSuccess());
		assertEquals(CONSUMER, suspended.getConsumer());
	}

	@Test
	void cascadingReplication() throws Exception {
		CascadingReplicationResponse quiesced = send(new CascadingReplicationRequest(
				CascadingReplicationRequest.QUIESCE, "o=sample"));
		assertTrue(quiesced.isSuccess());
		// The supplier is the server's own URL from DirectoryStandIn.getURL, so it changes with
		// the chosen port.
		assertEquals(standIn.getURL(), quiesced.getSupplier());
		assertEquals(CONSUMER, quiesced.getConsumer());

		suspendAgreement();
		CascadingReplicationResponse waited = send(new CascadingReplicationRequest(
				CascadingReplicationRequest.WAIT, "o=sample", 5));
		// While the agreement is suspended, the wait ends with TIMEOUT_SUSPENDED and names the
		// agreement. After REPL_NOW, the same wait reports UNDEFINED and no agreement.
		assertEquals(CascadingReplicationResponse.TIMEOUT_SUSPENDED, waited.getTimeoutReturnCode());
		assertEquals(AGREEMENT, waited.getAgreementDN());
		send(new CascadingReplicationRequest(CascadingReplicationRequest.REPL_NOW, "o=sample"));
		waited = send(new CascadingReplicationRequest(CascadingReplicationRequest.WAIT,
				"o=sample", 5));
		assertEquals(CascadingReplicationResponse.UNDEFINED, waited.getTimeoutReturnCode());
		assertNull(waited.getAgreementDN());

		assertEquals(LDAPResult.NO_SUCH_OBJECT, this.<CascadingReplicationResponse> send(
				new CascadingReplicationRequest(CascadingReplicationRequest.QUIESCE, PEOPLE))
				.getReturnCode());
	}

	@Test
	void controlQueue() throws Exception {
		suspendAgreement();
		LdapContext ctx = admin();
		// Makes two modifications after the suspend, and each change number goes into the
		// agreement's queue.
		for (String value : new String[] { "a", "b" })
			ctx.modifyAttributes(user("alice"), DirContext.REPLACE_ATTRIBUTE, new BasicAttributes(
					"description", value));
		ctx.close();
		// Skipping number 1 drops one queued change. Skipping the same number again finds nothing
		// and gives NO_SUCH_OBJECT.
		ControlQueueResponse skipped = send(new ControlQueueRequest(AGREEMENT, "1"));
		assertTrue(skipped.isSuccess());
		assertEquals(1, skipped.getSkipCount());
		assertEquals(LDAPResult.NO_SUCH_OBJECT, this.<ControlQueueResponse> send(
				new ControlQueueRequest(AGREEMENT, "1")).getReturnCode());
		// With no number, every queued change is dropped. Two were queued and one was already
		// skipped, so the count is 1: the queue size before minus the size after, as
		// DirectoryStandIn.skip computes it.
		assertEquals(1, this.<ControlQueueResponse> send(new ControlQueueRequest(AGREEMENT))
				.getSkipCount());
	}

	@Test
	void controlReplicationErrors() throws Exception {
		ControlReplErrorResponse shown = send(new ControlReplErrorRequest(
				ControlReplErrorRequest.SHOW, "2", AGREEMENT));
		assertEquals(2, shown.getCount());
		// The messages are joined with a newline, with none at the end.
		assertEquals("add of uid=erin,ou=people,o=sample failed\n"
				+ "retry of uid=erin,ou=people,o=sample failed", shown.getMessage());
		assertEquals(2, this.<ControlReplErrorResponse> send(new ControlReplErrorRequest(
				ControlReplErrorRequest.DELETE, "2", AGREEMENT)).getCount());
		// After the DELETE, a SHOW with an empty second argument reports a count of 1.
		assertEquals(1, this.<ControlReplErrorResponse> send(new ControlReplErrorRequest(
				ControlReplErrorRequest.SHOW, "", AGREEMENT)).getCount());
		assertEquals(LDAPResult.NO_SUCH_OBJECT, this.<ControlReplErrorResponse> send(
				new ControlReplErrorRequest(ControlReplErrorRequest.SHOW, "", PEOPLE))
				.getReturnCode());
	}

	@Test
	void controlReplication() throws Exception {
		suspendAgreement();
		// RESUME names the agreement by its DN, not the subtree that was used to suspend it.
		assertTrue(this.<ControlReplicationResponse> send(new ControlReplicationRequest(
				ControlReplicationRequest.RESUME, AGREEMENT, false)).isSuccess());
		assertEquals(LDAPResult.NO_SUCH_OBJECT, this.<ControlReplicationResponse> send(
				new ControlReplicationRequest(ControlReplicationRequest.REPL_NOW, PEOPLE, false))
				.getReturnCode());
	}

	@Test
	void quiesce() throws Exception {
		assertTrue(this.<QuiesceResponse> send(new QuiesceRequest("o=sample", true)).isSuccess());
		// A second quiesce of an already quiesced subtree is refused with REPL_QUIESCE_BAD_STATE.
		// The request with false then lifts the quiesce.
		assertEquals(LDAPResult.REPL_QUIESCE_BAD_STATE, this.<QuiesceResponse> send(
				new QuiesceRequest("o=sample", true)).getReturnCode());
		assertTrue(this.<QuiesceResponse> send(new QuiesceRequest("o=sample", false)).isSuccess());
		assertEquals(LDAPResult.NO_SUCH_OBJECT, this.<QuiesceResponse> send(
				new QuiesceRequest(PEOPLE, true)).getReturnCode());
	}

	@Test
	void replicationTopology() throws Exception {
		ReplicationTopologyResponse topology = send(new ReplicationTopologyRequest("o=sample"));
		assertTrue(topology.isSuccess());
		assertEquals(standIn.getURL(), topology.getSupplier());
		assertEquals(CONSUMER, topology.getConsumer());
		assertEquals(LDAPResult.NO_SUCH_OBJECT, this.<ReplicationTopologyResponse> send(
				new ReplicationTopologyRequest("o=sample", 0, "cn=agreement2,o=sample"))
				.getReturnCode());
	}

	@Test
	void resumeRole() throws Exception {
		// The no-argument form and the o=sample partition each affect one. The PEOPLE partition
		// below affects none.
		assertEquals(1, this.<ResumeRoleResponse> send(new ResumeRoleRequest()).getAffectedCount());
		assertEquals(1, this.<ResumeRoleResponse> send(new ResumeRoleRequest(
				ResumeRoleRequest.SCOPE_PARTITION, "o=sample")).getAffectedCount());
		assertEquals(0, this.<ResumeRoleResponse> send(new ResumeRoleRequest(
				ResumeRoleRequest.SCOPE_PARTITION, PEOPLE)).getAffectedCount());
		String server = "127.0.0.1:" + standIn.getPort();
		assertEquals(1, this.<ResumeRoleResponse> send(new ResumeRoleRequest(
				ResumeRoleRequest.SCOPE_SERVER, server)).getAffectedCount());
		assertEquals(0, this.<ResumeRoleResponse> send(new ResumeRoleRequest("o=sample",
				"elsewhere:389")).getAffectedCount());
	}
}
