package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * This ExODP request class is provided to the participant to indicate
 * a change in the quiesce state of replication.
 * 
 * @see	QuiesceResponse
 */
public class QuiesceRequest implements ExtendedRequest {
	private static final long serialVersionUID = 1156655796674076171L;
	public static final String OID = "1.3.18.0.2.12.19"; 

	private String replDN;
	/**
	 * true quiesces the replica; false restarts it.
	 */
	private boolean shouldQuisce;

	/**
	 * Creates a request that changes the quiesce state of the specified
	 * replication agreement. 
	 * 
	 * @param      replDN the replication agreement DN that identifies the replica to be
	 * 				      quiesced or restarted
	 * @param      shouldQuisce Indicates if the replica should be quiesced.
	 */
	public QuiesceRequest(String replDN, boolean shouldQuisce) {
		this.replDN = replDN;
		this.shouldQuisce = shouldQuisce;
	}
	
	/* (non-Javadoc)
	 * @see javax.naming.ldap.ExtendedRequest#createExtendedResponse(java.lang.String, byte[], int, int)
	 */
	public ExtendedResponse createExtendedResponse(String id, byte[] berValue,
			int offset, int length) throws NamingException {
		return (new QuiesceResponse(berValue, offset, length));
	}

	/* (non-Javadoc)
	 * @see javax.naming.ldap.ExtendedRequest#getEncodedValue()
	 */
	public byte[] getEncodedValue() {
		byte[] bb = null;
		try {
			BEREncoder be = new BEREncoder();
			// The body is SEQUENCE { BOOLEAN, OCTET STRING replDN in UTF-8 }, with the boolean
			// first. A null replDN throws NullPointerException, which neither catch handles, so it
			// reaches the caller.
			int pos = be.encodeSequence();
			be.encodeBoolean(shouldQuisce);
			be.encodeOctetString(replDN.getBytes("UTF8"));
			be.endOf(pos);
			bb = be.toByteArray();
		}
		catch(ASN1Exception e) {
			e.printStackTrace();
		}
		catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// null when encoding threw, because the error is only printed.
		return (bb);
	}

	/* (non-Javadoc)
	 * @see javax.naming.ldap.ExtendedRequest#getID()
	 */
	public String getID() {
		return (OID);
	}

}
