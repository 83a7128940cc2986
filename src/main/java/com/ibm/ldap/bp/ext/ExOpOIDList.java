/*
 * Holds the object identifiers of server extended operations as string constants, one request and
 * one response value per operation. Interface fields are implicitly public, static and final, and
 * the interface is package-private, so only classes in this package can refer to them. Some
 * operations use one identifier for both request and response, while others use two distinct ones.
 */
package com.ibm.ldap.bp.ext;

/**
 * The request and response classes in this package declare their own OID literals with the same
 * values, for example 1.3.18.0.2.12.46 for get attributes, so editing a value here does not change
 * what those classes send or report.
 */
interface ExOpOIDList {
    String ACCOUNT_STATUS_REQ =  "1.3.18.0.2.12.58";
    String ACCOUNT_STATUS_RESP = "1.3.18.0.2.12.59";

    String CONTROL_SERVER_TRACING_REQ =  "1.3.18.0.2.12.40";
    String CONTROL_SERVER_TRACING_RESP = "1.3.18.0.2.12.42";

    String EFFECTIVE_PASSWD_POLICY_REQ = "1.3.18.0.2.12.75";
    String EFFECTIVE_PASSWD_POLICY_RESP= "1.3.18.0.2.12.77";

    /**
     * Request and response share one identifier here, so the value alone cannot tell the two
     * directions apart.
     */
    String END_TRANSACTION_REQ = "1.3.18.0.2.12.6";
    String END_TRANSACTION_RESP = "1.3.18.0.2.12.6";

    String EVAL_GROUPS_REQ = "1.3.18.0.2.12.50";
    String EVAL_GROUPS_RESP = "1.3.18.0.2.12.52";

    String GET_ATTR_REQ = "1.3.18.0.2.12.46";
    String GET_ATTR_RESP = "1.3.18.0.2.12.47";

    String LOG_CLEAR_REQ = "1.3.18.0.2.12.20";
    String LOG_CLEAR_RESP = "1.3.18.0.2.12.21";

    /**
     * ReadLogRequest reports 1.3.18.0.2.12.22 and ReadLogResponse reports 1.3.18.0.2.12.23,
     * matching this pair.
     */
    String LOG_READ_REQ = "1.3.18.0.2.12.22";
    String LOG_READ_RESP = "1.3.18.0.2.12.23";

    String LOG_SIZE_REQ = "1.3.18.0.2.12.24";
    String LOG_SIZE_RESP = "1.3.18.0.2.12.25";

    /**
     * NormalizeDNRequest and NormalizeDNResponse both report this single identifier,
     * 1.3.18.0.2.12.30.
     */
    String NORMALIZE_DN_REQ = "1.3.18.0.2.12.30";
    String NORMALIZE_DN_RESP = "1.3.18.0.2.12.30";

    String REGISTER_EVENT_REQ = "1.3.18.0.2.12.1";
    String REGISTER_EVENT_RESP = "1.3.18.0.2.12.1";

    String REMOTE_TRACE_EXEC_REQ = "1.3.18.0.2.12.41";
    String REMOTE_TRACE_EXEC_RESP = "1.3.18.0.2.12.43";

    String REPL_CASCADE_CONTROL_REQ = "1.3.18.0.2.12.15";
    String REPL_CASCADE_CONTROL_RESP ="1.3.18.0.2.12.15";

    String REPL_CONTROL_ERROR_REQ = "1.3.18.0.2.12.56";
    String REPL_CONTROL_ERROR_RESP="1.3.18.0.2.12.57";

    String REPL_CONTROL_QUEUE_REQ = "1.3.18.0.2.12.17";
    String REPL_CONTROL_QUEUE_RESP = "1.3.18.0.2.12.17";

    String REPL_CONTROL_REQ = "1.3.18.0.2.12.16";
    String REPL_CONTROL_RESP = "1.3.18.0.2.12.16";

    String REPL_QUIESCE_REQ = "1.3.18.0.2.12.19";
    String REPL_QUIESCE_RESP = "1.3.18.0.2.12.19";

    String REPL_TOPOLOGY_REQ = "1.3.18.0.2.12.54";
    String REPL_TOPOLOGY_RESP = "1.3.18.0.2.12.55";

    String REREAD_CONFIG_REQ = "1.3.18.0.2.12.28";
    String REREAD_CONFIG_RESP = "1.3.18.0.2.12.29";

    String START_STOP_SERVER_REQ = "1.3.18.0.2.12.26";
    String START_STOP_SERVER_RESP = "1.3.18.0.2.12.27";

    String START_TRANSACTION_REQ = "1.3.18.0.2.12.5";
    String START_TRANSACTION_RESP = "1.3.18.0.2.12.5";

    String UNBIND_REQ = "1.3.18.0.2.12.35";
    String UNBIND_RESP = "1.3.18.0.2.12.36";

    String UNIQUE_ATTR_REQ = "1.3.18.0.2.12.44";
    String UNIQUE_ATTR_RESP = "1.3.18.0.2.12.45";

    String UNREGISTER_EVENT_REQ = "1.3.18.0.2.12.3";
    String UNREGISTER_EVENT_RESP = "1.3.18.0.2.12.4";

    String USER_TYPE_REQ = "1.3.18.0.2.12.37";
    String USER_TYPE_RESP = "1.3.18.0.2.12.38";

    /**
     * LogManagementRequest and LogManagementResponse both report this single identifier,
     * 1.3.18.0.2.12.70.
     */
    String LOG_MGMT_REQ = "1.3.18.0.2.12.70";
    String LOG_MGMT_RESP = "1.3.18.0.2.12.70";

    String RESUME_ROLE_REQ = "1.3.18.0.2.12.65";
    String RESUME_ROLE_RESP = "1.3.18.0.2.12.65";

    String BACKUP_RESTORE_REQ = "1.3.18.0.2.12.81";
    String BACKUP_RESTORE_RES = "1.3.18.0.2.12.81";

}
