/*
 * Builds an extended request that controls replication for one context, with action QUIESCE,
 * UNQUIESCE, REPL_NOW or WAIT, the context DN and a timeout. getEncodedValue writes a SEQUENCE of
 * the action integer, the DN as a UTF-8 OCTET STRING and the timeout integer. Replies are decoded
 * into CascadingReplicationResponse.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

public class CascadingReplicationRequest implements ExtendedRequest {

    private static final long      serialVersionUID = -7130065273671343396L;

    public static final int        QUIESCE          = 0;
    public static final int        UNQUIESCE        = 1;
    public static final int        REPL_NOW         = 2;
    public static final int        WAIT             = 3;

    public static final String     OID              = "1.3.18.0.2.12.15";

    private final int              action;
    private final String           contextDN;
    private final int              timeout;

    /**
     * Uses a timeout of 0.
     */
    public CascadingReplicationRequest( int action, String contextDN)
    {
      this( action, contextDN, 0 );
    }

    /**
     * Only the DN is checked. Action and timeout are stored as given, so a number outside the
     * named actions is still sent.
     */
    public CascadingReplicationRequest( int action, String contextDN, int timeout )
    {
        this.action = action;
        if ( contextDN == null )
          throw new NullPointerException( "Context DN is null" );
        else
          this.contextDN = contextDN;
        this.timeout = timeout;
    }

    @Override
    public ExtendedResponse createExtendedResponse( String id, byte[] berValue,
                                                    int offset, int length )
            throws NamingException
    {
      return new CascadingReplicationResponse( berValue, offset, length );
    }

    @Override
    public byte[] getEncodedValue()
    {
        byte[] body = null;
        try {
          BEREncoder ber = new BEREncoder();
          int seqTag = ber.encodeSequence();
          ber.encodeInteger( this.action );
          // The order action, DN, timeout is fixed by this sequence; reordering these lines
          // changes the value the server reads.
          ber.encodeOctetString( this.contextDN.getBytes( "UTF8" ) );
          ber.encodeInteger( this.timeout );
          ber.endOf( seqTag );
          body = ber.toByteArray();
        }
        catch( ASN1Exception e ) {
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
