package com.ibm.ldap.bp.ctl;

/**
 * These strings are matched in ResponseControlFactory to pick the parsing class, so changing a
 * value changes which responses are recognised.
 */
interface ControlOIDList {

	/** Object identifier of the audit chain control */
	final public static String AUDIT_CHAIN_REQ = "1.3.18.0.2.10.22";

	final public static String AUTHORIZE_PROXY_REQ = "2.16.840.1.113730.3.4.18";

	/**
	 * The Do Not Replicate control indicate to the server that the
	 * directory update should not be replicated or forwarded to the master
	 * for administration.
	 */
	final public static String DO_NOT_REPLICATE_REQ = "1.3.18.0.2.10.23";

	/**
	 * The Do Not Resolve Replication Conflicts control indicates to the
	 * server whether the modification must be done according to the new
	 * default gets or timestamps. 
	 */
	final public static String DO_NOT_RESOLVE_REPL_CONFLICTS_REQ = "1.3.18.0.2.10.27";

	/**
	 * Represents an EntryChangeNotification request control. This control is
	 * used in conjunction with the "persistent search" control (see
	 * PersistentSearchControl) to monitor update activity on a directory
	 * server. An EntryChangeControl is placed on all search responses
	 * resulting from a persistent search request.
	 */
	final public static String ENTRY_CHANGE_REQ = "2.16.840.1.113730.3.4.7";

	/**
	 * Same OID as ENTRY_CHANGE_REQ, so the request and response cannot be told apart by OID alone.
	 */
	final public static String ENTRY_CHANGE_RESP = "2.16.840.1.113730.3.4.7";

	/**
	 * Specifies that a group in which the requesting user is a member should
	 * be used to evaluate the ACL for this operation. Normally, the server
	 * evaluates only those ACLs for which the requesting user is identified
	 * in a bind DN or group template entry used to bind to the directory.
	 * This control causes the server to evaluate the ACLs of any group
	 * authorization entry included in the control.
	 */
	final public static String GROUP_AUTH_REQ = "1.3.18.0.2.10.21";

	final public static String LIMIT_ATTR_SEARCH_REQ = "1.3.18.0.2.10.30";

	/**
	 * Same OID as LIMIT_ATTR_SEARCH_REQ; the response is recognised by this value in
	 * ResponseControlFactory.
	 */
	final public static String LIMIT_ATTR_SEARCH_RESP = "1.3.18.0.2.10.30";

	/**
	 * Returns the referenced object not the referral URL.
	 */
	final public static String MANAGE_DSAIT_REQ = "2.16.840.1.113730.3.4.2";

	/**
	 * When using MD5 protected password as [SASL] or [TLS] authentication
	 * method, the object-name doesn't have actual username. The actual
	 * username will be in the client's certificate. With this new control, we
	 * can determine if a user wants to fetch its authorization id from client
	 * certificate.
	 */
	final public static String MD5_CONN_REQ = "1.3.18.0.2.10.12";

	/**
	 * When using MD5 protected password as [SASL] or [TLS] authentication
	 * method, the object-name doesn't have actual username. The actual
	 * username will be in the client's certificate. With this new control, we
	 * can determine if a user wants to fetch its authorization id from client
	 * certificate.
	 */
	final public static String MD5_USER_REQ = "1.3.18.0.2.10.13";

	/**
	 * The Modify Group Only control removes the need to read and send the
	 * values of any groups associated with the entry being modified.
	 */
	final public static String MODIFY_GRP_ONLY_REQ = "1.3.18.0.2.10.25";

	/**
	 * The Omit Group Referential Integrity control indicates to the server
	 * whether referential integrity should be performed on any of the groups
	 * this entry references.
	 */
	final public static String OMIT_GRP_REF_INTEGRITY_REQ = "1.3.18.0.2.10.26";

	/**
	 * The Paged Results control provides controls for simple paging
	 * of search results. The control is used by clients to request the next
	 * page of results.
	 */
	final public static String PAGED_RESULTS_REQ = "1.2.840.113556.1.4.319";

	/**
	 * Same OID as PAGED_RESULTS_REQ; the request and response share one identifier.
	 */
	final public static String PAGED_RESULTS_RESP = "1.2.840.113556.1.4.319";

	/**
	 * Controls regarding password(password policy).
	 */
	final public static String PASSWD_POLICY_REQ = "1.3.6.1.4.1.42.2.27.8.5.1";

	/**
	 * Same OID as PASSWD_POLICY_REQ; ResponseControlFactory matches responses against this
	 * constant.
	 */
	final public static String PASSWD_POLICY_RESP = "1.3.6.1.4.1.42.2.27.8.5.1";

	/**
	 * Represents a PersistentSearch request control. This class implements
	 * the PersistentSearch control. Using this control, the client is able to
	 * receive updates to entries that match the original request. Most of the
	 * parameters to the control are connected with filtering out which kinds
	 * of changes to entries cause updates.
	 */
	final public static String PERSISTENT_SEARCH_REQ = "2.16.840.1.113730.3.4.3";

	final public static String SERVER_ADMIN_REQ = "1.3.18.0.2.10.15";

	/**
	 * The Sorted Search Results control provides a request
	 * control to the Lightweight Directory Access Protocol (LDAP) v3 that
	 * used for requesting and controlling the sorting of
	 * search results on a server.
	 */
	final public static String SORTED_SEARCH_RESULTS_REQ = "1.2.840.113556.1.4.473";

	/**
	 * Unlike the paged-results pair, the sort response has its own OID, distinct from
	 * SORTED_SEARCH_RESULTS_REQ.
	 */
	final public static String SORTED_SEARCH_RESULTS_RESP = "1.2.840.113556.1.4.474";

	final public static String SUBTREE_DELETE_REQ = "1.2.840.113556.1.4.805";

	final public static String TRANSACTION_REQ = "1.3.18.0.2.10.5";

	/*
	 * Instructs the server to send entries back in a "Virtual List View" fashion.
	 * This is based on a paging mechanism - each result is targetted by an entry number.
	 */
	final public static String VLV_SEARCH_REQ = "2.16.840.1.113730.3.4.9";

	/**
	 * The VLV response OID differs from VLV_SEARCH_REQ, so the two constants are not
	 * interchangeable.
	 */
	final public static String VLV_SEARCH_RESP = "2.16.840.1.113730.3.4.10";

	final public static String TOMBSTONE_CONTROL_REQ = "1.3.18.0.2.10.33";

}
