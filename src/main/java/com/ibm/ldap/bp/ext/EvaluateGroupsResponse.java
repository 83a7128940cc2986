/*
 * Decodes the reply to the dynamic group evaluation operation into a normalized flag and a list of
 * group values. The constructor copies the raw bytes, then reads an outer sequence holding an
 * enumeration and an inner sequence of UTF-8 octet strings. A decoding failure is stored and
 * rethrown as BPException by getGroups and isNormalized. getEncodedValue and getID answer
 * regardless.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import java.util.ArrayList;
import java.util.List;

import javax.naming.ldap.ExtendedResponse;

/**
 * The EvaluateGroupsResponse object is the ExtendedResponse
 * implementation for normalizing dynamic groups LDAP operation.
 */
public class EvaluateGroupsResponse implements ExtendedResponse
{
    private static final long serialVersionUID = 4654878889732600446L;

    public static final String OID = "1.3.18.0.2.12.52"; //$NON-NLS-1$

    private byte[] berValue;
    private boolean isNormalized;
    private List groupValues;
    private Exception exception;

    EvaluateGroupsResponse(byte[] encoded, int offset, int length)
    {
        berValue = new byte[length];
        System.arraycopy(encoded, offset, berValue, 0, length);
        try
        {
            BERDecoder decoder = new BERDecoder(encoded, offset, length);
            int seq = decoder.decodeSequenceOf();
            // Only an enumeration value of 1 counts as normalized; any other value gives false.
            isNormalized = (decoder.decodeEnumeration() == 1);
            seq = decoder.decodeSequenceOf();
            // 4: OCTET STRING
            if (decoder.peekNextTag() == 4)
            {
                groupValues = new ArrayList();
                do
                {
                    groupValues.add(new String(decoder.decodeOctetString(),
                            "UTF8")); //$NON-NLS-1$
                } while (decoder.peekNextTag() == 4);
            }
            // The inner sequence is closed first. The post-decrement passes the inner handle to
            // endOf and leaves seq one lower, and that lower value closes the outer sequence on
            // the next line.
            decoder.endOf(seq--);
            decoder.endOf(seq);
        }
        catch (Exception ex)
        {
            exception = ex;
            ex.printStackTrace();
        }
    }

    private void checkException() throws BPException
    {
        if (exception != null)
            throw new BPException(exception);
    }

    public byte[] getEncodedValue()
    {
        return berValue;
    }

    public List getGroups() throws BPException
    {
        checkException();
        return groupValues;
    }

    public String getID()
    {
        return OID;
    }

    public boolean isNormalized() throws BPException
    {
        checkException();
        return isNormalized;
    }
}
