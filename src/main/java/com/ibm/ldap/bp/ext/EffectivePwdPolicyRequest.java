/*
 * Builds the request value for the Get Effective Password Policy extended operation: a BER
 * sequence holding only the target DN as a UTF-8 octet string. The DN is stored as given, without
 * checks. getEncodedValue returns null if encoding throws either of the two caught exceptions,
 * which are only printed. createExtendedResponse ignores its oid argument and hands the reply
 * bytes to EffectivePwdPolicyResponse.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * The EffectivePwdPolicyRequest object is the ExtendedRequest
 * implementation for the Get Effective Password Policy ldap operation.
 */
public class EffectivePwdPolicyRequest implements ExtendedRequest
{
    private static final long serialVersionUID = -4071970816968737381L;

    public static final String OID = "1.3.18.0.2.12.75"; //$NON-NLS-1$

    private String objDn;

    public EffectivePwdPolicyRequest(String dn)
    {
        objDn = dn;
    }

    public ExtendedResponse createExtendedResponse(String oid, byte[] berValue,
            int offset, int length) throws NamingException
    {
        return new EffectivePwdPolicyResponse(berValue, offset, length);
    }

    public byte[] getEncodedValue()
    {
        byte[] result = null;

        try
        {
            BEREncoder encoder = new BEREncoder();
            int seq = encoder.encodeSequence();
            encoder.encodeOctetString(objDn.getBytes("UTF8")); //$NON-NLS-1$
            encoder.endOf(seq);
            result = encoder.toByteArray();
        }
        catch (ASN1Exception e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return result;
    }
    public String getID()
    {
        return OID;
    }
}
