package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BEREncoder;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * This class represents the extended request to be passed to 
 * <code>javax.naming.ldap.LdapContext.extendedOperation</code> method in order
 * to perform one of the following types of extended operation: unbind by DN,
 * unbind by IP address, unbind both by DN and IP address, unbind all.  
 * 
 * @see com.ibm.ldap.bp.ext.UnbindResponse
 * 
 */
public class UnbindRequest implements ExtendedRequest {
	private static final long serialVersionUID = 430088111630302201L;

	/**
	 * BOTH and ALL stay private, so only the no-argument and two-string constructors can select
	 * them.
	 */
	private static final int BOTH = 0;
	
	public static final int DN = 1;
	public static final int IP = 2;
	
	private static final int ALL = 3;
	
	public static final String OID = "1.3.18.0.2.12.35";
	
	private int type;
	private String dnString;
	private String ipString;
	
	/**
	 * Create an unbind-all request.
	 *
	 */
	public UnbindRequest() {
		type = ALL;
	}
	
	/**
	 * Create an unbind-by-either-DN-or-IP request.
	 * @param unbindType Either unbind by DN (=UnbindRequest.DN) or by IP (=UnbindRequest.IP)
	 * @param content DN (if type = UnbindRequest.DN) or IP (if type = UnbindRequest.IP)
	 * @see #DN
	 * @see #IP
	 */
	public UnbindRequest(int unbindType, String content) {
		this.type = unbindType;
		switch(type) {
		case DN:
			this.dnString = content;
			break;
		case IP:
			this.ipString = content;
			break;
		// Any other type is rejected here, including the values of BOTH and ALL, so those two come
		// only from their own constructors.
		default:
			throw new UnsupportedOperationException("Only UnbindRequest.DN and UnbindRequest.IP operations are supported. To unbind both or all, use other constructors");
		}
	}
	
	/**
	 * Create an unbind-by-both-DN-and-IP request.
	 * @param dnString DN you want to unbind
	 * @param ipString IP you want to unbind
	 */
	public UnbindRequest(String dnString, String ipString) {
		this.dnString = dnString;
		this.ipString = ipString;
		this.type = BOTH;
	}

	public ExtendedResponse createExtendedResponse(String id, byte[] berValue, int offset, int length) throws NamingException {
		return new UnbindResponse(berValue, offset, length);
	}

	/**
	 * Encodes a SEQUENCE of SETs. DN or IP alone gives one SET: the type as ENUMERATED, then the
	 * string as OCTET STRING. BOTH gives a DN SET and then an IP SET, each with the type as
	 * ENUMERATED. ALL gives an empty SEQUENCE. Returns null if encoding fails, for example when a
	 * needed string is null.
	 */
	public byte[] getEncodedValue() {
		byte[] encoded = null;
		try {
			BEREncoder encoder = new BEREncoder();
			int seq = encoder.encodeSequence();
			
			if(type == DN || type == IP) {
				int set = encoder.encodeSet();
				String info = type == DN ? dnString : ipString;
				encoder.encodeEnumeration(type);
				encoder.encodeOctetString(info.getBytes("UTF8"));
				encoder.endOf(set);
			} else if(type == BOTH) {
				int dnSet = encoder.encodeSet();
				encoder.encodeEnumeration(DN);
				encoder.encodeOctetString(dnString.getBytes("UTF8"));
				encoder.endOf(dnSet);
				int ipSet = encoder.encodeSet();
				encoder.encodeEnumeration(IP);
				encoder.encodeOctetString(ipString.getBytes("UTF8"));
				encoder.endOf(ipSet);
			}
			
			encoder.endOf(seq);
			encoded = encoder.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encoded;
	}

	public String getID() {
		return OID;
	}

}
