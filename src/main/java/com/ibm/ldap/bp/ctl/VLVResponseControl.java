/*
 * Decodes a virtual list view response control, received as a generic Control, into the target
 * position, content count, result code and optional context ID. The constructor checks the
 * control's ID against OID, keeps its criticality and raw bytes, and converts decoding failures
 * into a BPException. The getters therefore read only fields that were already decoded.
 */
package com.ibm.ldap.bp.ctl;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import java.io.UnsupportedEncodingException;

import javax.naming.ldap.Control;

public class VLVResponseControl implements Control {
    
    private static final long serialVersionUID = -2819599492010147535L;
    public static final String OID = ControlOIDList.VLV_SEARCH_RESP;
    
    public static final int LDAP_SORT_CONTROL_MISSING = 60;
    public static final int LDAP_INDEX_RANGE_ERROR = 61;
    
    private int rc;
    private boolean criticality;
    private byte[] berValue;
    private int targetPosition;
    private int contentCount;
    private String ctxID;

   

    /**
     * Package-private constructor. A null control throws NullPointerException before the OID
     * check.
     */
    VLVResponseControl( final Control control )
    throws BPException
{
    if( control == null )
        throw new NullPointerException( "Passed control is null" );
    if( !OID.equals( control.getID() ) ) {
        throw new BPException( new Exception( "unmatched OID : " +
                                              control.getID() +
                                              " (expected " + OID + ")" ) );
    }
    this.criticality = control.isCritical();

    this.berValue = control.getEncodedValue();

    final BERDecoder decoder = new BERDecoder( this.berValue );
    try {
        final int tag = decoder.decodeSequence();
        // The value must list its fields in this fixed order: target position, content count, then
        // result code. Each integer is narrowed to int.
        this.targetPosition = decoder.decodeInteger().intValue();
        this.contentCount = decoder.decodeInteger().intValue();
        this.rc = decoder.decodeEnumeration();
        // 4 is the BER OCTET STRING tag
        if( decoder.peekNextTag() == 4 ) {
            // ctxID stays null when no OCTET STRING follows the result code.
            this.ctxID = new String( decoder.decodeOctetString(), "UTF8" );
        }
        decoder.endOf( tag );
    }
    catch( final ASN1Exception e ) {
        throw new BPException( e );
    }
    catch( final UnsupportedEncodingException e ) {
        throw new BPException( e );
    }

}
    
    public int getTargetPosition() {
        return targetPosition;
    }
    
    public int getContentCount() {
        return contentCount;
    }

    public byte[] getEncodedValue() {
        // Returns the stored array itself rather than a copy.
        return berValue;
    }

    public boolean isCritical() {
        return this.criticality;
    }
    
    public String getContextID() {
        return ctxID;
    }
    
    public int getResultCode() {
        return rc;
    }
    
    public boolean isSuccess() {
        // Only result code 0 counts as success.
        return this.rc == 0;
    }

    public String getID() {
        return OID;
    }
}
