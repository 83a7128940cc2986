/*
 * Decodes the server's reply to the control queue extended operation. The constructor keeps its
 * own copy of the raw reply bytes, then reads a sequence holding a return code, a UTF-8 message
 * and a skip count, in that order. A failure while decoding is stored in the exception field
 * instead of being thrown. getMessage, getReturnCode, getSkipCount and isSuccess (through
 * getReturnCode) call checkException first and rethrow that failure wrapped in a BPException.
 * getEncodedValue and getID answer regardless.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import javax.naming.ldap.ExtendedResponse;

/**
 * The ControlQueueResponse object is the ExtendedResponse
 * implementation for control queue ldap operations.
 */
public class ControlQueueResponse implements ExtendedResponse
{
    private static final long serialVersionUID = 5075359652059814142L;

    public static final String OID = "1.3.18.0.2.12.17"; //$NON-NLS-1$

    private byte[] berValue;
    private int rc;
    private String errorMsg;
    private int skipCount;
    private Exception exception;

    ControlQueueResponse(byte[] encoded, int offset, int length)
    {
        // The copy is taken before decoding starts, so getEncodedValue still returns the reply
        // bytes when the decoding below fails.
        berValue = new byte[length];
        System.arraycopy(encoded, offset, berValue, 0, length);
        try
        {
            BERDecoder decoder = new BERDecoder(encoded, offset, length);
            int seq = decoder.decodeSequenceOf();
            rc = (decoder.decodeInteger()).intValue();
            errorMsg = new String(decoder.decodeOctetString(), "UTF8"); //$NON-NLS-1$
            skipCount = (decoder.decodeInteger()).intValue();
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

    public String getMessage() throws BPException
    {
        checkException();
        return errorMsg;
    }

    public String getID()
    {
        return OID;
    }

    /**
     * Returns true if request was successful, false otherwise.
     */
    public boolean isSuccess() throws BPException
    {
        return getReturnCode() == 0;
    }

    public int getReturnCode() throws BPException
    {
        checkException();
        return rc;
    }

    public int getSkipCount() throws BPException
    {
        checkException();
        return skipCount;
    }
}
