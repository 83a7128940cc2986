/*
 * Decodes the reply to the directory debugging extended operation, which carries a single UTF-8
 * message inside a sequence. The constructor copies the raw bytes and records any decoding failure
 * instead of throwing it. getMessage calls checkException and rethrows that failure wrapped in a
 * BPException, while getEncodedValue and getID return their values regardless. Its OID differs
 * from ControlTracingRequest.OID.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import javax.naming.ldap.ExtendedResponse;

/**
 * The ControlTracingResponse object is the ExtendedResponse
 * implementation for directory debugging ldap operations.
 */
public class ControlTracingResponse implements ExtendedResponse
{
    private static final long serialVersionUID = -4507107413762858395L;

    public static final String OID = "1.3.18.0.2.12.42"; //$NON-NLS-1$

    private byte[] berValue;
    private String message;
    /**
     * Non-null only when decoding in the constructor failed; in that case message stays null.
     */
    private Exception exception;

    ControlTracingResponse(byte[] encoded, int offset, int length)
    {
        berValue = new byte[length];
        System.arraycopy(encoded, offset, berValue, 0, length);
        try
        {
            BERDecoder decoder = new BERDecoder(encoded, offset, length);
            int seq = decoder.decodeSequence();
            message = new String(decoder.decodeOctetString(), "UTF8"); //$NON-NLS-1$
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

    public String getID()
    {
        return OID;
    }

    public String getMessage() throws BPException
    {
        checkException();
        return message;
    }

}
