/*
 * STAND-IN of the directory server, not part of the library. The real server cannot be had here,
 * so the library's tests and example run against this one: the UnboundID LDAP SDK's in-memory
 * directory server, loaded with directory.ldif, plus a handler for the library's extended
 * operations (StandInExtendedOperations) and an operation interceptor (StandInInterceptor). It
 * reads and writes every BER value with the SDK's ASN.1 classes, never with the library's.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import com.unboundid.asn1.ASN1OctetString;
import com.unboundid.asn1.ASN1Sequence;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.LDAPListenerClientConnection;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedResult;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.ExtendedResult;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.extensions.NoticeOfDisconnectionExtendedResult;
import com.unboundid.ldif.LDIFReader;

/**
 * Starts the stand-in and keeps what its extended operations and interceptor share: the audit
 * log, the record of changes, the registered events, the bound connections and the replication
 * queues.
 */
public final class DirectoryStandIn {

	static final String SUFFIX = "o=sample";

	static final String GLOBAL_POLICY = "cn=pwdpolicy," + SUFFIX;

	static final String ADMIN = "cn=admin";

	static final int ACCOUNT_OPEN = 0;

	static final int ACCOUNT_LOCKED = 1;

	static final int ACCOUNT_EXPIRED = 2;

	/** OID of the unsolicited notification that a registered event brings. */
	private static final String EVENT_NOTIFICATION = "1.3.18.0.2.12.1";

	/** One recorded add (1), delete (2), modify (4) or rename (8). */
	static final class Change {
		final int type;
		final DN dn;
		final String previousDN;
		final int number;
		/** The entry after the change; for a delete, its last state. */
		final Entry entry;

		Change(int type, DN dn, String previousDN, int number, Entry entry) {
			this.type = type;
			this.dn = dn;
			this.previousDN = previousDN;
			this.number = number;
			this.entry = entry;
		}
	}

	private static final class Event {
		final LDAPListenerClientConnection connection;
		final DN base;
		final SearchScope scope;
		final int typeMask;

		Event(LDAPListenerClientConnection connection, DN base, SearchScope scope, int typeMask) {
			this.connection = connection;
			this.base = base;
			this.scope = scope;
			this.typeMask = typeMask;
		}
	}

	private static final class Bound {
		final DN bindDN;
		final String address;
		/** What the notice of disconnection is sent through. */
		final InMemoryInterceptedResult bind;

		Bound(DN bindDN, String address, InMemoryInterceptedResult bind) {
			this.bindDN = bindDN;
			this.address = address;
			this.bind = bind;
		}
	}

	private final InMemoryDirectoryServer server;

	private final ByteArrayOutputStream auditLog = new ByteArrayOutputStream();

	private final List<Change> changes = new ArrayList<Change>();

	private final Map<String, Event> events = new LinkedHashMap<String, Event>();

	private int eventCount;

	private final Map<Long, Bound> bound = new LinkedHashMap<Long, Bound>();

	/** Normalized agreement DN to the change numbers made while it is suspended. */
	private final Map<String, Set<Integer>> suspended = new LinkedHashMap<String, Set<Integer>>();

