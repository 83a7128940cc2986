package com.ibm.ldap.bp.ctl;

import javax.naming.ldap.BasicControl;

/**
 * This control class is used to search directory for tombstone entries
 */
public class TombstoneControl extends BasicControl {

    private static final long serialVersionUID = 4794926196179406831L;

    /**
     * Public OID string.
     */
    public static final String OID = ControlOIDList.TOMBSTONE_CONTROL_REQ;

    /**
     * Creates an instance of the tombstone control with non-critical setting.
     */
    public TombstoneControl() {
        this(false);
    }

    /**
     * Creates an instance of the tombstone control.
     * @param criticality true if the control is critical; false otherwise.
     */
    public TombstoneControl(boolean criticality) {
        // The control has no value; only the OID and the criticality are sent.
        super(OID, criticality, null);
    }
}
