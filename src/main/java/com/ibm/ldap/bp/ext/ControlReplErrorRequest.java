/*
 * Builds the request value for the replication error extended operation and names the class that
 * decodes its reply. The constructor records an action code, an error identifier and an agreement
 * DN, and rejects only a null DN. getEncodedValue writes these as a BER sequence of one integer
 * followed by two UTF-8 octet strings, in that order. When a reply arrives, createExtendedResponse
 * hands its bytes to ControlReplErrorResponse.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * The ControlReplErrorRequest object is the ExtendedRequest
 * implementation for replication error related ldap operations.
 */
public class ControlReplErrorRequest implements ExtendedRequest
{
    private static final long serialVersionUID = 1582384490568520457L;
    /**
     * Action codes for the first constructor argument; the chosen value is encoded unchanged as
     * the leading integer of the sequence.
     */
    public static final int SHOW = 2;
    public static final int DELETE = 3;
    public static final int RETRY = 1;
    public static final String OID = "1.3.18.0.2.12.56"; //$NON-NLS-1$

    private int action;
    private String errorID;
    private String agreementDN;

    public ControlReplErrorRequest(int action, String errorID,
            String agreementDN)
    {
        this.action = action;
        if (agreementDN == null)
            throw new NullPointerException("Agreement DN is null"); //$NON-NLS-1$
        this.errorID = errorID;
        this.agreementDN = agreementDN;
    }

    public ExtendedResponse createExtendedResponse(String id, byte[] berValue,
            int offset, int length) throws NamingException
    {
        return new ControlReplErrorResponse(berValue, offset, length);
    }

    public byte[] getEncodedValue()
    {
        // Stays null if encoding fails, because both checked exceptions are caught and only
        // printed; callers then receive null rather than an exception.
        byte[] result = null;

        try
        {
            BEREncoder encoder = new BEREncoder();
            int seq = encoder.encodeSequence();
            encoder.encodeInteger(action);
            encoder.encodeOctetString(errorID.getBytes("UTF8")); //$NON-NLS-1$
            encoder.encodeOctetString(agreementDN.getBytes("UTF8")); //$NON-NLS-1$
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
