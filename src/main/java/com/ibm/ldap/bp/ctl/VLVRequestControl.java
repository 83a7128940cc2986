/*
 * Builds the request value for a virtual list view search: how many entries to return before and
 * after a target, and the target itself, given either as an offset within a content count or as an
 * assertion value. The constructors only store their arguments. Encoding happens on every call to
 * getEncodedValue, which picks the target form by whether value is null. An optional context ID is
 * appended after the target, and criticality starts as true until setCriticality changes it.
 */
package com.ibm.ldap.bp.ctl;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.naming.ldap.Control;

public class VLVRequestControl implements Control {
    
    private static final long serialVersionUID = -1370373474823910569L;
    private static final int OFFSET_MARKER_TAG = 0xA0;
    private static final int ASSERT_MARKER_TAG = 0x81;
    private int beforeCount;
    private int afterCount;
    private int offset;
    private int contentCount;
    private Object value;
    private String ctxID;
    /**
     * Placeholder for offset and contentCount when the target is a value; in that case those two
     * fields are never encoded.
     */
    private static final int UNSPECIFIED = -1;
    public static final String OID = ControlOIDList.VLV_SEARCH_REQ;
    boolean isCritical = true;
    
    public VLVRequestControl( final int beforeCount, final int afterCount, final Object value ){
        this( beforeCount, afterCount,  UNSPECIFIED,  UNSPECIFIED, value, null );
    }
    
    public VLVRequestControl( final int beforeCount, final int afterCount, final Object value, final String ctxID ){
        this( beforeCount, afterCount,  UNSPECIFIED,  UNSPECIFIED, value, ctxID );
    }
    
    public VLVRequestControl( final int beforeCount, final int afterCount, final int offset, final int contentCount ){
        this( beforeCount, afterCount,  offset,  contentCount, null, null );
    }
    
    public VLVRequestControl( final int beforeCount, final int afterCount, final int offset, final int contentCount, final String ctxID ){
        this( beforeCount, afterCount,  offset,  contentCount, null, ctxID );
    }
    
    
    /**
     * No argument is checked here. If both a value and an offset are given, the value wins and the
     * offset and count are not encoded.
     */
    public VLVRequestControl( final int beforeCount, final int afterCount, final int offset, final int contentCount, final Object value , final String ctxID){
        this.beforeCount = beforeCount;
        this.afterCount = afterCount;
        this.offset = offset;
        this.contentCount = contentCount;
        this.value = value;
        this.ctxID = ctxID;
    }
    
    
    public byte[] getEncodedValue() {
        byte[] body = null;
        try {
            BEREncoder ber = new BEREncoder();
            int seqTag = ber.encodeSequence();
            ber.encodeInteger( beforeCount );
            ber.encodeInteger( afterCount );
            // Offset form. For example, new VLVRequestControl(2, 5, 10, 100) encodes SEQUENCE { 2,
            // 5, OFFSET_MARKER_TAG { 10, 100 } } with no context ID, because ctxID is null.
            if ( value == null ){
                int marker = ber.encodeExplicit( OFFSET_MARKER_TAG );
                ber.encodeInteger( offset );
                ber.encodeInteger( contentCount );
                ber.endOf( marker );
            } else {
                byte[] valBin;
                // A String is sent as its UTF-8 bytes. Any other object is written with Java
                // serialization, and those serialized bytes are sent as the assertion value.
                if ( value instanceof String )
                    valBin = ( ( String )value ).getBytes( "UTF8" );
                else {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    ObjectOutputStream oos = new ObjectOutputStream( baos );
                    oos.writeObject( value );
                    valBin = baos.toByteArray();
                }
                ber.encodeOctets( ASSERT_MARKER_TAG, valBin );
            }
            if ( ctxID != null ) {
                ber.encodeOctetString( ctxID.getBytes( "UTF8" ) );
            }
            ber.endOf( seqTag );
            body = ber.toByteArray();
        }
        catch( final ASN1Exception e ) {
            e.printStackTrace();
        }
        catch( IOException e ) {
            e.printStackTrace();
        }
        // Returns null when encoding or serialization fails, because body is only set after the
        // whole sequence is built; the stack trace is printed instead of an exception being
        // thrown.
        return body;
    }

    public void setCriticality( boolean isCritical ){
        this.isCritical = isCritical;
    }

    public String getID() {
        return OID;
    }

    public boolean isCritical() {
        return this.isCritical;
    }

}
