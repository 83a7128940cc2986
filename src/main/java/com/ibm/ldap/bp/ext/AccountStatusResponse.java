/*
 * Holds an account status reply: a copy of its value bytes and the single enumerated status
 * decoded from them. Decoding happens once, in the constructor. A failure is stored rather than
 * thrown, and getAccountStatus rethrows it wrapped in a BPException.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.exception.BPException;
import com.ibm.ldap.bp.util.BERUtils;

import javax.naming.ldap.ExtendedResponse;

public class AccountStatusResponse implements ExtendedResponse {

    private static final long serialVersionUID = 5426560336578566239L;

    public final static int     ACCOUNT_OPEN    = 0;
    public final static int     ACCOUNT_LOCKED  = 1;
    public final static int     ACCOUNT_EXPIRED = 2;

    public static final String  OID = "1.3.18.0.2.12.59";

    private int                 acc_status;

    private byte[]              berValue;

    private ASN1Exception       exception;

    AccountStatusResponse( final byte[] value, final int offset, final int length )
    {
        // Only the length bytes starting at offset are copied. The decoding below still reads the
        // caller's array over the same range.
        this.berValue = new byte[ length ];
        System.arraycopy( value, offset, this.berValue, 0, length );

        try {
            this.acc_status = BERUtils.getSingleEnumInSequence( value, offset,
                                                                length );
        }
        catch( final ASN1Exception e ) {
            this.exception = e;
            e.printStackTrace();
        }

    }

    public int getAccountStatus()
        throws BPException
    {
        // A failed decode leaves acc_status at 0, which is the ACCOUNT_OPEN value, so this check
        // keeps such a response from reading as an open account.
        if( this.exception != null ) {
            throw new BPException( this.exception );
        }
        else {
            return this.acc_status;
        }
    }

    public byte[] getEncodedValue()
    {
        return this.berValue;
    }

    public String getID()
    {

        return OID;
    }

}
