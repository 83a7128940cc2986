package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * Performs the IBM Directory Server directory access protocol (DAP)
 * RegisterEvent operation.
 * The registerEvent operation registers a request for server event notification.
 * 
 */
public class RegisterEventRequest implements ExtendedRequest
{
	/**
	 * Every request sends LDAP_CHANGE as its event kind. Only the base DN, the scope and the
	 * optional change type vary.
	 */
	private static final long serialVersionUID = 8300102856161415634L;


	/**
     * Object OID for the REGISTEREVENT_REQ extended operation request.
     */
    public final static String OID = "1.3.18.0.2.12.1";
    /**
     * Base object is the only entry to be included in the scope of the search
     */
    public final static int OBJECT_SCOPE = 0;
    /**
     * All entries one level under the entry specified
     */
    public final static int ONELEVEL_SCOPE = 1;
    /**
     * Entire subtree, including the base object
     */
    public final static int SUBTREE_SCOPE = 2;
    /**
     * add type
     */
    public static final int ADD = 0x00000001;
    /**
     * delete type
     */
    public static final int DELETE = 0x00000002;
    /**
     * modify type
     */
    public static final int MODIFY = 0x00000004;
    /**
     * modify DN type
     */
    public static final int MOD_DN = 0x00000008;
    /**
     * any of the type
     */
    public static final int ANY = ADD | DELETE | MODIFY | MOD_DN;

    /**
     * This is the only event kind this class sends, and it is always encoded first as an
     * enumeration.
     */
    private static final int LDAP_CHANGE = 0;

    private int eventID;
    private String baseDN;
    private int scope;
    /**
     * This is a bitmask of ADD, DELETE, MODIFY and MOD_DN, or -1 when no type was given. ANY is
     * 1|2|4|8 = 15, so any combination travels as one integer.
     */
    private int changeType;

    /**
     * Creates an extended request instance of a notification event
     * @param baseDN
     *  target of the search request that causes the server to send information 
     *  back to the client about any changes according to the search request
     * @param scope
     *  defines the scope of entries to be searched
     *  <ul>
     *   <li>RegisterEventRequest.OBJECT_SCOPE</li>
     *   <li>RegisterEventRequest.ONELEVEL_SCOPE</li>
     *   <li>RegisterEventRequest.SUBTREE_SCOPE</li>
     *  </ul>
     */
    public RegisterEventRequest(String baseDN, int scope) {
        this.eventID = LDAP_CHANGE;
        // -1 marks the change type as unset. getEncodedValue then leaves the field out of the
        // sequence.
        this.changeType = -1;
        this.baseDN = baseDN;
        this.scope = scope;
    }

    /**
     * Creates an extended request instance of a notification event
     * @param baseDN
     *  target of the search request that causes the server to send information 
     *  back to the client about any changes according to the search request
     * @param scope
     *  defines the scope of entries to be searched
     *  <ul>
     *    <li>RegisterEventRequest.OBJECT_SCOPE</li>
     *    <li>RegisterEventRequest.ONELEVEL_SCOPE</li>
     *    <li>RegisterEventRequest.SUBTREE_SCOPE</li>
     *  </ul>
     * @param type
     *  type of change to be registered to the server
     *  <ul>
     *    <li>RegisterEventRequest.ADD</li>
     *    <li>RegisterEventRequest.DELETE</li>
     *    <li>RegisterEventRequest.MODIFY</li>
     *    <li>RegisterEventRequest.MOD_DN</li>
     *    <li>RegisterEventRequest.ANY</li>
     *  </ul>
     */
    public RegisterEventRequest(String baseDN, int scope, int type) {
        this(baseDN, scope);
        // A caller passing -1 here gets the same encoding as the two-argument constructor.
        this.changeType = type;
    }

    @Override
    public ExtendedResponse createExtendedResponse(String id, byte[]
            berValue, int offset, int length) throws NamingException {
        // The id argument is not checked. The response is built from the value bytes alone.
        return new RegisterEventResponse(berValue, offset, length);
    }

    @Override
    public byte[] getEncodedValue() {
        byte[] encoded = null;
        try {
            BEREncoder berEncoder = new BEREncoder();
            // The field order is fixed: event kind, base DN, scope, then the optional trailing
            // change type.
            int seq = berEncoder.encodeSequence();
            
            berEncoder.encodeEnumeration(eventID);
            // baseDN must not be null. The NullPointerException from getBytes is not caught by the
            // handlers below.
            berEncoder.encodeOctetString(baseDN.getBytes("UTF8"));
            berEncoder.encodeEnumeration(scope);
            if (changeType != -1)
                berEncoder.encodeInteger(changeType);
            berEncoder.endOf(seq);
            encoded = berEncoder.toByteArray();
        } catch (ASN1Exception e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The result is null when encoding fails, and the cause is only printed.
        return encoded;
    }

    @Override
    public String getID() {
        return OID;
    }

};
