/*
 * Decodes a replication control reply into a return code, an error message, supplier and consumer
 * names, and optionally a timeout return code and an agreement DN. The constructor copies the
 * value bytes and decodes them in one pass, keeping any failure in the exception field. Every
 * getter except getEncodedValue and getID calls checkException first, so a bad reply throws
 * BPException when a field is accessed instead of returning partial fields.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import javax.naming.ldap.ExtendedResponse;

public class CascadingReplicationResponse implements ExtendedResponse {

    private static final long  serialVersionUID   = -3277765152431511856L;

    public static final int    UNDEFINED          = 0;
    public static final int    TIMEOUT_SUSPENDED  = 1;
    public static final int    TIMEOUT_RETRYING   = 2;
    public static final int    TIMEOUT_ERROR_LOG_FULL = 3;

    public static final String OID                = "1.3.18.0.2.12.15";
    
    private byte[]             berValue;
    private int                rc;
    private String             errorMsg;
    private String             supplier;
    private String             consumer;
    /**
     * Null unless the timeout element is present and is followed by an OCTET STRING.
     */
    private String             agreementDN;
    /**
     * Stays UNDEFINED when the reply has no timeout element.
     */
    private int                timeout_rc = UNDEFINED;

    /*
     * Holds any failure from decoding this response; the get methods
     * rethrow it wrapped in a BPException.
     */
    private Exception          exception;

    CascadingReplicationResponse( byte[] value, int offset, int length )
    {
      this.berValue = new byte[ length ];
      System.arraycopy( value, offset, this.berValue, 0, length );
      try {

        BERDecoder decoder = new BERDecoder( value, offset, length );

        // The three strings must follow the return code in this order: message, supplier,
        // consumer. Each is decoded as UTF-8.
        int tag = decoder.decodeSequenceOf();

        this.rc = decoder.decodeInteger().intValue();
        this.errorMsg = new String( decoder.decodeOctetString(), "UTF8" );
        this.supplier = new String( decoder.decodeOctetString(), "UTF8" );
        this.consumer = new String( decoder.decodeOctetString(), "UTF8" );
        // optional trailing INTEGER (tag 2) and OCTET STRING (tag 4)
        if ( decoder.peekNextTag() == 2 ) {
          this.timeout_rc = decoder.decodeInteger().intValue();
          // The agreement DN is only looked for after a timeout code has been read.
          if ( decoder.peekNextTag() == 4 ) {
            this.agreementDN = new String( decoder.decodeOctetString(), "UTF8" );
          }
        }

        decoder.endOf( tag );

      }
      catch( Exception e ) {
        // Fields decoded before the failure keep their values, but no getter exposes them because
        // checkException throws first.
        this.exception = e;
        e.printStackTrace();
      }
    }

    private void checkException()
            throws BPException
    {
      if ( this.exception != null ) {
        throw new BPException( this.exception );
      }
    }

    public String getAgreementDN()
            throws BPException
    {
      checkException();
      return this.agreementDN;
    }

    public String getConsumer()
            throws BPException
    {
      checkException();
      return this.consumer;
    }

    /**
     * Success means a return code of 0. A failed decode throws instead of returning false.
     */
    public boolean isSuccess()
            throws BPException
    {
      return this.getReturnCode() == 0;
    }

    public byte[] getEncodedValue()
    {
      return this.berValue;
    }

    public String getMessage()
            throws BPException
    {
      checkException();
      return this.errorMsg;
    }

    public String getID()
    {
      return OID;
    }

    public int getReturnCode()
            throws BPException
    {
      checkException();
      return this.rc;
    }

    public String getSupplier()
            throws BPException
    {
      checkException();
      return this.supplier;
    }
    
    public int getTimeoutReturnCode() throws BPException {
        checkException();
        return this.timeout_rc;
    }
}
