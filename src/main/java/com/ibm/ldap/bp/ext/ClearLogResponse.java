package com.ibm.ldap.bp.ext;

import javax.naming.ldap.ExtendedResponse;

/**
 * Extend operation response for change log clear request.
 */
public class ClearLogResponse implements ExtendedResponse {

    private static final long serialVersionUID = 2302583315283554901L;

    /**
     * Public OID string.
     */
    public static final String OID = "1.3.18.0.2.12.21";
    
    private byte[]             berValue;

    /** 
     * Creates an instance of the clear change log extended response.
     * @param  value   The byte array representing the response value. It should
     *                 be a BER encoded octet.
     * @param  offset  The starting position in berValue of the bytes to use.
     *                 The first byte of the bytes to use is at berValue[offset].
     * @param  length  The number of bytes to use. It must be non-negative
     */
    ClearLogResponse( byte[] value, int offset, int length )
    {
      // The value is only copied, never decoded. A negative length throws
      // NegativeArraySizeException; a slice past the end of value makes arraycopy throw
      // IndexOutOfBoundsException.
      this.berValue = new byte[ length ];
      System.arraycopy( value, offset, this.berValue, 0, length );
    }

    @Override
    public byte[] getEncodedValue()
    {
      return this.berValue;
    }

    @Override
    public String getID()
    {
      return OID;
    }
}
