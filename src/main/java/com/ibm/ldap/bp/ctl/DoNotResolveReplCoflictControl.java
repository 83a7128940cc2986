package com.ibm.ldap.bp.ctl;

import javax.naming.ldap.BasicControl;

/**
 * An DoNotResolveReplCoflict represents an DoNotResolveReplCoflict request
 * control. This control is placed in a request to indicate to the server that
 * the original directory's update should not be resolved by the entry's new
 * default gets or timestamps.
 */
public class DoNotResolveReplCoflictControl extends BasicControl {

	private static final long serialVersionUID = -1696915227337310632L;

	/** Object identifier of this control */
	public static final String OID = ControlOIDList.DO_NOT_RESOLVE_REPL_CONFLICTS_REQ;

	/**
	 * Constructs a control. After doing so, the DO_NOT_RESOLVE_REPL_CONFLICTS_REQ control
	 * will always be non-critical.
	 */
	public DoNotResolveReplCoflictControl() {
		// The no-argument form is always non-critical.
		this(false);
	}

	/**
	 * Constructs a control whose criticality is determined by the passed <code>criticality</code>.
	 * The control doesn't need to have any value.
	 * @param criticality  The criticality of the control.
	 */
	public DoNotResolveReplCoflictControl(boolean criticality) {
		// The value is null, so the control is sent as an OID and criticality only.
		super(OID, criticality, null);
	}
}