	private DirectoryStandIn(int port) throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(SUFFIX);
		config.setSchema(null);
		config.addAdditionalBindCredentials(ADMIN, "secret");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("default",
				InetAddress.getByName("127.0.0.1"), port, null));
		config.addExtendedOperationHandler(new StandInExtendedOperations(this));
		config.addInMemoryOperationInterceptor(new StandInInterceptor(this));
		server = new InMemoryDirectoryServer(config);
		InputStream ldif = DirectoryStandIn.class.getResourceAsStream("/directory.ldif");
		try {
			server.importFromLDIF(true, new LDIFReader(ldif));
		} finally {
			ldif.close();
		}
		server.startListening();
	}

	/**
	 * Starts a stand-in on 127.0.0.1.
	 * 
	 * @param port
	 *            the port to listen on, 0 for any free one.
	 */
	public static DirectoryStandIn start(int port) throws Exception {
		return new DirectoryStandIn(port);
	}

	/** Port from the first argument, 1389 when none; runs until the process is stopped. */
	public static void main(String[] args) throws Exception {
		DirectoryStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 1389);
		System.out.println("Directory server stand-in listening on " + standIn.getURL());
	}

	public int getPort() {
		return server.getListenPort();
	}

	/** The stand-in's own URL, which it gives as the supplier of its replication agreements. */
	public String getURL() {
		return "ldap://127.0.0.1:" + getPort();
	}

	public void shutDown() {
		server.shutDown(true);
	}

	Entry getEntry(String dn) throws LDAPException {
		return server.getEntry(dn);
	}

	int suffixCount() {
		return server.getBaseDNs().size();
	}

	boolean isSuffix(String dn) {
		try {
			return server.getBaseDNs().contains(new DN(dn));
		} catch (LDAPException e) {
			return false;
		}
	}

	/** The password policy that governs the entry: its own pwdPolicySubentry, else the global. */
	Entry policyOf(Entry user) throws LDAPException {
		String subentry = user.getAttributeValue("pwdPolicySubentry");
		return getEntry(subentry != null ? subentry : GLOBAL_POLICY);
	}

	/** Seconds until the entry's password passes the pwdMaxAge of its policy; none: MAX_VALUE. */
	long secondsBeforeExpiration(Entry user) throws LDAPException {
		Entry policy = policyOf(user);
		Long maxAge = policy == null ? null : policy.getAttributeValueAsLong("pwdMaxAge");
		if (maxAge == null)
			return Long.MAX_VALUE;
		Date changed = user.getAttributeValueAsDate("pwdChangedTime");
		long age = changed == null ? 0 : (System.currentTimeMillis() - changed.getTime()) / 1000;
		return maxAge.longValue() - age;
	}

	int accountStatus(Entry user) throws LDAPException {
		if (user.hasAttribute("pwdAccountLockedTime"))
			return ACCOUNT_LOCKED;
		return secondsBeforeExpiration(user) < 0 ? ACCOUNT_EXPIRED : ACCOUNT_OPEN;
	}

	synchronized void log(String line) {
		byte[] bytes = (line + "\n").getBytes(StandardCharsets.UTF_8);
		auditLog.write(bytes, 0, bytes.length);
	}

	synchronized byte[] logBytes() {
		return auditLog.toByteArray();
	}

	synchronized void clearLog() {
		auditLog.reset();
	}

	synchronized List<Change> changes() {
		return new ArrayList<Change>(changes);
	}

	/**
	 * Records a change, queues its number on every suspended agreement, and notifies every event
	 * registered on it.
	 */
	synchronized void recordChange(int type, DN dn, String previousDN, Entry entry) {
		int number = changes.size() + 1;
		changes.add(new Change(type, dn, previousDN, number, entry));
		for (Set<Integer> queue : suspended.values())
			queue.add(Integer.valueOf(number));
		SimpleDateFormat utc = new SimpleDateFormat("yyyyMMddHHmmss.SSS'Z'");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		String time = utc.format(new Date());
		for (Iterator<Map.Entry<String, Event>> it = events.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Event> registered = it.next();
			Event event = registered.getValue();
			try {
				if ((event.typeMask != -1 && (event.typeMask & type) == 0)
						|| !dn.matchesBaseAndScope(event.base, event.scope))
					continue;
				ASN1Sequence value = new ASN1Sequence(new ASN1OctetString(registered.getKey()),
						new ASN1OctetString(time));
				event.connection.sendUnsolicitedNotification(new ExtendedResult(0,
						ResultCode.SUCCESS, null, null, null, EVENT_NOTIFICATION,
						new ASN1OctetString(value.encode()), null));
			} catch (LDAPException e) {
				// The connection is gone: so is its event.
				it.remove();
			}
		}
	}

	synchronized String registerEvent(LDAPListenerClientConnection connection, DN base,
			SearchScope scope, int typeMask) {
		String id = "event" + (++eventCount);
		events.put(id, new Event(connection, base, scope, typeMask));
		return id;
	}

	synchronized boolean unregisterEvent(String id) {
		return events.remove(id) != null;
	}

	synchronized void bound(long connectionID, DN bindDN, String address,
			InMemoryInterceptedResult bind) {
		if (bindDN == null)
			bound.remove(Long.valueOf(connectionID));
		else
			bound.put(Long.valueOf(connectionID), new Bound(bindDN, address, bind));
	}

	/**
	 * Sends the notice of disconnection to the bound connections other than the requester's
	 * whose bind DN and client address match (null matches any).
	 * 
	 * @return how many were sent it.
	 */
	synchronized int disconnect(DN bindDN, String address, long requester) {
		int killed = 0;
		for (Iterator<Map.Entry<Long, Bound>> it = bound.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Long, Bound> connection = it.next();
			Bound b = connection.getValue();
			if (connection.getKey().longValue() == requester
					|| (bindDN != null && !bindDN.equals(b.bindDN))
					|| (address != null && !address.equals(b.address)))
				continue;
			it.remove();
			try {
				b.bind.sendUnsolicitedNotification(new NoticeOfDisconnectionExtendedResult(
						ResultCode.OTHER, "disconnected by an administrator"));
				killed++;
			} catch (LDAPException e) {
				// Already closed.
			}
		}
		return killed;
	}

	synchronized void suspend(String agreement) {
		if (!suspended.containsKey(agreement))
			suspended.put(agreement, new LinkedHashSet<Integer>());
	}

	/** Resumes the agreement, which sends and so empties its queue. */
	synchronized void resume(String agreement) {
		suspended.remove(agreement);
	}

	synchronized boolean isSuspended(String agreement) {
		return suspended.containsKey(agreement);
	}

	/**
	 * Drops the change number from the agreement's queue, or every one when it is null.
	 * 
	 * @return how many were dropped.
	 */
	synchronized int skip(String agreement, Integer change) {
		Set<Integer> queue = suspended.get(agreement);
		if (queue == null)
			return 0;
		int before = queue.size();
		if (change == null)
			queue.clear();
		else
			queue.remove(change);
		return before - queue.size();
	}

	static String normalize(String dn) throws LDAPException {
		return new DN(dn).toNormalizedString();
	}
}
