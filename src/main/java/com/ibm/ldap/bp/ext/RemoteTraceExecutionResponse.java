package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import javax.naming.ldap.ExtendedResponse;

public class RemoteTraceExecutionResponse implements ExtendedResponse
{
	private static final long serialVersionUID = 3077508189411071204L;
	/**
     * Initialize
     */
    RemoteTraceExecutionResponse(byte[] berValue, int offset, int length)
    {
        this.berValue = new byte[length];
        System.arraycopy(berValue,offset, this.berValue,0,length);
        
        try {
            BERDecoder berDecoder = new BERDecoder(berValue,offset,length);
            // This expects a sequence of an integer return code followed by a UTF-8 message, in
            // that order. A missing or reordered field ends in the catch.
            int seq = berDecoder.decodeSequence();
            this.rc = berDecoder.decodeInteger().intValue();
            this.message = new String(berDecoder.decodeOctetString(),"UTF8");
            berDecoder.endOf(seq);

        } catch (Exception ae1) {
            // The exception is kept so the getters throw it as a BPException. Otherwise they would
            // return the default rc of 0, which reads as success.
            this.exception = ae1;
            ae1.printStackTrace();
        }
    }

    private void checkException() throws BPException {
        if(this.exception!=null) {
            throw new BPException(this.exception);
        }
    }
    
    /**
     * Object OID for start the trace remotely extended operation
     */
    public final static String OID = "1.3.18.0.2.12.43";

    private byte[] berValue;
    private int rc;
    private String message;
	private Exception exception;

    /**
     *  @return encoded response data
     */
    @Override
    public byte[] getEncodedValue() {
        return this.berValue;
    }


    /**
     * retrieves the response's return code.
     * @return the response's return code
     */
    public int getReturnCode() throws BPException {
        this.checkException();
        return this.rc;
    }

    /**
     * retrieves the response's message.
     * 
     * @return the response's message
     */
    public String getMessage() throws BPException {
        this.checkException();
        return this.message;
    }

    /**
     * retrieves whether the operation is successful.
     * 
     * @return whether the operation is successful
     */
    public boolean isSuccess() throws BPException {
        // This goes through getReturnCode, so a decode failure throws rather than reporting false.
        return (this.getReturnCode() == 0);
    }

    @Override
    public String getID() {
        return OID;
    }
};
