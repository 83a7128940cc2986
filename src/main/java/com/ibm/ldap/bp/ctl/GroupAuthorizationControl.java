package com.ibm.ldap.bp.ctl;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;
import com.ibm.ldap.bp.exception.BPException;
import javax.naming.ldap.BasicControl;

import java.io.UnsupportedEncodingException;

/**
 * An GroupAuthorizationControl represents an <i>group authorization</i>
 * request control.
 */
public class GroupAuthorizationControl extends BasicControl {

	private static final long serialVersionUID = 137017792053937254L;

	/** Object identifier of this control */
	public static final String OID = ControlOIDList.GROUP_AUTH_REQ;

	private static final int NOT_NORMALIZED = 0;

	private static final int NORMALIZED = 1;

	/**
	 * Constructs a control for the <i>Group Authorization</i> request
	 * control.
	 * 
	 * @param groups
	 *            A non-null list of groups that the server must responsd.
	 * @param normalized
	 *            A normalization value.
	 * @throws BPException
	 *             It is derived from an error in ASN1Exception or
	 *             UnsupportedEncodingException.
	 */
	public GroupAuthorizationControl(String[] groups, boolean normalized)
			throws BPException {
		super(OID);
		int outerSeq = 0;
		BEREncoder encoder = new BEREncoder();
		try {
			outerSeq = encoder.encodeSequence();
			// The flag is sent as integer 1 or 0 and must precede the group list.
			encoder.encodeInteger(normalized ? NORMALIZED : NOT_NORMALIZED);
			// A null groups array throws NullPointerException; an empty one gives an empty inner
			// sequence.
			int pos = encoder.encodeSequence();
			for (int i = 0; i < groups.length; i++)
				encoder.encodeOctetString(groups[i].getBytes("UTF8"));
			encoder.endOf(pos);
			// The inner group list is closed before the outer sequence.
			encoder.endOf(outerSeq);
			this.value = encoder.toByteArray();
		} catch (ASN1Exception en) {
			throw new BPException(en);
		} catch (UnsupportedEncodingException uen) {
			throw new BPException(uen);
		}
	}

	public void setCriticality(boolean criticality) {
		super.criticality = criticality;
	}
}
