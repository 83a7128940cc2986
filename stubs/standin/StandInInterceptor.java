/*
 * STAND-IN of the directory server, not part of the library: the operation interceptor of
 * DirectoryStandIn. It records every change and every bound connection, and answers the library's
 * controls that the SDK's engine does not: it takes them off the request before the engine sees
 * it (the engine refuses unknown critical controls).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.unboundid.asn1.ASN1Boolean;
import com.unboundid.asn1.ASN1Element;
import com.unboundid.asn1.ASN1Enumerated;
import com.unboundid.asn1.ASN1Exception;
import com.unboundid.asn1.ASN1Integer;
import com.unboundid.asn1.ASN1OctetString;
import com.unboundid.asn1.ASN1Sequence;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedAddRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedAddResult;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedDeleteRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedDeleteResult;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedModifyDNRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedModifyDNResult;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedModifyRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedModifyResult;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchEntry;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindResult;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.BindResult;
import com.unboundid.ldap.sdk.Control;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.LDAPResult;
import com.unboundid.ldap.sdk.RDN;
import com.unboundid.ldap.sdk.ReadOnlyModifyDNRequest;
import com.unboundid.ldap.sdk.ReadOnlySearchRequest;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchRequest;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.controls.EntryChangeNotificationControl;
import com.unboundid.ldap.sdk.controls.PersistentSearchChangeType;

final class StandInInterceptor extends InMemoryOperationInterceptor {

	private static final int ADD = 1;

	private static final int DELETE = 2;

	private static final int MODIFY = 4;

	private static final int RENAME = 8;

	/** Request property that carries a deleted entry's last state to the result. */
	private static final String DELETED_ENTRY = "deletedEntry";

	private static final String AUDIT_CHAIN = "1.3.18.0.2.10.22";

	private static final String GROUP_AUTHORIZATION = "1.3.18.0.2.10.21";

	private static final String DO_NOT_RESOLVE_REPL_CONFLICTS = "1.3.18.0.2.10.27";

	private static final String TOMBSTONE = "1.3.18.0.2.10.33";

	/** Also the request property that carries the limit to the entries. */
	private static final String LIMIT_ATTRIBUTES = "1.3.18.0.2.10.30";

	private static final String PERSISTENT_SEARCH = "2.16.840.1.113730.3.4.3";

	private static final String PASSWORD_POLICY = "1.3.6.1.4.1.42.2.27.8.5.1";

	/** The controls that the stand-in answers itself. */
	private static final List<String> TAKEN = Arrays.asList(AUDIT_CHAIN, GROUP_AUTHORIZATION,
			DO_NOT_RESOLVE_REPL_CONFLICTS, TOMBSTONE, LIMIT_ATTRIBUTES, PERSISTENT_SEARCH);

	private final DirectoryStandIn standIn;

	StandInInterceptor(DirectoryStandIn standIn) {
		this.standIn = standIn;
	}

	/**
	 * A locked or expired user is refused (49), with the error in a password policy control when
	 * the bind asked for one; any other user asking for one gets the warning time before
	 * expiration. Then the connection is recorded as bound, or not.
	 */
	@Override
	public void processSimpleBindResult(InMemoryInterceptedSimpleBindResult result) {
		String bindDN = result.getRequest().getBindDN();
		boolean policy = result.getRequest().hasControl(PASSWORD_POLICY);
		DN dn = null;
		try {
			Entry user = bindDN.length() > 0 ? standIn.getEntry(bindDN) : null;
			int status = user == null ? DirectoryStandIn.ACCOUNT_OPEN : standIn.accountStatus(user);
			if (status != DirectoryStandIn.ACCOUNT_OPEN) {
				// error: accountLocked (1) or passwordExpired (0)
				ASN1Element error = new ASN1Enumerated((byte) 0x81,
						status == DirectoryStandIn.ACCOUNT_LOCKED ? 1 : 0);
				result.setResult(new BindResult(result.getMessageID(),
						ResultCode.INVALID_CREDENTIALS, status == DirectoryStandIn.ACCOUNT_LOCKED
								? "account locked" : "password expired", null, null,
						policy ? new Control[] { passwordPolicy(error) } : null));
			} else if (user != null && policy && succeeded(result.getResult())) {
				// warning: timeBeforeExpiration
				long seconds = Math.min(Integer.MAX_VALUE, standIn.secondsBeforeExpiration(user));
				ASN1Element warning = new ASN1Sequence((byte) 0xA0, new ASN1Integer((byte) 0x80,
						(int) seconds));
				result.setResult(new BindResult(result.getMessageID(), ResultCode.SUCCESS, null,
						null, null, new Control[] { passwordPolicy(warning) }));
			}
			if (succeeded(result.getResult()) && bindDN.length() > 0)
				dn = new DN(bindDN);
		} catch (LDAPException e) {
			// Not a DN: not recorded as bound.
		}
		standIn.bound(result.getConnectionID(), dn, result.getConnectedAddress(), result);
	}

	private static Control passwordPolicy(ASN1Element field) {
		return new Control(PASSWORD_POLICY, false, new ASN1OctetString(new ASN1Sequence(field)
				.encode()));
	}

	@Override
	public void processAddRequest(InMemoryInterceptedAddRequest request) throws LDAPException {
		Control[] rest = take("add", request.getRequest().getDN(), request.getRequest()
				.getControls());
		if (rest != null)
			request.setRequest(request.getRequest().duplicate(rest));
	}

	@Override
	public void processModifyRequest(InMemoryInterceptedModifyRequest request)
			throws LDAPException {
		Control[] rest = take("modify", request.getRequest().getDN(), request.getRequest()
				.getControls());
		if (rest != null)
			request.setRequest(request.getRequest().duplicate(rest));
	}

	@Override
	public void processModifyDNRequest(InMemoryInterceptedModifyDNRequest request)
			throws LDAPException {
		Control[] rest = take("rename", request.getRequest().getDN(), request.getRequest()
				.getControls());
		if (rest != null)
			request.setRequest(request.getRequest().duplicate(rest));
	}

	/**
	 * A tombstone search gets the deleted entries of the change record within base, scope and
	 * filter, a persistent search one entry per recorded change of the types asked for within base
	 * and scope; neither gets live entries. A limit-attribute-values search leaves the limit for
	 * processSearchEntry.
	 */
	@Override
	public void processSearchRequest(InMemoryInterceptedSearchRequest request)
			throws LDAPException {
		ReadOnlySearchRequest search = request.getRequest();
		Control[] rest = take("search", search.getBaseDN(), search.getControls());
		if (rest == null)
			return;
		SearchRequest changed = search.duplicate(rest);
		try {
			Control limit = search.getControl(LIMIT_ATTRIBUTES);
			if (limit != null)
				request.setProperty(LIMIT_ATTRIBUTES, Integer.valueOf(StandInExtendedOperations
						.integer(elements(limit)[0])));
			Control persistent = search.getControl(PERSISTENT_SEARCH);
			boolean tombstone = search.hasControl(TOMBSTONE);
			if (!tombstone && persistent == null) {
				request.setRequest(changed);
				return;
			}
			int types = DELETE;
			boolean entryChanges = false;
			if (persistent != null) {
				// SEQUENCE { changeTypes INTEGER, changesOnly BOOLEAN, returnECs BOOLEAN }
				types = StandInExtendedOperations.integer(elements(persistent)[0]);
				entryChanges = ASN1Boolean.decodeAsBoolean(elements(persistent)[2]).booleanValue();
			}
			DN base = new DN(search.getBaseDN());
			for (DirectoryStandIn.Change change : standIn.changes()) {
				if ((change.type & types) == 0 || change.entry == null
						|| !change.dn.matchesBaseAndScope(base, search.getScope())
						|| (tombstone && !search.getFilter().matchesEntry(change.entry)))
					continue;
				Control[] controls = entryChanges ? new Control[] { new EntryChangeNotificationControl(
						PersistentSearchChangeType.valueOf(change.type), change.previousDN,
						change.number) } : new Control[0];
				request.sendSearchEntry(new SearchResultEntry(change.entry, controls));
			}
		} catch (ASN1Exception e) {
			throw new LDAPException(ResultCode.PROTOCOL_ERROR, "malformed control value", e);
		}
		changed.setFilter(Filter.createNOTFilter(Filter.createPresenceFilter("objectClass")));
		request.setRequest(changed);
	}

	/**
	 * Cuts each attribute to the limit of values, if one was asked for, and adds the
	 * 1.3.18.0.2.10.30 control: SEQUENCE { dn }, then SEQUENCE { type, fetched, available } for
	 * each attribute cut.
	 */
	@Override
	public void processSearchEntry(InMemoryInterceptedSearchEntry entry) {
		Integer limit = (Integer) entry.getProperty(LIMIT_ATTRIBUTES);
		if (limit == null)
			return;
		SearchResultEntry found = entry.getSearchEntry();
		Entry cut = new Entry(found.getDN());
		ByteArrayOutputStream value = new ByteArrayOutputStream();
		byte[] element = new ASN1Sequence(new ASN1OctetString(found.getDN())).encode();
		value.write(element, 0, element.length);
		for (Attribute attribute : found.getAttributes()) {
			byte[][] values = attribute.getValueByteArrays();
			if (values.length <= limit.intValue()) {
				cut.addAttribute(attribute);
				continue;
			}
			cut.addAttribute(new Attribute(attribute.getName(), Arrays.copyOf(values, limit
					.intValue())));
			element = new ASN1Sequence(new ASN1OctetString(attribute.getName()), new ASN1Integer(
					limit.intValue()), new ASN1Integer(values.length)).encode();
			value.write(element, 0, element.length);
		}
		List<Control> controls = new ArrayList<Control>(Arrays.asList(found.getControls()));
		controls.add(new Control(LIMIT_ATTRIBUTES, false, new ASN1OctetString(value
				.toByteArray())));
		entry.setSearchEntry(new SearchResultEntry(cut, controls.toArray(new Control[controls
				.size()])));
	}

	@Override
	public void processAddResult(InMemoryInterceptedAddResult result) {
		if (succeeded(result.getResult()))
			record(ADD, result.getRequest().getDN(), null);
	}

	@Override
	public void processDeleteRequest(InMemoryInterceptedDeleteRequest request)
			throws LDAPException {
		Control[] rest = take("delete", request.getRequest().getDN(), request.getRequest()
				.getControls());
		if (rest != null)
			request.setRequest(request.getRequest().duplicate(rest));
		request.setProperty(DELETED_ENTRY, standIn.getEntry(request.getRequest().getDN()));
	}

	@Override
	public void processDeleteResult(InMemoryInterceptedDeleteResult result) {
		Entry entry = (Entry) result.getProperty(DELETED_ENTRY);
		try {
			if (succeeded(result.getResult()) && entry != null)
				standIn.recordChange(DELETE, entry.getParsedDN(), null, entry);
		} catch (LDAPException e) {
			// The entry was in the directory, so its DN parses.
		}
	}

	@Override
	public void processModifyResult(InMemoryInterceptedModifyResult result) {
		if (succeeded(result.getResult()))
			record(MODIFY, result.getRequest().getDN(), null);
	}

	@Override
	public void processModifyDNResult(InMemoryInterceptedModifyDNResult result) {
		if (!succeeded(result.getResult()))
			return;
		ReadOnlyModifyDNRequest request = result.getRequest();
		try {
			DN previous = new DN(request.getDN());
			DN parent = request.getNewSuperiorDN() != null ? new DN(request.getNewSuperiorDN())
					: previous.getParent();
			DN renamed = new DN(new RDN(request.getNewRDN()), parent);
			record(RENAME, renamed.toString(), previous.toString());
		} catch (LDAPException e) {
			// The engine accepted the names, so they parse.
		}
	}

	private void record(int type, String dn, String previousDN) {
		try {
			Entry entry = standIn.getEntry(dn);
			standIn.recordChange(type, new DN(dn), previousDN, entry);
		} catch (LDAPException e) {
			// The engine accepted the DN, so it parses.
		}
	}

	/**
	 * Takes the controls that the stand-in answers itself off a request, and writes in the audit
	 * log what each audit chain, group authorization or do-not-resolve-replication-conflicts
	 * control carries.
	 * 
	 * @return the controls left, or null when none was taken.
	 */
	private Control[] take(String operation, String dn, Control[] controls)
			throws LDAPException {
		List<Control> rest = new ArrayList<Control>();
		try {
			for (Control control : controls) {
				String oid = control.getOID();
				if (!TAKEN.contains(oid)) {
					rest.add(control);
				} else if (oid.equals(AUDIT_CHAIN)) {
					// SEQUENCE { SEQUENCE OF attribute, operation }
					ASN1Element[] value = elements(control);
					standIn.log(operation + " " + dn + ": audit chain, operation "
							+ string(value[1]) + ", attributes " + strings(value[0]));
				} else if (oid.equals(GROUP_AUTHORIZATION)) {
					// SEQUENCE { normalized INTEGER, SEQUENCE OF group }
					ASN1Element[] value = elements(control);
					standIn.log(operation + " " + dn + ": group authorization, normalized "
							+ (StandInExtendedOperations.integer(value[0]) == 1)
							+ ", groups " + strings(value[1]));
				} else if (oid.equals(DO_NOT_RESOLVE_REPL_CONFLICTS)) {
					standIn.log(operation + " " + dn + ": do not resolve replication conflicts");
				}
			}
		} catch (ASN1Exception e) {
			throw new LDAPException(ResultCode.PROTOCOL_ERROR, "malformed control value", e);
		}
		return rest.size() == controls.length ? null : rest.toArray(new Control[rest.size()]);
	}

	private static ASN1Element[] elements(Control control) throws ASN1Exception {
		return ASN1Sequence.decodeAsSequence(control.getValue().getValue()).elements();
	}

	private static String string(ASN1Element element) throws ASN1Exception {
		return ASN1OctetString.decodeAsOctetString(element).stringValue();
	}

	/** The strings of a SEQUENCE OF OCTET STRING, joined by "; ". */
	private static String strings(ASN1Element sequence) throws ASN1Exception {
		StringBuilder joined = new StringBuilder();
		for (ASN1Element element : ASN1Sequence.decodeAsSequence(sequence).elements())
			joined.append(joined.length() > 0 ? "; " : "").append(string(element));
		return joined.toString();
	}

	private static boolean succeeded(LDAPResult result) {
		return result.getResultCode() == ResultCode.SUCCESS;
	}
}
