/*
 * Decodes the reply to the directory replication extended operation. After copying the raw reply,
 * the constructor reads a sequence holding a return code, a UTF-8 message and a UTF-8 consumer
 * string, in that order. A failure while decoding is kept in the exception field. The getters for
 * the return code, message and consumer call checkException first, so a bad reply surfaces as a
 * BPException when it is read rather than when it is built. Its OID is the same value as
 * ControlReplicationRequest.OID.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import javax.naming.ldap.ExtendedResponse;

/**
 * The ControlReplicationResponse object is the ExtendedResponse
 * implementation for directory replication ldap operations.
 */
public class ControlReplicationResponse implements ExtendedResponse
{
    private static final long serialVersionUID = -9107740280552387129L;

    public static final String OID = "1.3.18.0.2.12.16"; //$NON-NLS-1$

    private byte[] berValue;
    private int rc;
    private String errorMsg;
    private String consumer;
    private Exception exception;

    ControlReplicationResponse(byte[] encoded, int offset, int length)
    {
        berValue = new byte[length];
        // Copying before decoding means getEncodedValue still returns the reply bytes when the
        // decoding below fails.
        System.arraycopy(encoded, offset, berValue, 0, length);
        try
        {
            BERDecoder decoder = new BERDecoder(encoded, offset, length);
            int seq = decoder.decodeSequenceOf();
            rc = (decoder.decodeInteger()).intValue();
            errorMsg = new String(decoder.decodeOctetString(), "UTF8"); //$NON-NLS-1$
            consumer = new String(decoder.decodeOctetString(), "UTF8"); //$NON-NLS-1$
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

    public String getConsumer() throws BPException
    {
        checkException();
        return consumer;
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
}
