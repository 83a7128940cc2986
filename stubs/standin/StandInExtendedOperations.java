/*
 * STAND-IN of the directory server, not part of the library: the handler of DirectoryStandIn for
 * the library's extended operations. Each answer is the plainest one computed from the request and
 * the stand-in's data or state, in the form that the library's response class reads.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.unboundid.asn1.ASN1Boolean;
import com.unboundid.asn1.ASN1Element;
import com.unboundid.asn1.ASN1Enumerated;
import com.unboundid.asn1.ASN1Exception;
import com.unboundid.asn1.ASN1Integer;
import com.unboundid.asn1.ASN1OctetString;
import com.unboundid.asn1.ASN1Sequence;
import com.unboundid.asn1.ASN1Set;
import com.unboundid.ldap.listener.InMemoryDirectoryServerSnapshot;
import com.unboundid.ldap.listener.InMemoryExtendedOperationHandler;
import com.unboundid.ldap.listener.InMemoryRequestHandler;
import com.unboundid.ldap.matchingrules.DistinguishedNameMatchingRule;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.ExtendedRequest;
import com.unboundid.ldap.sdk.ExtendedResult;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.LDAPURL;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.schema.AttributeTypeDefinition;
import com.unboundid.ldap.sdk.schema.Schema;

final class StandInExtendedOperations extends InMemoryExtendedOperationHandler {

	private static final String PREFIX = "1.3.18.0.2.12.";

	/** Request OID suffix to response OID suffix, for every operation handled here. */
	private static final Map<String, String> RESPONSES = new LinkedHashMap<String, String>();

	static {
		String[] pairs = { "58", "59", "81", "81", "15", "15", "20", "21", "17", "17", "56", "57",
				"16", "16", "40", "42", "41", "43", "75", "77", "50", "52", "46", "47", "24", "25",
				"70", "70", "30", "30", "19", "19", "22", "23", "1", "1", "3", "4", "54", "55",
				"28", "29", "65", "65", "26", "27", "5", "5", "6", "6", "35", "36", "44", "45",
				"37", "38" };
		for (int i = 0; i < pairs.length; i += 2)
			RESPONSES.put(PREFIX + pairs[i], PREFIX + pairs[i + 1]);
	}

	private static final String AGREEMENT_CLASS = "replicationAgreement";

	private static final String ADMIN_GROUP = "cn=admins,ou=groups," + DirectoryStandIn.SUFFIX;

	private static final String[] ADMIN_ROLES = { "server_config_administrator",
			"schema_administrator", "server_start_stop_administrator", "audit_administrator",
			"replication_administrator", "directory_data_administrator",
			"password_administrator" };

	private static final int SUCCESS = 0;

	private static final int NO_SUCH_OBJECT = 32;

	private static final int INVALID_DN_SYNTAX = 34;

	private static final int UNWILLING_TO_PERFORM = 53;

	private static final int QUIESCE_BAD_STATE = 257;

	private static final int SERVER_STARTED = 0;

	private static final int SERVER_STOPPED = 2;

	private final DirectoryStandIn standIn;

	private int traceLevel;
	private int debugLevel;
	private String debugFile = "";

	private boolean remoteTraceRunning;
	private String remoteTraceParameters = "";

	private boolean logManagementRunning;

	private int serverStatus = SERVER_STARTED;

	private InMemoryDirectoryServerSnapshot backup;

	private final Set<DN> quiesced = new HashSet<DN>();

	private final Set<String> transactions = new HashSet<String>();

	private int transactionCount;

	StandInExtendedOperations(DirectoryStandIn standIn) {
		this.standIn = standIn;
	}

	@Override
	public String getExtendedOperationHandlerName() {
		return "directory server stand-in operations";
	}

	@Override
	public List<String> getSupportedExtendedRequestOIDs() {
		return new ArrayList<String>(RESPONSES.keySet());
	}

	/**
	 * Answers with the response OID and the value that answer() computes, or with the error that
	 * it throws, and writes a line for the operation in the audit log.
	 */
	@Override
	public synchronized ExtendedResult processExtendedOperation(InMemoryRequestHandler handler,
			int messageID, ExtendedRequest request) {
		String oid = request.getOID();
		try {
			byte[] value = answer(handler, oid.substring(PREFIX.length()), request.getValue());
			return new ExtendedResult(messageID, ResultCode.SUCCESS, null, null, null,
					RESPONSES.get(oid), new ASN1OctetString(value), null);
		} catch (LDAPException e) {
			return new ExtendedResult(messageID, e.getResultCode(), e.getMessage(), null, null,
					null, null, null);
		} catch (Exception e) {
			return new ExtendedResult(messageID, ResultCode.PROTOCOL_ERROR,
					"malformed request value: " + e, null, null, null, null, null);
		} finally {
			standIn.log("extended operation " + oid + " by " + handler.getAuthenticatedDN());
		}
	}

	private byte[] answer(InMemoryRequestHandler handler, String op, ASN1OctetString value)
			throws Exception {
		if (op.equals("5"))
			return startTransaction();
		if (op.equals("6"))
			return endTransaction(value.getValue());
		if (op.equals("37"))
			return userType(handler);
		if (op.equals("3")) {
			String id = ASN1OctetString.decodeAsOctetString(value.getValue()).stringValue();
			if (!standIn.unregisterEvent(id))
				throw new LDAPException(ResultCode.NO_SUCH_OBJECT, "no event " + id);
			return new byte[0];
		}
		ASN1Element[] in = ASN1Sequence.decodeAsSequence(value.getValue()).elements();
		if (op.equals("58"))
			return accountStatus(handler, string(in[0]));
		if (op.equals("81"))
			return sequence(new ASN1Integer(backupRestore(handler, integer(in[0]))));
		if (op.equals("15"))
			return cascadingReplication(handler, integer(in[0]), string(in[1]));
		if (op.equals("20")) {
			checkLogID(integer(in[0]));
			standIn.clearLog();
			return new byte[0];
		}
		if (op.equals("24")) {
			checkLogID(integer(in[0]));
			return new ASN1Integer(standIn.logBytes().length).encode();
		}
		if (op.equals("22"))
			return readLog(integer(in[0]), integer(in[1]), integer(in[2]));
		if (op.equals("17"))
			return controlQueue(handler, integer(in[0]), string(in[1]), string(in[2]));
		if (op.equals("56"))
			return controlReplErrors(handler, integer(in[0]), string(in[1]), string(in[2]));
		if (op.equals("16"))
			return controlReplication(handler, integer(in[0]), integer(in[1]) == 1,
					string(in[2]));
		if (op.equals("40"))
			return controlTracing(integer(in[0]), integer(in[1]), string(in[2]));
		if (op.equals("41"))
			return remoteTrace(enumerated(in[0]), string(in[1]));
		if (op.equals("75"))
			return effectivePolicy(handler, string(in[0]));
		if (op.equals("50"))
			return evaluateGroups(handler, string(in[0]), in.length > 1 ? string(in[1]) : null);
		if (op.equals("46"))
			return attributeNames(enumerated(in[0]),
					ASN1Boolean.decodeAsBoolean(in[1]).booleanValue());
		if (op.equals("70"))
			return sequence(new ASN1Integer(logManagement(enumerated(in[0]))));
		if (op.equals("30"))
			return normalizeDNs(integer(in[0]), Arrays.copyOfRange(in, 1, in.length));
		if (op.equals("19"))
			return quiesce(ASN1Boolean.decodeAsBoolean(in[0]).booleanValue(), string(in[1]));
		if (op.equals("1"))
			return registerEvent(handler, string(in[1]), enumerated(in[2]),
					in.length > 3 ? integer(in[3]) : -1);
		if (op.equals("54"))
			return topology(handler, string(in[0]), string(in[2]));
		if (op.equals("28"))
			return rereadConfiguration(handler, integer(in[0]), string(in[1]));
		if (op.equals("65"))
			return sequence(new ASN1Integer(resumeRole(enumerated(in[0]), string(in[1]),
					string(in[2]))));
		if (op.equals("26"))
			return startStopServer(enumerated(in[0]), string(in[1]));
		if (op.equals("35"))
			return unbind(handler, in);
		if (op.equals("44"))
			return uniqueValues(handler, string(in[0]));
		throw new LDAPException(ResultCode.UNWILLING_TO_PERFORM, "unknown operation " + op);
	}

	private byte[] accountStatus(InMemoryRequestHandler handler, String dn) throws LDAPException {
		return sequence(new ASN1Enumerated(standIn.accountStatus(existing(handler, dn))));
	}

	/** 1 BACKUP, 2 RESTORE; answers the BackupRestoreResponse result codes. */
	private int backupRestore(InMemoryRequestHandler handler, int action) {
		if (action == 1) {
			backup = handler.createSnapshot();
			return 2;
		}
		if (action == 2) {
			if (backup == null)
				return 9;
			handler.restoreSnapshot(backup);
			return 6;
		}
		return 1;
	}

	/** 0 QUIESCE, 1 UNQUIESCE, 2 REPL_NOW, 3 WAIT. */
	private byte[] cascadingReplication(InMemoryRequestHandler handler, int action, String dn)
			throws LDAPException {
		if (!standIn.isSuffix(dn))
			return sequence(new ASN1Integer(NO_SUCH_OBJECT), new ASN1OctetString(dn
					+ " is not a suffix"), new ASN1OctetString(standIn.getURL()),
					new ASN1OctetString(""));
		List<Entry> agreements = agreements(handler, dn);
		List<ASN1Element> out = new ArrayList<ASN1Element>();
		out.add(new ASN1Integer(SUCCESS));
		out.add(new ASN1OctetString("done"));
		out.add(new ASN1OctetString(standIn.getURL()));
		out.add(new ASN1OctetString(consumerOf(agreements)));
		if (action == 0)
			quiesced.add(new DN(dn));
		else if (action == 1)
			quiesced.remove(new DN(dn));
		for (Entry agreement : agreements) {
			String name = agreement.getParsedDN().toNormalizedString();
			// WAIT never blocks here. It only reports the first suspended agreement with
			// TIMEOUT_SUSPENDED, or success when none is suspended, whereas a real server waits
			// for the replication to finish.
			if (action == 2) {
				standIn.resume(name);
			} else if (action == 3 && standIn.isSuspended(name)) {
				// TIMEOUT_SUSPENDED, and the first suspended agreement
				out.add(new ASN1Integer(1));
				out.add(new ASN1OctetString(agreement.getDN()));
				break;
			}
		}
		return sequence(out.toArray(new ASN1Element[out.size()]));
	}

	private void checkLogID(int logID) throws LDAPException {
		if (logID != 1)
			throw new LDAPException(ResultCode.NO_SUCH_OBJECT, "no log " + logID);
	}

	/** The log's bytes from start to end, both included, cut to the log. */
	private byte[] readLog(int logID, int start, int end) throws LDAPException {
		checkLogID(logID);
		byte[] log = standIn.logBytes();
		int from = Math.max(0, start);
		int to = Math.min(end, log.length - 1) + 1;
		return new ASN1OctetString(from < to ? Arrays.copyOfRange(log, from, to) : new byte[0])
				.encode();
	}

	/** 0 SKIP_ALL, 1 SKIP_ONE. */
	private byte[] controlQueue(InMemoryRequestHandler handler, int action, String dn,
			String changeID) throws LDAPException {
		int rc = SUCCESS;
		int skipped = 0;
		String message;
		if (agreement(handler, dn) == null) {
			rc = NO_SUCH_OBJECT;
			message = dn + " is not an agreement";
		} else {
			skipped = standIn.skip(DirectoryStandIn.normalize(dn), action == 0 ? null : Integer
					.valueOf(changeID));
			message = "skipped " + skipped;
			if (action != 0 && skipped == 0) {
				rc = NO_SUCH_OBJECT;
				message = "change " + changeID + " is not queued";
			}
		}
		return sequence(new ASN1Integer(rc), new ASN1OctetString(message), new ASN1Integer(
				skipped));
	}

	/** 1 RETRY, 2 SHOW, 3 DELETE the agreement's errors with that ID (all for an empty ID). */
	private byte[] controlReplErrors(InMemoryRequestHandler handler, int action, String errorID,
			String dn) throws LDAPException {
		Entry agreement = agreement(handler, dn);
		if (agreement == null)
			return sequence(new ASN1Integer(NO_SUCH_OBJECT), new ASN1OctetString("0"),
					new ASN1OctetString(dn + " is not an agreement"));
		if (action < 1 || action > 3)
			return sequence(new ASN1Integer(UNWILLING_TO_PERFORM), new ASN1OctetString("0"),
					new ASN1OctetString("unknown action " + action));
		List<String> errors = new ArrayList<String>();
		StringBuilder text = new StringBuilder();
		String[] values = agreement.getAttributeValues("replicationError");
		for (int i = 0; values != null && i < values.length; i++) {
			String[] idAndText = values[i].split(" ", 2);
			if (errorID.length() == 0 || idAndText[0].equals(errorID)) {
				errors.add(values[i]);
				text.append(text.length() > 0 ? "\n" : "").append(
						idAndText.length > 1 ? idAndText[1] : "");
			}
		}
		if (action != 2 && !errors.isEmpty())
			handler.modifyEntry(dn, Arrays.asList(new Modification(ModificationType.DELETE,
					"replicationError", errors.toArray(new String[errors.size()]))));
		return sequence(new ASN1Integer(SUCCESS), new ASN1OctetString(String.valueOf(errors
				.size())), new ASN1OctetString(text.toString()));
	}

	/** 0 SUSPEND, 1 RESUME, 2 REPL_NOW, on the agreement or on all at or below the DN. */
	private byte[] controlReplication(InMemoryRequestHandler handler, int action, boolean all,
			String dn) throws LDAPException {
		List<Entry> agreements = new ArrayList<Entry>();
		if (all)
			agreements.addAll(agreements(handler, dn));
		else if (agreement(handler, dn) != null)
			agreements.add(agreement(handler, dn));
		if (agreements.isEmpty() || action < 0 || action > 2)
			return sequence(new ASN1Integer(agreements.isEmpty() ? NO_SUCH_OBJECT
					: UNWILLING_TO_PERFORM), new ASN1OctetString("no agreement or action"),
					new ASN1OctetString(""));
		for (Entry agreement : agreements) {
			String name = agreement.getParsedDN().toNormalizedString();
			if (action == 0)
				standIn.suspend(name);
			else
				standIn.resume(name);
		}
		return sequence(new ASN1Integer(SUCCESS), new ASN1OctetString(agreements.size()
				+ " agreement(s) done"), new ASN1OctetString(consumerOf(agreements)));
	}

	/** traceLevel 1 on, 0 off, -1 unchanged. */
	private byte[] controlTracing(int traceLevel, int debugLevel, String debugFile) {
		// Only the settings are stored and echoed back in the message. Nothing is traced and no
		// debug file is written, unlike a real server, which acts on these levels.
		if (traceLevel != -1)
			this.traceLevel = traceLevel;
		this.debugLevel = debugLevel;
		this.debugFile = debugFile;
		return sequence(new ASN1OctetString("trace " + (this.traceLevel == 1 ? "on" : "off")
				+ ", debug level " + this.debugLevel + ", debug file " + this.debugFile));
	}

	/** 1 START, 2 STOP, 3 CHANGE, 4 CLEAR, 5 INFO, 6 DUMP. */
	private byte[] remoteTrace(int action, String parameters) {
		int rc = SUCCESS;
		String message;
		// Only the running flag and the parameters are kept, and no trace data is gathered. CLEAR
		// and DUMP therefore change nothing and just return a message, where a real server clears
		// or dumps its trace.
		if (action == 1) {
			remoteTraceRunning = true;
			remoteTraceParameters = parameters;
			message = "trace started with '" + parameters + "'";
		} else if (action == 5) {
			message = remoteTraceRunning ? "trace running with '" + remoteTraceParameters + "'"
					: "trace not running";
		} else if (!remoteTraceRunning || action < 1 || action > 6) {
			rc = UNWILLING_TO_PERFORM;
			message = "trace not running";
		} else if (action == 2) {
			remoteTraceRunning = false;
			message = "trace stopped";
		} else if (action == 3) {
			remoteTraceParameters = parameters;
			message = "trace changed to '" + parameters + "'";
		} else {
			message = action == 4 ? "trace cleared" : "trace dumped";
		}
		return sequence(new ASN1Integer(rc), new ASN1OctetString(message));
	}

	/**
	 * SEQUENCE { SEQUENCE OF SEQUENCE { type, SET OF value }, SEQUENCE OF policy DN }: the global
	 * policy's pwd* attributes, overridden by those of the entry's own policy.
	 */
	private byte[] effectivePolicy(InMemoryRequestHandler handler, String dn)
			throws LDAPException {
		Entry user = existing(handler, dn);
		List<Entry> policies = new ArrayList<Entry>();
		policies.add(handler.getEntry(DirectoryStandIn.GLOBAL_POLICY));
		if (user.hasAttribute("pwdPolicySubentry"))
			policies.add(standIn.policyOf(user));
		Map<String, Attribute> attributes = new LinkedHashMap<String, Attribute>();
		List<ASN1Element> dns = new ArrayList<ASN1Element>();
		for (Entry policy : policies) {
			dns.add(new ASN1OctetString(policy.getDN()));
			for (Attribute attribute : policy.getAttributes())
				if (attribute.getBaseName().toLowerCase().startsWith("pwd"))
					attributes.put(attribute.getBaseName().toLowerCase(), attribute);
		}
		List<ASN1Element> types = new ArrayList<ASN1Element>();
		for (Attribute attribute : attributes.values()) {
			List<ASN1Element> values = new ArrayList<ASN1Element>();
			for (String v : attribute.getValues())
				values.add(new ASN1OctetString(v));
			types.add(new ASN1Sequence(new ASN1OctetString(attribute.getName()), new ASN1Set(
					values)));
		}
		return sequence(new ASN1Sequence(types), new ASN1Sequence(dns));
	}

	/**
	 * The static groups whose member holds the DN, and the dynamic groups whose memberURL takes
	 * the entry, built from the "type=value type=value" attributes sent or read from the
	 * directory.
	 */
	private byte[] evaluateGroups(InMemoryRequestHandler handler, String dn, String attributes)
			throws LDAPException {
		Entry user = new Entry(dn);
		if (attributes != null) {
			for (String pair : attributes.split(" ")) {
				String[] typeAndValue = pair.split("=", 2);
				if (typeAndValue.length == 2)
					user.addAttribute(typeAndValue[0], typeAndValue[1]);
			}
		} else if (handler.getEntry(dn) != null) {
			user = handler.getEntry(dn);
		}
		List<ASN1Element> groups = new ArrayList<ASN1Element>();
		for (Entry group : handler.search(DirectoryStandIn.SUFFIX, SearchScope.SUB, Filter
				.createEqualityFilter("member", dn)))
			groups.add(new ASN1OctetString(group.getParsedDN().toNormalizedString()));
		for (Entry group : handler.search(DirectoryStandIn.SUFFIX, SearchScope.SUB, Filter
				.createPresenceFilter("memberURL")))
			for (String url : group.getAttributeValues("memberURL")) {
				LDAPURL ldapURL = new LDAPURL(url);
				if (user.getParsedDN().matchesBaseAndScope(ldapURL.getBaseDN(),
						ldapURL.getScope()) && ldapURL.getFilter().matchesEntry(user)) {
					groups.add(new ASN1OctetString(group.getParsedDN().toNormalizedString()));
					break;
				}
			}
		// normalized (1)
		return sequence(new ASN1Enumerated(1), new ASN1Sequence(groups));
	}

	/** OPERATIONAL (0): the default standard schema's operational or user attribute names. */
	private byte[] attributeNames(int type, boolean match) throws LDAPException {
		if (type != 0)
			return sequence(new ASN1Integer(UNWILLING_TO_PERFORM));
		// Names come from the SDK's default standard schema, not from the directory's own schema
		// as on a real server. Any type other than OPERATIONAL gets only 53, with no list.
		Schema schema = Schema.getDefaultStandardSchema();
		List<ASN1Element> names = new ArrayList<ASN1Element>();
		for (AttributeTypeDefinition definition : match ? schema.getOperationalAttributeTypes()
				: schema.getUserAttributeTypes())
			names.add(new ASN1OctetString(definition.getNameOrOID()));
		return sequence(names.toArray(new ASN1Element[names.size()]));
	}

	/** 1 START, 2 STOP: 0; 3 STATUS: 3 running or 4 stopped; else 2, operations error. */
	private int logManagement(int action) {
		// Only a flag flips, so STATUS reports what was last asked for. No log management actually
		// starts or stops, unlike on a real server.
		if (action == 1 || action == 2) {
			logManagementRunning = action == 1;
			return SUCCESS;
		}
		if (action == 3)
			return logManagementRunning ? 3 : 4;
		return 2;
	}

	/** option 1 NORMALIZE, 0 PRESERVE; a DN that does not parse: 34 and the DN as sent. */
	private byte[] normalizeDNs(int option, ASN1Element[] dns) throws ASN1Exception {
		List<ASN1Element> out = new ArrayList<ASN1Element>();
		for (ASN1Element element : dns) {
			String dn = string(element);
			int rc = SUCCESS;
			String result = dn;
			try {
				DN parsed = new DN(dn);
				if (option == 1)
					result = parsed.toNormalizedString();
			} catch (LDAPException e) {
				rc = INVALID_DN_SYNTAX;
			}
			out.add(new ASN1Sequence(new ASN1Integer(rc), new ASN1OctetString(result)));
		}
		return sequence(out.toArray(new ASN1Element[out.size()]));
	}

	private byte[] quiesce(boolean quiesce, String dn) throws LDAPException {
		int rc = SUCCESS;
		String message;
		if (!standIn.isSuffix(dn)) {
			rc = NO_SUCH_OBJECT;
			message = dn + " is not a suffix";
		} else if (quiesced.contains(new DN(dn)) == quiesce) {
			rc = QUIESCE_BAD_STATE;
			message = dn + (quiesce ? " is already quiesced" : " is not quiesced");
		} else {
			if (quiesce)
				quiesced.add(new DN(dn));
			else
				quiesced.remove(new DN(dn));
			message = dn + (quiesce ? " quiesced" : " unquiesced");
		}
		return sequence(new ASN1Integer(rc), new ASN1OctetString(message));
	}

	private byte[] registerEvent(InMemoryRequestHandler handler, String base, int scope,
			int typeMask) throws LDAPException {
		SearchScope searchScope = SearchScope.definedValueOf(scope);
		if (searchScope == null)
			throw new LDAPException(ResultCode.UNWILLING_TO_PERFORM, "unknown scope " + scope);
		return new ASN1OctetString(standIn.registerEvent(handler.getClientConnection(), new DN(
				base), searchScope, typeMask)).encode();
	}

	/** The supplier and consumer of the suffix's agreement named, or of its first. */
	private byte[] topology(InMemoryRequestHandler handler, String dn, String agreementDN)
			throws LDAPException {
		Entry chosen = null;
		if (standIn.isSuffix(dn))
			for (Entry agreement : agreements(handler, dn))
				if (chosen == null && (agreementDN.length() == 0 || agreement.getParsedDN()
						.equals(new DN(agreementDN))))
					chosen = agreement;
		if (chosen == null)
			return sequence(new ASN1Integer(NO_SUCH_OBJECT), new ASN1OctetString(
					"no agreement for " + dn), new ASN1OctetString(""), new ASN1OctetString(""));
		return sequence(new ASN1Integer(SUCCESS), new ASN1OctetString(chosen.getDN()),
				new ASN1OctetString(standIn.getURL()), new ASN1OctetString(consumerOf(Arrays
						.asList(chosen))));
	}

	/** FILE (0) is done; ATTRIBUTE, ENTRY and SUBTREE need the entry. */
	private byte[] rereadConfiguration(InMemoryRequestHandler handler, int scope, String dn)
			throws LDAPException {
		// Nothing is reread for any scope. The answer is always empty, and the only effect is
		// noSuchObject when a non-FILE scope names a missing entry, whereas a real server reloads
		// its configuration.
		if (scope != 0)
			existing(handler, dn);
		return new byte[0];
	}

	/** 0 all, 1 partition, 2 server, 3 partition on server: the count of suffixes named. */
	private int resumeRole(int scope, String partition, String server) {
		int all = standIn.suffixCount();
		boolean isServer = server.equals("127.0.0.1:" + standIn.getPort());
		boolean isSuffix = standIn.isSuffix(partition);
		if (scope == 0)
			return all;
		if (scope == 1)
			return isSuffix ? 1 : 0;
		if (scope == 2)
			return isServer ? all : 0;
		return isSuffix && isServer ? 1 : 0;
	}

	/** 0 START, 1 STOP, 2 RESTART, 3 GETSTATUS, 4 STOP_ADMIN; the status after it. */
	private byte[] startStopServer(int action, String parameters) throws LDAPException {
		String message;
		if (action == 0 || action == 2) {
			serverStatus = SERVER_STARTED;
			message = "server " + (action == 0 ? "started" : "restarted")
					+ (parameters.contains("-a") ? " in admin-only mode" : "");
		} else if (action == 1) {
			serverStatus = SERVER_STOPPED;
			message = "server stopped";
		} else if (action == 3) {
			message = "server " + (serverStatus == SERVER_STARTED ? "started" : "stopped");
		} else if (action == 4) {
			// STOP_ADMIN changes no state and returns the status as it was.
			message = "admin server stopping";
		} else {
			throw new LDAPException(ResultCode.UNWILLING_TO_PERFORM, "unknown action " + action);
		}
		return sequence(new ASN1Integer(serverStatus), new ASN1OctetString(message));
	}

	private byte[] startTransaction() {
		// IDs count up from 1 (transaction1, transaction2, and so on) and are only kept in the
		// set. This handler does not group any operations under the ID.
		String id = "transaction" + (++transactionCount);
		transactions.add(id);
		return id.getBytes(StandardCharsets.UTF_8);
	}

	/** One byte of action (commit or roll back), then the ID as UTF-8. */
	private byte[] endTransaction(byte[] value) throws LDAPException {
		// The first byte, commit or roll back, is skipped and never read. Either action only drops
		// the ID, whereas a real server applies or discards the operations of the transaction. An
		// ID that is unknown or already ended gives noSuchObject.
		String id = new String(value, 1, value.length - 1, StandardCharsets.UTF_8);
		if (!transactions.remove(id))
			throw new LDAPException(ResultCode.NO_SUCH_OBJECT, "no transaction " + id);
		return id.getBytes(StandardCharsets.UTF_8);
	}

	/** SEQUENCE OF SET { type (1 DN, 2 IP), string }; none: every connection. */
	private byte[] unbind(InMemoryRequestHandler handler, ASN1Element[] sets)
			throws ASN1Exception, LDAPException {
		DN dn = null;
		String address = null;
		for (ASN1Element set : sets) {
			ASN1Element[] typeAndString = ASN1Set.decodeAsSet(set).elements();
			if (enumerated(typeAndString[0]) == 1)
				dn = new DN(string(typeAndString[1]));
			else
				address = string(typeAndString[1]);
		}
		int killed = standIn.disconnect(dn, address, handler.getClientConnection()
				.getConnectionID());
		return sequence(new ASN1Integer(killed), new ASN1Integer(0));
	}

	/** The values of the attribute that more than one entry holds. */
	private byte[] uniqueValues(InMemoryRequestHandler handler, String attribute)
			throws LDAPException {
		Map<String, Integer> holders = new HashMap<String, Integer>();
		Set<String> conflicts = new LinkedHashSet<String>();
		for (Entry entry : handler.search(DirectoryStandIn.SUFFIX, SearchScope.SUB, Filter
				.createPresenceFilter(attribute)))
			for (String v : new HashSet<String>(Arrays.asList(entry.getAttributeValues(
					attribute)))) {
				Integer count = holders.get(v);
				holders.put(v, Integer.valueOf(count == null ? 1 : count.intValue() + 1));
				if (count != null)
					conflicts.add(v);
			}
		List<ASN1Element> out = new ArrayList<ASN1Element>();
		for (String v : conflicts)
			out.add(new ASN1OctetString(v));
		return sequence(out.toArray(new ASN1Element[out.size()]));
	}

	/** SEQUENCE { type, role count }, then SEQUENCE OF role. */
	private byte[] userType(InMemoryRequestHandler handler) throws LDAPException {
		DN user = handler.getAuthenticatedDN();
		Entry admins = handler.getEntry(ADMIN_GROUP);
		String type;
		List<String> roles;
		if (user.equals(new DN(DirectoryStandIn.ADMIN))) {
			type = "root_administrator";
			roles = Arrays.asList(ADMIN_ROLES);
		} else if (admins != null && admins.hasAttributeValue("member", user.toString(),
				DistinguishedNameMatchingRule.getInstance())) {
			type = "admin_group_member";
			roles = Arrays.asList(admins.getAttributeValues("role"));
		} else {
			type = "ldap_user_type";
			roles = Arrays.asList("ldap_user_role");
		}
		List<ASN1Element> names = new ArrayList<ASN1Element>();
		for (String role : roles)
			names.add(new ASN1OctetString(role));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] head = sequence(new ASN1OctetString(type), new ASN1Integer(roles.size()));
		byte[] tail = new ASN1Sequence(names).encode();
		out.write(head, 0, head.length);
		out.write(tail, 0, tail.length);
		return out.toByteArray();
	}

	private static Entry existing(InMemoryRequestHandler handler, String dn)
			throws LDAPException {
		Entry entry = handler.getEntry(dn);
		if (entry == null)
			throw new LDAPException(ResultCode.NO_SUCH_OBJECT, "no entry " + dn);
		return entry;
	}

	/** The agreement at this DN, or null. */
	private static Entry agreement(InMemoryRequestHandler handler, String dn) {
		try {
			Entry entry = handler.getEntry(dn);
			return entry != null && entry.hasObjectClass(AGREEMENT_CLASS) ? entry : null;
		} catch (LDAPException e) {
			return null;
		}
	}

	/** The agreements at or below the DN. */
	private static List<Entry> agreements(InMemoryRequestHandler handler, String dn) {
		try {
			return new ArrayList<Entry>(handler.search(dn, SearchScope.SUB, Filter
					.createEqualityFilter("objectClass", AGREEMENT_CLASS)));
		} catch (LDAPException e) {
			return new ArrayList<Entry>();
		}
	}

	private static String consumerOf(List<Entry> agreements) {
		String consumer = agreements.isEmpty() ? null : agreements.get(0).getAttributeValue(
				"labeledURI");
		return consumer != null ? consumer : "";
	}

	private static byte[] sequence(ASN1Element... elements) {
		return new ASN1Sequence(elements).encode();
	}

	private static String string(ASN1Element element) throws ASN1Exception {
		return ASN1OctetString.decodeAsOctetString(element).stringValue();
	}

	/** Reads an INTEGER, refusing another tag as a server does (the SDK takes an ENUMERATED). */
	static int integer(ASN1Element element) throws ASN1Exception {
		checkType(element, (byte) 0x02);
		return ASN1Integer.decodeAsInteger(element).intValue();
	}

	/** Reads an ENUMERATED, refusing another tag as a server does (the SDK takes an INTEGER). */
	private static int enumerated(ASN1Element element) throws ASN1Exception {
		checkType(element, (byte) 0x0A);
		return ASN1Enumerated.decodeAsEnumerated(element).intValue();
	}

	private static void checkType(ASN1Element element, byte type) throws ASN1Exception {
		if (element.getType() != type)
			throw new ASN1Exception("tag 0x" + Integer.toHexString(element.getType() & 0xFF)
					+ ", expected 0x" + Integer.toHexString(type));
	}
}
