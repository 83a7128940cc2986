/*
 * Connects to an LDAP server over JNDI with a simple bind and the library's response control
 * factory registered. It sends a NormalizeDNRequest for two DNs and prints each DN the server
 * returns with its return code. It then sends an AccountStatusRequest for one user and prints the
 * status as a word. The context is closed in a finally block, so the connection is released even
 * when an extended operation throws.
 */
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.naming.Context;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

import com.ibm.ldap.bp.ext.AccountStatusRequest;
import com.ibm.ldap.bp.ext.AccountStatusResponse;
import com.ibm.ldap.bp.ext.NormalizeDNRequest;
import com.ibm.ldap.bp.ext.NormalizeDNResponse;

/**
 * A caller of the library: normalizes two DNs and reads an account's status.
 * Argument: the server's URL, ldap://127.0.0.1:1389 when none.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		Hashtable<String, Object> env = new Hashtable<String, Object>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		// With no argument the local default URL is used; a first argument replaces it, and any
		// further arguments are ignored.
		env.put(Context.PROVIDER_URL, args.length > 0 ? args[0] : "ldap://127.0.0.1:1389");
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, "cn=admin");
		env.put(Context.SECURITY_CREDENTIALS, "secret");
		// Registering the factory lets JNDI turn controls returned by the server into the
		// library's control classes instead of plain controls.
		env.put(LdapContext.CONTROL_FACTORIES, "com.ibm.ldap.bp.ctl.ResponseControlFactory");
		LdapContext ctx = new InitialLdapContext(env, null);
		try {
			NormalizeDNResponse normalized = (NormalizeDNResponse) ctx.extendedOperation(
					new NormalizeDNRequest(NormalizeDNRequest.NORMALIZE, new String[] {
							"UID=Alice, OU=People, O=Sample", "cn=Admins , ou=Groups,o=Sample" }));
			// Each entry pairs a DN as the server returned it with that DN's return code; entries
			// print in the map's iteration order.
			for (Iterator it = normalized.getReturnCodes().entrySet().iterator(); it.hasNext();) {
				Map.Entry dn = (Map.Entry) it.next();
				System.out.println("normalized DN: " + dn.getKey() + " (return code " + dn.getValue() + ")");
			}

			String user = "uid=bob,ou=people,o=sample";
			int status = ((AccountStatusResponse) ctx.extendedOperation(
					new AccountStatusRequest(user))).getAccountStatus();
			// The status is used directly as an index into this array, so 0 prints open, 1 locked
			// and 2 expired.
			String[] names = { "open", "locked", "expired" };
			System.out.println("account status of " + user + ": " + names[status]);
		} finally {
			ctx.close();
		}
	}
}
