/*
 * Builds an extended request that asks the server to back up or restore. It is encoded as a
 * SEQUENCE containing only the action integer. Replies become BackupRestoreResponse objects, which
 * decode the server's result code.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

public class BackupRestoreRequest implements ExtendedRequest {

    private static final long             serialVersionUID = -2343155756906122132L;
    public static final int     BACKUP  = 1;
    public static final int     RESTORE = 2;
    private int action;
    public static final String OID = "1.3.18.0.2.12.81";

    /**
     * The action is stored as given. BACKUP and RESTORE are the named values, but no range check
     * is made.
     */
    public BackupRestoreRequest( final int action)
    {
        this.action = action;
    }

    @Override
    public ExtendedResponse createExtendedResponse( String id, byte[] berValue,
                                                    int offset, int length )
        throws NamingException
    {
        return new BackupRestoreResponse( berValue, offset, length );
    }

    @Override
    public byte[] getEncodedValue()
    {
        byte[] body = null;
        try {
            final BEREncoder ber = new BEREncoder();
            final int seqTag = ber.encodeSequence();
            ber.encodeInteger( this.action );
            ber.endOf( seqTag );
            body = ber.toByteArray();
        }
        catch( final ASN1Exception e ) {
            e.printStackTrace();
        }
        // Null if encoding fails; the stack trace is printed instead of an exception being thrown.
        return body;
    }

    @Override
    public String getID()
    {
        return OID;
    }
}
