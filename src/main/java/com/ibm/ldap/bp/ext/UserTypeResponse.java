package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import java.util.ArrayList;
import java.util.List;

import javax.naming.ldap.ExtendedResponse;

/**
 * This class represents the extended response to the 
 * <code>javax.naming.ldap.LdapContext.extendedOperation</code> method in order
 * to check the results of user type info read operation.  It offers a number of
 * static final String values that define user types and user roles.  
 * 
 * @see com.ibm.ldap.bp.ext.UserTypeRequest
 * 
 */
public class UserTypeResponse implements ExtendedResponse {
	private static final long serialVersionUID = -7166938407710991979L;

	public static final String OID = "1.3.18.0.2.12.38";
	
	/**
	 * getType and getRoles return plain strings; compare them with these constants using equals.
	 */
	public static final String ROOT_ADMIN_USERTYPE = "root_administrator";
	public static final String ADMIN_GROUP_MEMBER_USERTYPE = "admin_group_member";
	public static final String GLOBAL_ADMIN_GROUP_MEMBER_USERTYPE = "global_admin_group_member";
	public static final String LOCAL_OS_USERTYPE = "local_os_user";
	public static final String LDAP_USER_USERTYPE = "ldap_user_type";
	public static final String SERVER_CONFIG_ADMIN_USERROLE = "server_config_administrator";
	public static final String SERVER_CONFIG_GROUP_MEMBER_USERROLE = "server_config_group_member";
	public static final String SERVER_CONFIG_GROUP_READONLY_USERROLE = "server_config_read_only";
	public static final String LDAP_USER_USERROLE = "ldap_user_role";
	public static final String SCHEMA_ADMIN_USERROLE = "schema_administrator";
	public static final String SERVER_START_STOP_ADMIN_USERROLE = "server_start_stop_administrator";
	public static final String AUDIT_ADMIN_USERROLE = "audit_administrator";
	public static final String REPLICATION_ADMIN_USERROLE = "replication_administrator";
	public static final String DIRECTORY_ADMIN_USERROLE = "directory_data_administrator";
	public static final String NO_ADMIN_USERROLE = "no_administrator";
	public static final String PASSWORD_ADMIN_USERROLE = "password_administrator";

	private byte[] berValue;
	private String userType;
	private List userRoles;
	private Exception exception;
	
	/**
	 * The value begins with a SEQUENCE holding the user type as a UTF-8 OCTET STRING and a role
	 * count as INTEGER. If the count is nonzero, a second SEQUENCE of role OCTET STRINGs follows.
	 * The raw slice is copied for getEncodedValue. Decoding errors are stored, and getRoles and
	 * getType rethrow them as BPException.
	 */
	UserTypeResponse(byte[] berValue, int offset, int length) {
		this.berValue = new byte[length];
		System.arraycopy(berValue, offset, this.berValue, 0, length);
		try {
			BERDecoder decoder = new BERDecoder(berValue, offset, length);
			int sequenceEnd = decoder.decodeSequenceOf();
			userType = new String(decoder.decodeOctetString(), "UTF8");
			int rolesNum = decoder.decodeInteger().intValue();
			// The first sequence is closed before the roles are read, so the roles are read as a
			// separate sequence after it.
			decoder.endOf(sequenceEnd);
			// A zero count skips the roles sequence entirely and leaves userRoles null.
			if(rolesNum != 0) {
				int rolesSeqEnd = decoder.decodeSequenceOf();
				// tag 4: OCTET STRING
				if(decoder.peekNextTag() == 4) {
					userRoles = new ArrayList();
					do {
						String nextRole = new String(decoder.decodeOctetString(), "UTF8");
						userRoles.add(nextRole);
					} while (decoder.peekNextTag() == 4);
				}
				decoder.endOf(rolesSeqEnd);
			}
		} catch (Exception e) {
			exception = e;
			e.printStackTrace();
		}
	}
	
	private void checkException() throws BPException {
		if(exception != null) throw new BPException(exception);
	}

	public byte[] getEncodedValue() {
		return berValue;
	}

	public String getID() {
		return OID;
	}
	
	/**
	 * Get the list of strings corresponding to user roles. See the following examples:<br>
	 * schema_administrator<br>
	 * server_config_administrator<br>
	 * server_config_group_member<br>
	 * server_start_stop_administrator<br>
	 * audit_administrator<br>
	 * replication_administrator<br>
	 * directory_data_administrator<br>
	 *
	 * @return List of strings for user roles. Return null if there are no roles for 
	 *   current user.
	 * @throws BPException
	 */
	public List getRoles() throws BPException {
		checkException();
		return userRoles;
	}
	
	/**
	 * Get the string corresponding to the user type. For example,  root_administrator,
	 * admin_group_member, global_admin_group_member, local_os_user, ldap_user_type and
	 * no_administrator.
	 * @return user type
	 * @throws BPException
	 */
	public String getType() throws BPException {
		checkException();
		return userType;
	}
}
