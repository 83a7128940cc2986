package com.ibm.ldap.bp.ctl;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;
import com.ibm.ldap.bp.exception.BPException;
import javax.naming.ldap.BasicControl;

import java.io.UnsupportedEncodingException;

/**
 * An AuditChainControl represents an <i>audit chain</i> request control.
 * This control defines a list attribute names which the server must include in
 * the result's audit log.
 */
public class AuditChainControl extends BasicControl {

	private static final long serialVersionUID = 1617193294733166475L;

	/** Object identifier of this control */
	public static final String OID = ControlOIDList.AUDIT_CHAIN_REQ;


	/**
	 * Constructs a control for the <i>Audit Chain</i> request control.
	 * 
	 * @param attrs
	 *            A non-null list of attribute names that the server must
	 *            responsd.
	 * @param operation
	 *            A operation name.
	 * @throws BPException
	 *             It is derived from an error in ASN1Exception or
	 *             UnsupportedEncodingException.
	 */
	public AuditChainControl(String[] attrs, String operation)
			throws BPException {
		// Default criticality comes from the single-argument BasicControl constructor;
		// setCriticality below changes it afterwards.
		super(OID);
		BEREncoder encoder = new BEREncoder();
		int pos = 0;
		try {
			// The value is an outer sequence holding an inner sequence of attribute names, then
			// the operation name. A null attrs or operation throws NullPointerException; an empty
			// attrs gives an empty inner sequence.
			pos = encoder.encodeSequence();
			pos = encoder.encodeSequence();
			for (int i = 0; i < attrs.length; i++)
				encoder.encodeOctetString(attrs[i].getBytes("UTF8"));
			encoder.endOf(pos--);

			// The attribute list is closed before this, so the operation name is not part of it.
			encoder.encodeOctetString(operation.getBytes("UTF8"));
			encoder.endOf(pos);

			this.value = encoder.toByteArray();
		} catch (ASN1Exception en) {
			throw new BPException(en);
		} catch (UnsupportedEncodingException un) {
			throw new BPException(un);
		}
	}

	/**
	 * Lets callers make the control critical after construction.
	 */
	public void setCriticality(boolean criticality) {
		super.criticality = criticality;
	}
}
