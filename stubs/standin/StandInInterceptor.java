/*
 * STAND-IN of the directory server, not part of the library: the operation interceptor of
 * DirectoryStandIn. It records every change and every bound connection.
 */
package standin;

import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedAddResult;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedDeleteRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedDeleteResult;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedModifyDNResult;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedModifyResult;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindResult;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.LDAPResult;
import com.unboundid.ldap.sdk.RDN;
import com.unboundid.ldap.sdk.ReadOnlyModifyDNRequest;
import com.unboundid.ldap.sdk.ResultCode;

final class StandInInterceptor extends InMemoryOperationInterceptor {

	private static final int ADD = 1;

	private static final int DELETE = 2;

	private static final int MODIFY = 4;

	private static final int RENAME = 8;

	/** Request property that carries a deleted entry's last state to the result. */
	private static final String DELETED_ENTRY = "deletedEntry";

	private final DirectoryStandIn standIn;

	StandInInterceptor(DirectoryStandIn standIn) {
		this.standIn = standIn;
	}

	@Override
	public void processSimpleBindResult(InMemoryInterceptedSimpleBindResult result) {
		String bindDN = result.getRequest().getBindDN();
		DN dn = null;
		try {
			if (succeeded(result.getResult()) && bindDN.length() > 0)
				dn = new DN(bindDN);
		} catch (LDAPException e) {
			// Not a DN: not recorded as bound.
		}
		standIn.bound(result.getConnectionID(), dn, result.getConnectedAddress(), result);
	}

	@Override
	public void processAddResult(InMemoryInterceptedAddResult result) {
		if (succeeded(result.getResult()))
			record(ADD, result.getRequest().getDN(), null);
	}

	@Override
	public void processDeleteRequest(InMemoryInterceptedDeleteRequest request)
			throws LDAPException {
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

	private static boolean succeeded(LDAPResult result) {
		return result.getResultCode() == ResultCode.SUCCESS;
	}
}
