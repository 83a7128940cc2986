package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * Represents replication topology request that is used in validate the replication settings for the specified
 * directory tree partition.
 * 
 */
public class ReplicationTopologyRequest  implements ExtendedRequest
{
	private static final long serialVersionUID = -8717875427437182485L;

	/**
     * Object OID for the replication topology extended operation request.
     */
    public final static String OID = "1.3.18.0.2.12.54";


    private String subtreeDN;
    private int timeout;
    private String agreeDN;


    /**
     * Constructs a REPLICATIONTOPOLOGY_REQ Extended request.
     * 
     * @param subtreeDN
     *  DN of the replicated subtree
     */
    public ReplicationTopologyRequest(String subtreeDN) {
        // When only the subtree is given, a timeout of 0 and an empty agreement DN are sent.
        this(subtreeDN,0);
    }

    /**
     * Constructs a REPLICATIONTOPOLOGY_REQ Extended request.
     * 
     * @param subtreeDN
     *  DN of the replicated subtree
     * @param timeout
     *  time in seconds for a response
     */
    public ReplicationTopologyRequest(String subtreeDN,int timeout) {
        this(subtreeDN,timeout,null);
    }

    /**
     * Constructs a REPLICATIONTOPOLOGY_REQ Extended request.
     * 
     * @param subtreeDN
     *  DN of the replicated subtree
     * @param timeout
     *  time in seconds for a response
     * @param agreeDN
     *  DN of the replication agreement; null is sent as an empty string
     */
    public ReplicationTopologyRequest(String subtreeDN,int timeout, String agreeDN) {
        // subtreeDN is stored as given. A null value makes getEncodedValue throw
        // NullPointerException.
        this.subtreeDN = subtreeDN;
        this.timeout = timeout;
        // Null becomes an empty string so the third field is always encoded.
        this.agreeDN = agreeDN!=null?agreeDN:"";
    }

    @Override
    public ExtendedResponse createExtendedResponse(String id, byte[] berValue, int offset, int length)
            throws NamingException{
        return new ReplicationTopologyResponse(berValue,offset,length);
    }

    @Override
    public byte[] getEncodedValue() {
        byte[] encoded = null;
        try {
            BEREncoder berEncoder = new BEREncoder();
            // The order is subtree DN, timeout integer, then agreement DN, and all three are
            // always present.
            int seq = berEncoder.encodeSequence();
            
            berEncoder.encodeOctetString(this.subtreeDN.getBytes("UTF8"));
            berEncoder.encodeInteger(timeout);
            berEncoder.encodeOctetString(this.agreeDN.getBytes("UTF8"));
            berEncoder.endOf(seq);
            encoded = berEncoder.toByteArray();
        } catch (ASN1Exception e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The result is null when encoding fails; the cause is only printed.
        return encoded;
    }



    @Override
    public String getID() {
        return OID;
    }
};
