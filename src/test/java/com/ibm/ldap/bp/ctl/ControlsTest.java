/*
 * Integration tests that send the library's request controls to a DirectoryStandIn and read the
 * answers back as the library's response control types. search fills the shared results list,
 * which cns and later assertions read, so they must follow the search that filled it. Controls
 * with no response of their own are checked through the audit log, fetched with a ReadLogRequest
 * on a separate admin connection. The expected names assume the five people under ou=people and
 * the order of their cn values.
 */
package com.ibm.ldap.bp.ctl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.BasicControl;
import javax.naming.ldap.Control;
import javax.naming.ldap.HasControls;
import javax.naming.ldap.LdapContext;

import org.junit.jupiter.api.Test;

import com.ibm.ldap.bp.StandInTestBase;
import com.ibm.ldap.bp.asn1.BEREncoder;
import com.ibm.ldap.bp.ext.ReadLogRequest;
import com.ibm.ldap.bp.ext.ReadLogResponse;

class ControlsTest extends StandInTestBase {

	/**
	 * Sent as a BasicControl with no value; the answer comes back typed as
	 * PasswordPolicyResponseControl.
	 */
	private static final String PASSWORD_POLICY = "1.3.6.1.4.1.42.2.27.8.5.1";

	private static final String PERSONS = "(objectClass=inetOrgPerson)";

	/**
	 * Cleared at the start of each search, so it holds only the latest search's entries.
	 */
	private final List<SearchResult> results = new ArrayList<SearchResult>();

	/** Searches with the controls, keeps the results, and returns their DNs. */
	private List<String> search(LdapContext ctx, String base, int scope, String filter,
			Control... controls) throws Exception {
		// The controls replace the context's request controls, so nothing from an earlier search
		// is sent again.
		ctx.setRequestControls(controls);
		SearchControls searchControls = new SearchControls();
		searchControls.setSearchScope(scope);
		results.clear();
		List<String> names = new ArrayList<String>();
		NamingEnumeration<SearchResult> found = ctx.search(base, filter, searchControls);
		while (found.hasMore()) {
			SearchResult result = found.next();
			results.add(result);
			names.add(result.getNameInNamespace());
		}
		return names;
	}

	private List<String> cns(LdapContext ctx, Control... controls) throws Exception {
		search(ctx, PEOPLE, SearchControls.ONELEVEL_SCOPE, PERSONS, controls);
		List<String> cns = new ArrayList<String>();
		for (SearchResult result : results)
			cns.add((String) result.getAttributes().get("cn").get());
		return cns;
	}

	/** The response control with this OID, through ResponseControlFactory. */
	private static Control responseControl(Control[] controls, String oid) throws Exception {
		// The first control with a matching OID is converted; the result is null when none
		// matches, and callers then fail when they use it.
		for (Control control : controls)
			if (control.getID().equals(oid))
				return new ResponseControlFactory().getControlInstance(control);
		return null;
	}

	private String auditLog() throws Exception {
		// It runs over its own admin connection through send, and the reader's lines come back
		// each ended by \n.
		return read(this.<ReadLogResponse> send(new ReadLogRequest(1, 0, Integer.MAX_VALUE))
				.getLogReader());
	}

	@Test
	void pagedResults() throws Exception {
		LdapContext ctx = admin();
		List<Integer> pageSizes = new ArrayList<Integer>();
		// The first page has no cookie. The loop stops when the server returns an empty cookie, so
		// five entries at page size 2 give pages of 2, 2 and 1.
		byte[] cookie = null;
		do {
			pageSizes.add(cns(ctx, new PagedResultsControl(2, cookie, true)).size());
			PagedResultsResponseControl response = (PagedResultsResponseControl) responseControl(
					ctx.getResponseControls(), PagedResultsResponseControl.OID);
			cookie = response.getCookie();
		} while (cookie.length > 0);
		assertEquals(Arrays.asList(2, 2, 1), pageSizes);
		ctx.close();
	}

