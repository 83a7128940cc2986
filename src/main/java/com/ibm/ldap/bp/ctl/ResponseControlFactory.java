/*
 * Turns a generic received control into the matching typed wrapper by comparing its OID against
 * six known response OIDs in turn, returning the first match.
 */
package com.ibm.ldap.bp.ctl;

import com.ibm.ldap.bp.exception.BPException;

import javax.naming.NamingException;
import javax.naming.ldap.Control;
import javax.naming.ldap.ControlFactory;

public class ResponseControlFactory extends ControlFactory {

	public Control getControlInstance(Control ctl) throws NamingException {
		Control control = null;
		try {
			if (EntryChangeResponseControl.OID.equals(ctl.getID())) {
				control = new EntryChangeResponseControl(ctl);
			} else if (PagedResultsResponseControl.OID.equals(ctl.getID())) {
				control = new PagedResultsResponseControl(ctl);
			} else if (ControlOIDList.PASSWD_POLICY_RESP.equals(ctl.getID())) {
				control = new PasswordPolicyResponseControl(ctl);
			} else if (LimitAttributesSearchResponseControl.OID.equals(ctl
					.getID())) {
				control = new LimitAttributesSearchResponseControl(ctl);
			} else if (ControlOIDList.SORTED_SEARCH_RESULTS_RESP.equals(ctl.getID())) {
				control = new SortedResultsResponseControl(ctl);
			} else if (ControlOIDList.VLV_SEARCH_RESP.equals(ctl.getID())) {
				control = new VLVResponseControl(ctl);
			}
		} catch (BPException jex) {
			// do not throw here.
			jex.printStackTrace();
		}
		// Null is returned both for an OID that none of the branches knows and for a value that
		// fails to decode, since the BPException is printed rather than thrown.
		return control;
	}
}
