/*
 * Names the numeric LDAP result codes as int constants, so callers can compare a returned status
 * against SUCCESS or a specific error by name instead of by bare number.
 */
package com.ibm.ldap.bp.util;

public interface LDAPResult {
	/* LDAP result codes */
	public final static int SUCCESS                = 0;
	public final static int OPERATIONS_ERROR       = 1;
	public final static int LDAP_PROTOCOL_ERROR    = 2;
	public final static int TIMELIMIT_EXCEEDED     = 3;
	public final static int STRONG_AUTH_REQUIRED   = 8;
	public final static int ADMIN_LIMIT_EXCEEDED   = 11;
	public final static int NO_SUCH_ATTRIBUTE      = 16;
	public final static int UNDEFINED_ATTRIBUTE_TYPE = 17;
	public final static int INAPPROPRIATE_MATCHING = 18;
	public final static int INVALID_SYNTAX         = 21;
	public final static int NO_SUCH_OBJECT         = 32;
	public final static int INSUFFICIENT_RIGHTS    = 50;
	public final static int BUSY                   = 51;
	public final static int UNWILLING_TO_PERFORM   = 53;
	public final static int OTHER                  = 80;
	/**
	 * LOCAL_ERROR through NO_MEMORY follow the common client-side LDAP API numbering, describing
	 * failures detected locally rather than reported by a server.
	 */
	public final static int LOCAL_ERROR            = 82;
	public final static int ENCODING_ERROR         = 83;
	public final static int TIMEOUT                = 85;
	public final static int PARAM_ERROR            = 89;
	public final static int NO_MEMORY              = 90;
	public final static int REPL_QUIESCE_BAD_STATE = 257;    
}