	@Test
	void sortedResults() throws Exception {
		LdapContext ctx = admin();
		List<String> descending = Arrays.asList("Erin Eaton", "Dave Dunn", "Carol Cole",
				"Bob Baker", "Alice Archer");
		// The leading minus gives descending order on cn.
		assertEquals(descending, cns(ctx, new SortedResultsControl("-cn")));
		SortedResultsResponseControl response = (SortedResultsResponseControl) responseControl(
				ctx.getResponseControls(), SortedResultsResponseControl.OID);
		assertTrue(response.isSorted());
		assertEquals(0, response.getResultCode());
		// Sorting on sn descending gives the same list because the surnames follow the same order
		// as the cn values.
		assertEquals(descending, cns(ctx, new SortedResultsControl(new SortKey[] { new SortKey(
				"sn", false, "caseIgnoreOrderingMatch") }, true)));
		ctx.close();
	}

	@Test
	void virtualListView() throws Exception {
		LdapContext ctx = admin();
		// The same sort goes with each VLV request because the positions asserted below depend on
		// ascending cn order.
		Control sort = new SortedResultsControl("cn");
		assertEquals(Arrays.asList("Bob Baker", "Carol Cole"), cns(ctx, sort,
				new VLVRequestControl(0, 1, 2, 5)));
		VLVResponseControl byOffset = (VLVResponseControl) responseControl(ctx
				.getResponseControls(), VLVResponseControl.OID);
		assertTrue(byOffset.isSuccess());
		// In ascending cn order Bob Baker is second of five, which matches target position 2 and
		// content count 5.
		assertEquals(2, byOffset.getTargetPosition());
		assertEquals(5, byOffset.getContentCount());
		assertEquals(Arrays.asList("Carol Cole", "Dave Dunn"), cns(ctx, sort,
				new VLVRequestControl(1, 0, "Dave")));
		VLVResponseControl byValue = (VLVResponseControl) responseControl(ctx
				.getResponseControls(), VLVResponseControl.OID);
		// Dave Dunn is fourth in cn order, and the window returned is Carol Cole then Dave Dunn.
		assertEquals(4, byValue.getTargetPosition());
		ctx.close();
	}

	@Test
	void auditGroupAuthorizationAndReplicationConflictControls() throws Exception {
		LdapContext ctx = admin();
		AuditChainControl audit = new AuditChainControl(new String[] { "cn", "sn" }, "modify");
		audit.setCriticality(true);
		// Both controls go with the one modify, and the log then holds one line for each of them
		// under that modify.
		ctx.setRequestControls(new Control[] { audit, new DoNotResolveReplCoflictControl(true) });
		ctx.modifyAttributes(user("alice"), DirContext.REPLACE_ATTRIBUTE, new BasicAttributes(
				"sn", "Ash"));
		GroupAuthorizationControl groups = new GroupAuthorizationControl(new String[] {
				"cn=admins,ou=groups,o=sample", "cn=staff,ou=groups,o=sample" }, true);
		groups.setCriticality(true);
		// Finding alice by sn=Ash also confirms that the modify above took effect.
		assertEquals(1, search(ctx, user("alice"), SearchControls.OBJECT_SCOPE, "(sn=Ash)",
				groups).size());
		ctx.close();
		// The context is closed before this, and auditLog opens its own connection.
		String log = auditLog();
		String modify = "modify uid=alice,ou=people,o=sample: ";
		assertTrue(log.contains(modify + "audit chain, operation modify, attributes cn; sn\n"));
		assertTrue(log.contains(modify + "do not resolve replication conflicts\n"));
		assertTrue(log.contains("search uid=alice,ou=people,o=sample: group authorization, "
				+ "normalized true, groups cn=admins,ou=groups,o=sample; cn=staff,ou=groups,o=sample\n"));
	}

	@Test
	void tombstoneSearch() throws Exception {
		LdapContext ctx = admin();
		ctx.destroySubcontext(user("erin"));
		// After erin is deleted, the subtree search with TombstoneControl returns only her entry,
		// with cn still readable.
		assertEquals(Arrays.asList(user("erin")), search(ctx, "o=sample",
				SearchControls.SUBTREE_SCOPE, "(objectClass=*)", new TombstoneControl()));
		assertEquals("Erin Eaton", results.get(0).getAttributes().get("cn").get());
		ctx.close();
	}

