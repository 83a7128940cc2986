/*
 * Builds an extended request to clear the change log identified by an integer ID. On each
 * getEncodedValue call, BERUtils produces a sequence holding that single integer. Replies are
 * wrapped in ClearLogResponse.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.util.BERUtils;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

public class ClearLogRequest implements ExtendedRequest {

    private static final long     serialVersionUID = 7415046519518978422L;

    public static final String    OID  = "1.3.18.0.2.12.20";

    private int logID;

    /**
     * Creates a clear change log request.
     * @param logID Change Log ID
     */
    public ClearLogRequest( int logID )
    {
      this.logID = logID;
    }

    @Override
    public ExtendedResponse createExtendedResponse( String id, byte[] berValue,
                                      int offset, int length )
            throws NamingException
    {
      return new ClearLogResponse( berValue, offset, length );
    }

    @Override
    public byte[] getEncodedValue()
    {
        byte[] result = null;
        try {
          result = BERUtils.createSeqWithSingleInt( logID );
        }
        catch(Exception e) {
          e.printStackTrace();
        }
      // Null when BERUtils throws; any exception is caught and its stack trace printed.
      return result;
    }

    @Override
    public String getID()
    {
      return OID;
    }

}
