package com.ibm.ldap.bp.ext;

import javax.naming.ldap.ExtendedResponse;

/**
 * LDAP extended operation packet that represents the response to a request to reread all or part
 * of the directory server configuration.
 * 
 */
public class RereadConfigurationResponse implements ExtendedResponse
{
	private static final long serialVersionUID = -5991927033247761323L;

	/**
     * Object OID for sending changes of the configuration file extended operation response.
     */
    public final static String OID = "1.3.18.0.2.12.29";

    private byte[] berValue;

    /**
     * Initialize the object.
     * It just keeps the bervalue because no information is really returned to
     * the caller by this response
     */
    RereadConfigurationResponse(byte[] berValue,int offset,int length)
    {
        // Only the raw bytes are kept and nothing is decoded, so malformed content never raises an
        // error here. A negative length or an out-of-range offset throws from the allocation or
        // the copy.
        this.berValue = new byte[length];
        System.arraycopy(berValue,offset, this.berValue,0,length);
    }


    @Override
    public byte[] getEncodedValue() {
        return berValue;
    }


    @Override
    public String getID() {
        return OID;
    }
};
