package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import javax.naming.ldap.ExtendedResponse;

/**
 * Implements the IBM Directory Server directory access protocol (DAP) RegisterEvent response
 * object. This class stores the return value that identifies the registered search event.
 * 
 */
public class RegisterEventResponse implements ExtendedResponse
{
	private static final long serialVersionUID = -2714640082845980631L;

	/**
     * Object OID for the REGISTEREVENT_RES extended operation response.
     */
    public final static String OID = "1.3.18.0.2.12.1";

    private byte[] berValue;
    private String eventID;
    private Exception exception;

    RegisterEventResponse(byte[] berValue,int offset,int length)
    {
        // The value is copied, so later changes to the caller's buffer do not reach
        // getEncodedValue.
        this.berValue = new byte[length];
        System.arraycopy(berValue,offset, this.berValue,0,length);
        
        try {
            // The value is a bare octet string with no enclosing sequence. It is decoded from the
            // caller's buffer, not from the copy.
            BERDecoder berDecoder = new BERDecoder(berValue,offset,length);
            this.eventID = new String(berDecoder.decodeOctetString(),"UTF8");
        } catch (Exception ae1) {
            /* Let the class set an exception to be returned on the getters.
             */
            this.exception = ae1;
            // Construction never fails on bad content. getEventID rethrows the stored exception
            // wrapped in BPException.
            ae1.printStackTrace();
        }
    }

    private void checkException() throws BPException {
        if(this.exception!=null) {
            throw new BPException(exception);
        }
    }

    /**
     * @see javax.naming.ldap.ExtendedResponse#getEncodedValue()
     */
    @Override
    public byte[] getEncodedValue()
    {
        return this.berValue;
    }

    /**
     * retrieves the response's registration event ID. The event ID will be used by the client
     * 	to identify the notification received by the client
     * 
     * @return the response's registration event ID
     */
    public String getEventID() throws BPException {
        this.checkException();
        return this.eventID;
    }

    /* (non-Javadoc)
     * @see javax.naming.ldap.ExtendedResponse#getID()
     */
    @Override
    public String getID()
    {
        return OID;
    }
};
