package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import javax.naming.ldap.ExtendedResponse;

/**
 * Implements the directory access protocol (DAP) start/stop LDAP server
 * object.
 * 
 */
public class StartStopServerResponse implements ExtendedResponse
{
	private static final long serialVersionUID = 1850357959657357753L;

	/**
     * server started.
     */
    public final static int STARTED = 0x00000000;

    /**
     * server starting
     */
    public final static int STARTING = 0x00000001;

    /**
     * server stopped.
     */
    public final static int STOPPED = 0x00000002;


    /**
     * Object OID for the start/stop LDAP server remotely extended operation response.
     */
    public final static String OID = "1.3.18.0.2.12.27";

    private byte[] berValue;
    private int status;
    private String message;
    private Exception exception;

    /**
     * Constructor used by the receiver to decode the LDAP extended operation.
     * An empty value leaves the response undecoded.
     *
     * @param berValue the result value of the LDAP extended operation.
     * @param offset offset of the value in berValue
     * @param length length of the value
     */
    StartStopServerResponse(byte[] berValue, int offset, int length)
    {
        // An empty value leaves berValue and message null and status at 0. With no exception
        // stored, getStatus then returns 0, the same value as STARTED.
        if(length != 0) {
            this.berValue = new byte[length];
            System.arraycopy(berValue,offset, this.berValue,0,length);
            
            try {
                BERDecoder berDecoder = new BERDecoder(berValue,offset,length);
                // This expects the status integer, then a UTF-8 message, inside one sequence. On
                // failure, getStatus and getMessage throw the stored exception.
                int seq = berDecoder.decodeSequenceOf();
                this.status = berDecoder.decodeInteger().intValue();
                this.message = new String(berDecoder.decodeOctetString(),"UTF8");
                berDecoder.endOf(seq);
            } catch (Exception ae1) {
            	this.exception = ae1;
            	ae1.printStackTrace();
            }
        }
    }

    private void checkException() throws BPException {
        if(this.exception!=null) {
            throw new BPException(this.exception);
        }
    }

    /* (non-Javadoc)
     * @see javax.naming.ldap.ExtendedResponse#getEncodedValue()
     */
    @Override
    public byte[] getEncodedValue()
    {
        // This is null when the response value was empty.
        return this.berValue;
    }

    /* (non-Javadoc)
     * @see javax.naming.ldap.ExtendedResponse#getID()
     */
    @Override
    public String getID()
    {
        return OID;
    }

    /**
     * Retrieves the message from the server.
     *
     * @return the message from the server.
     */
    public String getMessage() throws BPException
    {
        this.checkException();
        return this.message;
    }

    /**
     * Retrieves the status from the server.
     *
     * @return the status from the server.
     */
    public int getStatus() throws BPException
    {
        this.checkException();
        return this.status;
    }

    /**
     * Retrieves the status from the server; same as {@link #getStatus()}.
     *
     * @return the status from the server.
     */
    public int getReturnCode() throws BPException
    {
        // This shares the checks in getStatus, so it also throws on a decode failure.
        return this.getStatus();
    }
};