	@Test
	void entryChangeNotification() throws Exception {
		LdapContext ctx = admin();
		// alice is renamed and bob modified. A change-type value of MOD_RDN returns only alice2,
		// so the change to bob does not match.
		ctx.rename(user("alice"), user("alice2"));
		ctx.modifyAttributes(user("bob"), DirContext.REPLACE_ATTRIBUTE, new BasicAttributes(
				"sn", "Ash"));
		// SEQUENCE { changeTypes MOD_RDN, changesOnly, returnECs }
		BEREncoder value = new BEREncoder();
		int seq = value.encodeSequence();
		value.encodeInteger(EntryChangeResponseControl.MOD_RDN);
		value.encodeBoolean(true);
		value.encodeBoolean(true);
		value.endOf(seq);
		assertEquals(Arrays.asList(user("alice2")), search(ctx, PEOPLE,
				SearchControls.SUBTREE_SCOPE, "(objectClass=*)", new BasicControl(
						"2.16.840.1.113730.3.4.3", true, value.toByteArray())));
		EntryChangeResponseControl change = (EntryChangeResponseControl) responseControl(
				((HasControls) results.get(0)).getControls(), EntryChangeResponseControl.OID);
		assertEquals(EntryChangeResponseControl.MOD_RDN, change.getChangeType());
		assertEquals(user("alice"), change.getPreviousDN());
		assertEquals(1, change.getChangeNumber());
		ctx.close();
	}

	@Test
	void limitAttributeValues() throws Exception {
		LdapContext ctx = admin();
		assertEquals(Arrays.asList(PEOPLE, user("alice")), search(ctx, PEOPLE,
				SearchControls.SUBTREE_SCOPE, "(|(ou=people)(uid=alice))", new BasicControl(
						"1.3.18.0.2.10.30", false, new byte[] { 0x30, 0x03, 0x02, 0x01, 0x01 })));
		// The value 30 03 02 01 01 is SEQUENCE { INTEGER 1 }, and with it only one of alice's mail
		// values comes back.
		assertEquals(1, results.get(1).getAttributes().get("mail").size());
		LimitAttributesSearchResponseControl limit = (LimitAttributesSearchResponseControl)
				((HasControls) results.get(1)).getControls()[0];
		assertEquals(user("alice"), limit.getDN());
		assertEquals(1, limit.getFetchedCount("mail"));
		// The lookup ignores case, while -1 marks an attribute that was not cut.
		assertEquals(3, limit.getAvailableCount("MAIL"));
		assertEquals(-1, limit.getFetchedCount("sn"));
		// An entry with nothing cut names no attribute.
		LimitAttributesSearchResponseControl uncut = (LimitAttributesSearchResponseControl)
				((HasControls) results.get(0)).getControls()[0];
		assertEquals(0, uncut.getAttributes().length);
		assertEquals(-1, uncut.getAvailableCount("ou"));
		ctx.close();
	}

	@Test
	void passwordPolicy() throws Exception {
		Control[] policy = { new BasicControl(PASSWORD_POLICY) };
		// The policy control is passed as a connect control, so it goes with the bind.
		LdapContext ctx = connect(user("alice"), "alicepass", policy);
		PasswordPolicyResponseControl warning = (PasswordPolicyResponseControl) ctx
				.getResponseControls()[0];
		// pwdMaxAge of the global policy, less the time since alice's pwdChangedTime
		long expected = 1576800000L - (System.currentTimeMillis() - 1767225600000L) / 1000;
		// The expected value moves with the current time, so the check allows 60 seconds of
		// difference.
		assertTrue(Math.abs(expected - warning.getTimeBeforeExpiration()) < 60);
		assertEquals(-1, warning.getErrorCode());

		ctx.addToEnvironment(Context.SECURITY_PRINCIPAL, user("bob"));
		ctx.addToEnvironment(Context.SECURITY_CREDENTIALS, "bobpass");
		// bob's bind fails, yet the response controls of the failed bind are still readable and
		// report error code 1.
		assertThrows(AuthenticationException.class, () -> ctx.reconnect(policy));
		PasswordPolicyResponseControl locked = (PasswordPolicyResponseControl) ctx
				.getResponseControls()[0];
		assertEquals(1, locked.getErrorCode());
		assertEquals(-1, locked.getTimeBeforeExpiration());
		ctx.close();
		// carol's bind fails here even without the policy control.
		assertThrows(AuthenticationException.class, () -> connect(user("carol"), "carolpass"));
	}
}
