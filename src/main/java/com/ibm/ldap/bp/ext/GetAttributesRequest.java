package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * This ExODP request class is provided to the participant to retrieve 
 * various type of attributes defined in any entries in the directory.
 * <P>
 * <B>Attribute Types</B>
 * <UL>
 *	<LI>OPERATIONAL   	- Operational attributes. 
 *	<LI>LANGUAGE_TAG    - DNs with language tags.
 *  <LI>ATTRIBUTE_CACHE - Attributes defined for the attribute cache. 
 *	<LI>UNIQUE_ATTR     - Attributes that have to be unique.
 *	<LI>CONFIGURATION   - Configuration attributes.
 *	<LI>OS400_ATTR      - Platform (OS/400®) specific operational attributes.
 *	<LI>ENCRYPTABLE     - DNs for entries that have encryptable attributes.
 *	<LI>ENCRYPTED       - DNs for entries that have encrypted attributes.
 * </UL>
 * 
 * @see     GetAttributesResponse
 */
public class GetAttributesRequest implements ExtendedRequest {
	private static final long serialVersionUID = 6209069436147799395L;

	/**
	 * Must equal ExOpOIDList.GET_ATTR_REQ, since that is the value sent to the server.
	 */
	public static final String OID = "1.3.18.0.2.12.46"; 

    /**
     * These numbers go on the wire as the ENUMERATED value, so they must not be renumbered. For
     * example, CONFIGURATION sends 4.
     */
    public final static int OPERATIONAL 	= 0;
    public final static int LANGUAGE_TAG	= 1;
    public final static int ATTRIBUTE_CACHE	= 2;
    public final static int UNIQUE_ATTR 	= 3;
    public final static int CONFIGURATION  	= 4;
    public final static int OS400_ATTR		= 5;
    public final static int ENCRYPTABLE		= 6;
    public final static int ENCRYPTED		= 7;
    
	/**
	 * Not checked against the constants above; any int is encoded as given.
	 */
	private int type;

	private boolean match;

	/**
	 * The list attributes of the type defined in <I>type</I> parameter
	 * will be returned. If the flag is set to true, 
	 * only those attributes that match the type of attributes defined by
	 * the <I>type</I> parameter will be returned. 
	 * <P> 
	 * If the flag is set to <I>false</I>, only those attributes 
	 * that do not match the type of attributes defined by the 
	 * <I>type</I> parameter will be returned.
	 */		
	public GetAttributesRequest(int type, boolean match) {
		this.type = type;
		this.match = match;
	}
	
	/* (non-Javadoc)
	 * @see javax.naming.ldap.ExtendedRequest#createExtendedResponse(java.lang.String, byte[], int, int)
	 */
	public ExtendedResponse createExtendedResponse(String id, byte[] berValue,
			int offset, int length) throws NamingException {
		// The id argument is ignored; every reply is parsed as a GetAttributesResponse.
		return (new GetAttributesResponse(berValue, offset, length));
	}

	/* (non-Javadoc)
	 * @see javax.naming.ldap.ExtendedRequest#getEncodedValue()
	 */
	public byte[] getEncodedValue() {
		// Stays null if encoding throws; the error is only printed, and the caller receives null.
		byte[] bb = null;
		try {
			BEREncoder be = new BEREncoder();
			// The body is SEQUENCE { ENUMERATED type, BOOLEAN match }, closed by endOf(pos). The
			// field order is part of the wire format.
			int pos = be.encodeSequence();
			be.encodeEnumeration(type);
			be.encodeBoolean(match);
			be.endOf(pos);
			bb = be.toByteArray();
		}
		catch(ASN1Exception e) {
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
