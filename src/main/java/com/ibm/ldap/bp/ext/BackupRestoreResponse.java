/*
 * Decodes a backup or restore reply whose value is a sequence holding one integer result code,
 * with named constants from NO_OPERATION_ATTEMPTED to UNKNOWN_RESTORE_RESULT. The constructor
 * copies the value bytes and decodes them immediately, storing any exception instead of throwing
 * it. getOperationResult and isSuccess rethrow that stored exception as a BPException, so a failed
 * decode is reported only when the result is asked for.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import javax.naming.ldap.ExtendedResponse;

public class BackupRestoreResponse implements ExtendedResponse {
    private static final long serialVersionUID = -8779621014817242194L;

    /**
     * Public OID string.
     */
    public static final String OID = "1.3.18.0.2.12.81";

    private byte[] berValue;

    /**
     * Stays 0 if decoding fails, and 0 matches none of the named results.
     */
    private int operation_Result;

    public static final int NO_OPERATION_ATTEMPTED = 1;
    public static final int BACKUP_SUBMITTED = 2;
    public static final int FAILED_BACKUP_REQUIRES_SERVER_STOP = 3;
    public static final int FAILED_BACKUP_IN_PROGRESS = 4;
    public static final int UNKNOWN_BACKUP_RESULT = 5;
    public static final int RESTORE_SUBMITTED = 6;
    public static final int FAILED_RESTORE_REQUIRES_SERVER_STOP = 7;
    public static final int FAILED_RESTORE_IN_PROGRESS = 8;
    public static final int FAILED_RESTORE_NO_BACKUP_EXISTS = 9;
    public static final int UNKNOWN_RESTORE_RESULT = 10;    

    private Exception exception;

    BackupRestoreResponse(byte[] value, int offset, int length)
    {
        // The copy serves getEncodedValue. Decoding reads the caller's array over the same offset
        // and length.
        berValue = new byte[length];
        System.arraycopy(value, offset, berValue, 0, length);

        try {
            final BERDecoder decoder = new BERDecoder(value, offset, length);
            int tag = decoder.decodeSequenceOf();
            operation_Result = decoder.decodeInteger().intValue();
            decoder.endOf(tag);

        }
        catch(final Exception e) {
            // Catching Exception stores any decoding error, not only ASN.1 ones, so it can be
            // rethrown later.
            exception = e;
            e.printStackTrace();
        } 
    }

    private void checkException()
            throws BPException
    {
        if (exception != null) {
            throw new BPException(exception);
        }
    }

    public byte[] getEncodedValue()
    {
        return berValue;
    }

    public String getID()
    {

        return OID;
    }

    public boolean isSuccess()
            throws BPException
    {
        // True only for BACKUP_SUBMITTED and RESTORE_SUBMITTED. Throws if decoding failed.
        return getOperationResult() == BACKUP_SUBMITTED || getOperationResult() == RESTORE_SUBMITTED;
    }

    public int getOperationResult()
            throws BPException
    {
        checkException();
        return operation_Result;
    }

}
