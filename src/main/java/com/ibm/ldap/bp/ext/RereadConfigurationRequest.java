package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * Requests that the server reread all or part of its configuration: the
 * configuration file, an attribute of an entry, an entry, or a subtree.
 * 
 */
public class RereadConfigurationRequest implements ExtendedRequest
{
	private static final long serialVersionUID = 2834720272540274750L;
	/**
     * configuration file
     */
    public static final int FILE = 0x00000000;

    /**
     * attribute
     */
    public static final int ATTRIBUTE = 0x00000001;

    /**
     * entry
     */
    public static final int ENTRY = 0x00000002;

    /**
     * subtree
     */
    public static final int SUBTREE = 0x00000003;

    
    /**
     * Object OID for send changes of the configuration file extended operation.
     */
    public final static String OID = "1.3.18.0.2.12.28";
    /**
     * The constructors pair scopes with fields: FILE uses neither entryDN nor attr, ATTRIBUTE uses
     * both, and ENTRY and SUBTREE use only entryDN.
     */
    private int scope;
    private String entryDN;
    private String attr;

    
    /**
     * Creates an extended request instance of the reread configuration request
     * for the configuration file.
     */
    public RereadConfigurationRequest() {
    	// The configuration file scope sends two empty strings.
    	this(FILE,null,null);
    }

    /**
     * Creates an extended request instance of the reread configuration request
     * for an attribute of an entry.
     * @param entryDN
     *  distinguished name of the entry
     * @param attr
     *  attribute name
     */
    public RereadConfigurationRequest(String entryDN, String attr) {
        this(ATTRIBUTE,entryDN,attr);
    }


    /**
     * Creates an extended request instance of the reread configuration request
     * for an entry or a subtree.
     * @param entryDN
     *  distinguished name of the entry
     * @param subtreeFlag
     *  true to reread the subtree, false to reread only the entry
     */
    public RereadConfigurationRequest(String entryDN, boolean subtreeFlag) {
    	   // subtreeFlag chooses SUBTREE (3) or ENTRY (2), and attr stays null.
    	   this((subtreeFlag) ? SUBTREE: ENTRY, entryDN,null);
    }

    /**
     * Creates an extended request instance of the reread configuration request
     * @param scope
     *  scope (file, attribute, entry, or subtree)
     *  <ul>
     *    <li>RereadConfigurationRequest.FILE</li>
     *    <li>RereadConfigurationRequest.ATTRIBUTE</li>
     *    <li>RereadConfigurationRequest.ENTRY</li>
     *    <li>RereadConfigurationRequest.SUBTREE</li>
     *  </ul>
     * @param entryDN
     *  distinguished name of the entry
     * @param attr
     *  attribute name
     */
    public RereadConfigurationRequest(int scope, String entryDN, String attr) {
        // No check ties scope to the fields given. A mismatched combination is encoded as is.
        this.scope = scope;
        this.entryDN = entryDN;
        this.attr = attr;
    }


    @Override
    public ExtendedResponse createExtendedResponse(String id, byte[]
            berValue, int offset, int length) throws NamingException {
        return new RereadConfigurationResponse(berValue, offset, length);
    }

    @Override
    public byte[] getEncodedValue() {
        byte[] encoded = null;
        try {
            BEREncoder berEncoder = new BEREncoder();
            int seq = berEncoder.encodeSequence();
            
            // The scope is encoded as an INTEGER, not an enumeration.
            berEncoder.encodeInteger(this.scope);
            // A null entryDN or attr becomes an empty octet string, so the sequence always has
            // three fields.
            berEncoder.encodeOctetString( ((this.entryDN != null) ? entryDN :"").getBytes("UTF8"));
            berEncoder.encodeOctetString(((this.attr != null) ? this.attr : "").getBytes("UTF8"));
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
