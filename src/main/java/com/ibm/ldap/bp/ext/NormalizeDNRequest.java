package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BEREncoder;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * This ExODP request class is provided to the facility to translate a list of
 * distinguished names to a normalized form, if requested.
 * 
 * @see	NormalizeDNResponse
 */
public class NormalizeDNRequest implements ExtendedRequest {
	private static final long serialVersionUID = 1813763234605737532L;

	/**
	 * Sent as a plain INTEGER, not ENUMERATED like the type codes in the other requests.
	 */
	public final static int PRESERVE = 0;	/* Does not alter the list of DN  */
	public final static int NORMALIZE = 1;	/* Returns DN in normalized form  */
	
	public static final String OID = "1.3.18.0.2.12.30"; 

	/**
	 * Held by reference, not copied. Changing the array after construction changes both what is
	 * encoded and the entry count passed to the response.
	 */
	private String[] arrDN;
	private int option;

	/**
	 * The set of distinguished names defined by the <I>arrDN</I> parameter is translated 
	 * and produces a normalized set of DNs in the response object. 
	 * The <I>option</I> parameter controls the behavior or the operation.
	 * 
	 * @param option   Controls behavior of the operation. 
	 * 
	 * Valid option values are as follows:
	 * <UL>
	 * <LI> PRESERVE 		This constant does not alter the list of DNs.
	 * <LI> NORMALIZE 		This constant returns the DNs in normalized form.
	 * </UL>
	 * 
	 * @param arrDN    An array of DNs to normalize.
	 */
	public NormalizeDNRequest(int option, String[] arrDN) {
		this.option = option;
		this.arrDN = arrDN;
	}
	
	/* (non-Javadoc)
	 * @see javax.naming.ldap.ExtendedRequest#createExtendedResponse(java.lang.String, byte[], int, int)
	 */
	public ExtendedResponse createExtendedResponse(String id, byte[] berValue,
			int offset, int length) throws NamingException {
		// The response reads exactly arrDN.length entries, so the server must answer one entry per
		// DN sent. A null arrDN throws NullPointerException here.
		return (new NormalizeDNResponse(berValue, offset, length, arrDN.length));
	}

	/* (non-Javadoc)
	 * @see javax.naming.ldap.ExtendedRequest#getEncodedValue()
	 */
	public byte[] getEncodedValue() {
		byte[] bb = null;
		try {
			BEREncoder be = new BEREncoder();
			// The body is SEQUENCE { INTEGER option, OCTET STRING dn ... }, with DNs in array
			// order and UTF-8. A null element throws inside the try, so null is returned. An empty
			// array sends only the option.
			int pos = be.encodeSequence();
			be.encodeInteger(option);
			for (int i = 0; i < arrDN.length; i++) {
				be.encodeOctetString(arrDN[i].getBytes("UTF8"));
			}
			be.endOf(pos);
			bb = be.toByteArray();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return (bb);
	}

	/* (non-Javadoc)
	 * @see javax.naming.ldap.ExtendedRequest#getID()
	 */
	public String getID() {
		return (OID);
	}

}
