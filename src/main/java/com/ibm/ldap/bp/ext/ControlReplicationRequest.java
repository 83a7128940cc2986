package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * The ControlReplicationRequest object is the ExtendedRequest
 * implementation for directory replication ldap operations.
 */
public class ControlReplicationRequest implements ExtendedRequest
{

    private static final long serialVersionUID = 1369403457455546129L;
    public static final String OID = "1.3.18.0.2.12.16"; //$NON-NLS-1$
    public static final int SUSPEND = 0;
    public static final int RESUME = 1;
    public static final int REPL_NOW = 2;
    /**
     * SINGLE and ALL are the scope values sent on the wire. They are private, so callers choose
     * between them only through allDescendants.
     */
    private static final int SINGLE = 0;
    private static final int ALL = 1;

    private int action;
    private int scope;
    private String dn;
    /**
     * Constructs a new request for the directory replication extended
     * operation.
     *
     * @param action int
     *          to suspend, resume replication or replicate now.
     * @param dn String
     *          the specified DN for the action.
     */
    public ControlReplicationRequest(int action, String dn, boolean allDescendants)
    {
        // A null DN is rejected here, at construction, so getEncodedValue always has a DN to
        // encode.
        this.action = action;
        if (dn == null)
            throw new NullPointerException("Specified DN is null"); //$NON-NLS-1$
        this.dn = dn;
        scope = allDescendants ? ALL : SINGLE;
    }

    public ExtendedResponse createExtendedResponse(String id, byte[] berValue,
            int offset, int length) throws NamingException
    {
        // The id argument is ignored, and the reply is always parsed as a
        // ControlReplicationResponse.
        return new ControlReplicationResponse(berValue, offset, length);
    }

    /**
     * Encodes SEQUENCE { action INTEGER, scope INTEGER, dn OCTET STRING }, with the DN in UTF-8.
     * If encoding fails, the stack trace is printed and null is returned.
     */
    public byte[] getEncodedValue()
    {
        byte[] result = null;
        try
        {
            BEREncoder encoder = new BEREncoder();
            int seq = encoder.encodeSequence();
            encoder.encodeInteger(action);
            encoder.encodeInteger(scope);
            encoder.encodeOctetString(dn.getBytes("UTF8")); //$NON-NLS-1$
            encoder.endOf(seq);
            result = encoder.toByteArray();
        }
        catch (ASN1Exception ex)
        {
            ex.printStackTrace();
        }
        catch (UnsupportedEncodingException ex)
        {
            ex.printStackTrace();
        }
        return result;
    }

    public String getID()
    {
        return OID;
    }
}
