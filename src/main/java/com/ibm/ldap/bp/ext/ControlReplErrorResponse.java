/*
 * Decodes the reply to the replication error extended operation. After copying the raw reply, the
 * constructor reads a sequence holding a return code, a count carried as a UTF-8 decimal string,
 * and a UTF-8 message. A decoding or parsing failure is captured in the exception field instead of
 * being thrown. getCount, getMessage, getReturnCode and isSuccess (through getReturnCode) call
 * checkException and rethrow it wrapped in a BPException, while getEncodedValue and getID answer
 * regardless.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import javax.naming.ldap.ExtendedResponse;

/**
 * The ControlReplErrorResponse object is the ExtendedResponse
 * implementation for directory replication error ldap operations.
 */
public class ControlReplErrorResponse implements ExtendedResponse
{
    private static final long serialVersionUID = 7776739575084660018L;

    public static final String OID = "1.3.18.0.2.12.57"; //$NON-NLS-1$

    private byte[] berValue;
    private int rc;
    private int count;
    private String errorMsg;
    private Exception exception;

    ControlReplErrorResponse(byte[] encoded, int offset, int length)
    {
        berValue = new byte[length];
        System.arraycopy(encoded, offset, berValue, 0, length);
        try
        {
            BERDecoder decoder = new BERDecoder(encoded, offset, length);
            int seq = decoder.decodeSequenceOf();
            rc = (decoder.decodeInteger()).intValue();
            // The count arrives as text rather than as a BER integer, so it is parsed: "12" gives
            // 12. A non-numeric or empty string raises NumberFormatException, which the catch
            // below records like any other decoding failure.
            count = Integer.parseInt(new String(decoder.decodeOctetString(), "UTF8")); //$NON-NLS-1$
            errorMsg = new String(decoder.decodeOctetString(), "UTF8"); //$NON-NLS-1$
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

    public int getCount() throws BPException
    {
        checkException();
        return count;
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
