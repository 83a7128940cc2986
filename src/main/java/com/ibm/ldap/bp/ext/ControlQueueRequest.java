/*
 * Builds an extended request that tells the server to skip queued updates for a replication
 * agreement, either all of them or one identified by change ID. The constructor used sets the
 * action: the one-argument form selects SKIP_ALL and the two-argument form selects SKIP_ONE.
 * getEncodedValue writes a SEQUENCE of the action integer, then the agreement DN and a change ID
 * as UTF-8 OCTET STRINGs.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * The ControlQueue Request is used for skipping the first updates in an
 * agreement.
 * 
 */
public class ControlQueueRequest implements ExtendedRequest {

  private final static long serialVersionUID = -1952347910789328688L;

  /**
   * Action codes sent as the first INTEGER of the value.
   */
  private static final int  SKIP_ALL         = 0;
  private static final int  SKIP_ONE         = 1;

  private static final String BLANK          = "";

  public static final String  OID                = "1.3.18.0.2.12.17";

  private int                 action;
  private String              agreementDN;
  private String              changeID;

  public ControlQueueRequest( final String agreementDN )
  {
    this.action = SKIP_ALL;
    this.agreementDN = agreementDN;
  }

  public ControlQueueRequest( final String agreementDN, final String changeID )
  {
    this.action = SKIP_ONE;
    this.agreementDN = agreementDN;
    this.changeID = changeID;
  }

  @Override
  public ExtendedResponse createExtendedResponse( final String id,
                                                  final byte[] berValue,
                                                  final int offset,
                                                  final int length )
          throws NamingException
  {
    return new ControlQueueResponse( berValue, offset, length );
  }

  @Override
  public byte[] getEncodedValue()
  {
    byte[] body = null;
    try {
      final BEREncoder ber = new BEREncoder();
      int tag = ber.encodeSequence();
      ber.encodeInteger( this.action );
      ber.encodeOctetString( this.agreementDN.getBytes( "UTF8" ) );

      // SKIP_ALL still sends a change ID element, as an empty string. The field itself is
      // overwritten, so it reads BLANK after the first encoding.
      if ( this.action == SKIP_ALL ) {
        this.changeID = BLANK;
      }
      ber.encodeOctetString( this.changeID.getBytes( "UTF8" ) );

      ber.endOf( tag );
      body = ber.toByteArray();
    }
    catch( final ASN1Exception e ) {
      e.printStackTrace();
    }
    catch( final UnsupportedEncodingException e ) {
      e.printStackTrace();
    }
    // Null if encoding fails, after the stack trace is printed.
    return body;
  }

  @Override
  public String getID()
  {
    return OID;
  }

}
