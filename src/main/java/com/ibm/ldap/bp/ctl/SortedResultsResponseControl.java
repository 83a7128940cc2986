/*
 * Wraps a sort-results response control received as a generic Control and decodes its BER value
 * once, in the constructor, into a result code and an optional attribute name. The constructor
 * rejects a control whose ID differs from OID, keeps its criticality and raw bytes, and turns
 * ASN.1 and encoding errors into a BPException, so any instance that exists has already been
 * decoded. The getters only read those stored fields, and isSorted reports whether the result code
 * is zero.
 */
package com.ibm.ldap.bp.ctl;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import java.io.UnsupportedEncodingException;

import javax.naming.ldap.Control;

public class SortedResultsResponseControl implements Control {

    private static final long   serialVersionUID = 5142939176006310877L;

    public static final String  OID = ControlOIDList.SORTED_SEARCH_RESULTS_RESP;

    private boolean             criticality;
    private byte[]              berValue;

    private int                 rc;
    private String              attrID;

    /**
     * Package-private, so instances are made by code in this package that converts a received
     * control. A null control throws NullPointerException before the OID check or any decoding.
     */
    SortedResultsResponseControl( final Control control )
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
            // Layout read in order: SEQUENCE { ENUMERATED result, optional [0] attribute }.
            final int tag = decoder.decodeSequence();
            this.rc = decoder.decodeEnumeration();
            // 0x80 is the context-specific primitive [0] tag of the attribute
            if( decoder.peekNextTag() == 0x80 ) {
                // attrID stays null when the optional attribute element is absent, so callers of
                // getAttributeID must allow for null.
                this.attrID = new String( decoder.decodeOctetString( 0x80 ), "UTF8" );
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

    public boolean isSorted()
    {
        return this.rc == 0;
    }

    public int getResultCode()
    {
        return this.rc;
    }

    public String getAttributeID()
    {

        return this.attrID;
    }

    public byte[] getEncodedValue()
    {

        // Returns the stored array itself, not a copy, so a caller that changes it changes this
        // control's value.
        return this.berValue;
    }

    public String getID()
    {
        return OID;
    }

    public boolean isCritical()
    {
        return this.criticality;
    }

}
