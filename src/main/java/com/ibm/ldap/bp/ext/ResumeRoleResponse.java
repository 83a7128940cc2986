/*
 * Holds the server's reply to a resume-role request and is built by
 * ResumeRoleRequest.createExtendedResponse. The constructor copies the reply bytes, decodes a
 * sequence containing one integer count, and records any decoding failure instead of throwing it.
 * getAffectedCount then either rethrows that failure wrapped in BPException or returns the count.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import javax.naming.ldap.ExtendedResponse;

public class ResumeRoleResponse implements ExtendedResponse
{
	private static final long serialVersionUID = -5562793400141886843L;

	/**
     * Object OID for the ibmReplicationResumeRole extended operation response.
     */
    public final static String OID = "1.3.18.0.2.12.65";

    private byte[] berValue;
    private Exception exception;
    private int count;

    ResumeRoleResponse(byte[] berValue, int offset, int length) {
        this.berValue = new byte[length];
        System.arraycopy(berValue, offset, this.berValue, 0, length);
        // Decodes the private copy, so decoding starts at index zero rather than at the caller's
        // offset.
        final BERDecoder berDecoder = new BERDecoder(this.berValue);
        try {
            final int tag = berDecoder.decodeSequence();
            this.count = berDecoder.decodeInteger().intValue();
            berDecoder.endOf(tag);
        } catch (final Exception ae) {
            // The count stays 0 here, and the stored failure surfaces on the next getAffectedCount
            // call.
            this.exception = ae;
        }
    }



    @Override
    public byte[] getEncodedValue() {
        return this.berValue;
    }


    @Override
    public String getID() {
        return OID;
    }


    /**
     * Retrieves the number of successfully resumed partitions if role changes are supported.
     * 
     * @return
     *  the number of successfully resumed partitions
     */
    public int getAffectedCount() throws BPException
    {
        if(this.exception!=null) {
            throw new BPException(this.exception);
        }
        return this.count;
    }

};
