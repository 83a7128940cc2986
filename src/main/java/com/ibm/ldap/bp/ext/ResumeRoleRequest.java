package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;

/**
 * Sends an extended operation request to resume (set to read-write) the
 * administration server.
 * 
 */
public class ResumeRoleRequest implements ExtendedRequest
{
	private static final long serialVersionUID = -4295433178948695260L;

	/**
     * Object OID for the ibmReplicationResumeRole extended operation request.
     */
    public final static String OID = "1.3.18.0.2.12.65";


    /**
     * This scope is private and is reached only through the no-argument constructor, which leaves
     * both names unset.
     */
    private static final int SCOPE_ALL = 0x00000000;

    /**
     * scopes of the partition
     */
    public static final int SCOPE_PARTITION = 0x00000001;

    /**
     * scopes of the server level
     */
    public static final int SCOPE_SERVER = 0x00000002;

    /**
     * This scope is private and is set only by the two-string constructor, which sends both names.
     */
    private static final int SCOPE_SERVER_IN_PART = 0x00000003;

    private int scope;
    private String part;
    private String server;

    /**
     * Creates an extended request instance of resume role operation for an administration server (all partitions changed to read-write).
     */
    public ResumeRoleRequest()
    {
        // part and server stay null and are encoded as empty strings.
        this.scope = SCOPE_ALL;
    }


    /**
     * Creates an extended request instance of resume role operation for a partition of an administration server (this partition changed to read-write.).
     * @param scope
     *  scope to be resumed.
     *  <ul>
     *    <li>ResumeRoleRequest.SCOPE_PARTITION</li>
     *    <li>ResumeRoleRequest.SCOPE_SERVER</li>
     *  </ul>
     * @param name
     *  name of the partition or the administration server
     */
    public ResumeRoleRequest(final int scope, final String name)
    {
        // Only SCOPE_PARTITION and SCOPE_SERVER are accepted. The name fills the matching field,
        // and the other field stays null.
        this.scope = scope;
        if (scope == SCOPE_PARTITION) {
            this.part = name;
        } else if (scope == SCOPE_SERVER) {
            this.server = name;
        } else {
            // Any other scope, including the private ones, is rejected here.
            throw new IllegalArgumentException();
        }
    }


    /**
     * Creates an extended request instance of resume role operation for an administration server for a partition of an administration server (set the partition to read-write).
     * @param partitionDN
     *  name of the partition changed to read-write
     * @param adminServer
     *  name of the administration server.
     */
    public ResumeRoleRequest(final String partitionDN, final String adminServer)
    {
        this.scope = SCOPE_SERVER_IN_PART;
        this.part = partitionDN;
        this.server = adminServer;
    }


    @Override
    public ResumeRoleResponse createExtendedResponse(String id, byte[]
            berValue, int offset, int length)
            throws NamingException
    {
        // The concrete response type is declared so callers can reach getAffectedCount without a
        // cast.
        return new ResumeRoleResponse(berValue, offset, length);
    }


    @Override
    public byte[] getEncodedValue()
    {
        byte[] encoded = null;
        try {
            // Null names become empty strings, so the sequence always holds scope, partition and
            // server, in that order.
            final String partName = (this.part == null) ? "" : part;
            final String serverName = (this.server == null)?"":server;

            BEREncoder berEncoder = new BEREncoder();
            int seq = berEncoder.encodeSequence();

            berEncoder.encodeEnumeration(scope);
            berEncoder.encodeOctetString(partName.getBytes("UTF8"));
            berEncoder.encodeOctetString(serverName.getBytes("UTF8"));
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
    public String getID()
    {
        return OID;
    }

}
