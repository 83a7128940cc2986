package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.naming.ldap.ExtendedResponse;

/**
 * This ExODP response class provides the distinguished names translated
 * by the server together with their return codes.
 * 
 * @see     NormalizeDNRequest 
 */
public class NormalizeDNResponse implements ExtendedResponse {
	private static final long serialVersionUID = 1982455415974227670L;

	public static final String OID = "1.3.18.0.2.12.30"; 

	private byte[] berValue;
	private Map dnMap;
	private Exception exception;

	/**
	 * @param bb
	 * @param offset
	 * @param length
	 * @param count  number of DNs in the response
	 */
	NormalizeDNResponse(byte[] bb, int offset, int length, int count) {
		// count comes from the request's DN count. Exactly that many entries are decoded, and any
		// further ones are not looked for.
		this.berValue = new byte[length];
		// The raw bytes are copied before decoding, so getEncodedValue works even when decoding
		// fails.
		System.arraycopy(bb, offset, this.berValue, 0, length);
		dnMap = new HashMap();
		try {
			BERDecoder bd = new BERDecoder(bb, offset, length);
			int pos = bd.decodeSequenceOf();
			for (int i = 0; i < count; i++) {
				// Each entry is SEQUENCE { INTEGER rc, OCTET STRING dn }, in that order.
				pos = bd.decodeSequenceOf();
				Integer rc = new Integer(bd.decodeInteger().intValue());
				String dn = new String(bd.decodeOctetString(),"UTF8");
				// Keyed on the DN the server returned. If two entries carry the same DN string,
				// only the last rc is kept, so the map can hold fewer than count keys. For
				// example, two inputs that normalize to one DN give one key.
				dnMap.put(dn, rc);
				bd.endOf(pos--);
			}
			bd.endOf(pos);
		}
		catch(Exception e) {
			exception = e;
			e.printStackTrace();
		}
	}
	
	/**
	 * Check for any exception that occurred while decoding the response data.
	 * 
	 * @throws BPException   Thrown if an exception was detected during decoding.
	 */
	private void checkException() throws BPException {
		if (exception == null) {
			return;
		}
		else {
			throw new BPException(exception);
		}
	}

	/* (non-Javadoc)
	 * @see javax.naming.ldap.ExtendedResponse#getEncodedValue()
	 */
	public byte[] getEncodedValue() {
		return (berValue);
	}

	/* (non-Javadoc)
	 * @see javax.naming.ldap.ExtendedResponse#getID()
	 */
	public String getID() {
		return (OID);
	}

	/**
	 * This method retrieves a list of the normalized DNs returned by the server.
	 * 
	 * @return     A list of normalized DNs.
	 * @throws BPException   Thrown by the checkException() method.
	 */
	public Set getNormalizedDNs() throws BPException
	{
		checkException();
		// This is a live view of the map, not a copy, and it iterates in HashMap order, not
		// request order.
		return (dnMap.keySet());
	}
	
	/** This method retrieves the return code from the specified DN requested.
	 * 
	 * @param dn   The specified DN.
	 * @return     The return code for the specified DN.
	 * @throws BPException   Thrown by the checkException() method.
	 */
    public int getReturnCode(String dn) throws BPException
    {
		checkException();
		// The lookup needs the exact string the server returned. A DN that is not in the map
		// throws NullPointerException.
		return (((Integer) dnMap.get(dn)).intValue());
	}

	/** This method retrieves the return codes from all the requested DNs.
	 * 
	 * @return      A map of return codes (integers) keyed on DN (Strings).
	 * @throws BPException   Thrown by checkException() method.
	 */
	public Map getReturnCodes() throws BPException
	{
		checkException();
		// The internal map itself is returned, so changes made by the caller show in later calls.
		return (dnMap);	
	}
}
