/*
 * Base class for the integration tests. A new DirectoryStandIn is started before each test and
 * shut down after it. connect binds over JNDI the way a caller does, with ResponseControlFactory
 * registered, so response controls arrive as the library's types. admin, user and send build on
 * connect, and send opens and closes its own admin connection for each request.
 */
package com.ibm.ldap.bp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.Control;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.DirectoryStandIn;

/**
 * Starts a directory server stand-in for each test and connects to it as a caller does: JNDI
 * with ResponseControlFactory registered.
 */
public abstract class StandInTestBase {

	protected static final String PEOPLE = "ou=people,o=sample";

	protected DirectoryStandIn standIn;

	@BeforeEach
	void startStandIn() throws Exception {
		// Port 0 is passed, and connect reads the server's address back through getURL instead of
		// assuming one.
		standIn = DirectoryStandIn.start(0);
	}

	@AfterEach
	void stopStandIn() {
		standIn.shutDown();
	}

	/**
	 * The varargs controls become the connection request controls of InitialLdapContext, so they
	 * travel with the bind itself; with none an empty array is passed.
	 */
	protected LdapContext connect(String dn, String password, Control... connectControls)
			throws NamingException {
		Hashtable<String, Object> env = new Hashtable<String, Object>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, standIn.getURL());
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, dn);
		env.put(Context.SECURITY_CREDENTIALS, password);
		env.put(LdapContext.CONTROL_FACTORIES, "com.ibm.ldap.bp.ctl.ResponseControlFactory");
		return new InitialLdapContext(env, connectControls);
	}

	protected LdapContext admin() throws NamingException {
		return connect("cn=admin", "secret");
	}

	/**
	 * For example, user("alice") gives uid=alice,ou=people,o=sample.
	 */
	protected static String user(String uid) {
		return "uid=" + uid + "," + PEOPLE;
	}

	/** The reader's lines, each ended by a newline. */
	protected static String read(Reader reader) throws IOException {
		StringBuilder text = new StringBuilder();
		BufferedReader lines = new BufferedReader(reader);
		// Each line is appended with a newline, so tests match log lines ending in \n, and an
		// empty reader gives an empty string.
		for (String line = lines.readLine(); line != null; line = lines.readLine())
			text.append(line).append('\n');
		return text.toString();
	}

	/** Sends the request as cn=admin. */
	@SuppressWarnings("unchecked")
	protected <T extends ExtendedResponse> T send(ExtendedRequest request) throws NamingException {
		LdapContext ctx = admin();
		try {
			// The cast to T is unchecked, so a response of another type fails with
			// ClassCastException only where the caller assigns the result; the context is closed
			// even when the operation throws.
			return (T) ctx.extendedOperation(request);
		} finally {
			ctx.close();
		}
	}
}
