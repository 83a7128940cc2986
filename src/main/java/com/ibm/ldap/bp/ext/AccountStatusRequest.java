/*
 * Builds an extended request that asks for a user's account status, with the user identified by
 * DN. Each getEncodedValue call encodes a SEQUENCE holding the DN as a UTF-8 OCTET STRING.
 * createExtendedResponse turns the server's reply into an AccountStatusResponse.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

public class AccountStatusRequest implements ExtendedRequest {

    private static final long serialVersionUID = 120698605720840109L;

    public static final String OID = "1.3.18.0.2.12.58";

    private final String       userDN;

    /**
     * A null DN is rejected at construction, so getEncodedValue never has to deal with one.
     */
    public AccountStatusRequest( final String userDN )
    {
        if( userDN == null )
            throw new NullPointerException( "Supplied user DN is null" );
        this.userDN = userDN;

    }

    @Override
    public ExtendedResponse createExtendedResponse( final String id,
                                                    final byte[] berValue,
                                                    int offset, int length )
        throws NamingException
    {

        // The id argument is not checked; the bytes are passed on together with their offset and
        // length.
        return new AccountStatusResponse( berValue, offset, length );

    }

    @Override
    public byte[] getEncodedValue()
    {
        byte[] body = null;
        try {
            final BEREncoder ber = new BEREncoder();
            final int seqTag = ber.encodeSequence();
            ber.encodeOctetString( this.userDN.getBytes( "UTF8" ) );
            ber.endOf( seqTag );
            body = ber.toByteArray();
        }
        catch( final ASN1Exception e ) {
            e.printStackTrace();
        }
        catch( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }

        // Null when encoding fails, after the stack trace is printed.
        return body;
    }

    @Override
    public String getID()
    {

        return OID;
    }

}
