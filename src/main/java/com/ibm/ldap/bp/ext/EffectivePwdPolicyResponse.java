/*
 * Decodes the reply to the Get Effective Password Policy operation into a set of JNDI attributes
 * and a list of policy DNs. The constructor walks the BER reply by peeking at each next tag.
 * Inside an outer sequence, an optional sequence holds per-attribute sequences, each an
 * octet-string name followed by an optional set of octet-string values. An optional trailing
 * element follows, whose contents decodePolicyDNs reads as a run of octet strings. Decoding
 * failures are stored and rethrown as BPException by getPolicyAttributes and
 * getEffectivePolicyList.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Any;
import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.ldap.ExtendedResponse;

/**
 * The EffectivePwdPolicyResponse object is the ExtendedResponse
 * implementation for the Get Effective Password Policy ldap operation.
 */
public class EffectivePwdPolicyResponse implements ExtendedResponse
{
    private static final long serialVersionUID = -863888099012508779L;

    public static final String OID = "1.3.18.0.2.12.77"; //$NON-NLS-1$

    private byte[] berValue;
    private Exception exception;
    private Attributes attributes;
    private List dnList;

    EffectivePwdPolicyResponse(byte[] encoded, int offset, int length)
    {
        berValue = new byte[length];
        System.arraycopy(encoded, offset, berValue, 0, length);
        try
        {
            BERDecoder decoder = new BERDecoder(encoded, offset, length);
            int seq = decoder.decodeSequence();
            // If the first element is not a sequence, the whole attribute block is skipped,
            // leaving attributes empty and dnList null.
            int tag = decoder.peekNextTag();
            String id;
            Attribute attr;
            attributes = new BasicAttributes();
            // 16: SEQUENCE, 4: OCTET STRING, 17: SET
            if (tag == 16)
            {
                seq = decoder.decodeSequenceOf();
                tag = decoder.peekNextTag();
                // Each pass handles one attribute. An inner sequence whose first element is not an
                // octet string is closed without adding anything.
                while (tag == 16)
                {
                    seq = decoder.decodeSequenceOf();
                    tag = decoder.peekNextTag();
                    if (tag == 4)
                    {
                        id = new String(decoder.decodeOctetString(), "UTF8"); //$NON-NLS-1$
                        attr = new BasicAttribute(id);

                        tag = decoder.peekNextTag();
                        // An attribute with no following value set is still added, just with no
                        // values.
                        if (tag == 17)
                        {
                            seq = decoder.decodeSet();
                            // The do-while reads at least one value once a set is present, and
                            // stops at the first element that is not an octet string.
                            do
                            {
                                id = new String(decoder.decodeOctetString(), "UTF8"); //$NON-NLS-1$
                                attr.add(id);
                                tag = decoder.peekNextTag();
                            } while (tag == 4);
                            decoder.endOf(seq--);
                        }
                        attributes.put(attr);
                    }
                    decoder.endOf(seq--);
                    tag = decoder.peekNextTag();
                }
                decoder.endOf(seq--);
                tag = decoder.peekNextTag();
                // When peekNextTag returns 0 here, no policy DN element is read and dnList stays
                // null. Any other tag is taken whole by decodeAny and parsed for DNs.
                if (tag != 0)
                    decodePolicyDNs(decoder.decodeAny());
            }
            decoder.endOf(seq);
        }
        catch (Exception ex)
        {
            exception = ex;
            ex.printStackTrace();
        }
    }

    private void decodePolicyDNs(ASN1Any value) throws ASN1Exception,
        UnsupportedEncodingException
    {
        // The sub-decoder starts at the element's value and its length runs to the end of the
        // whole data array. The loop below stops at the first tag that is not an octet string.
        BERDecoder decoder = new BERDecoder(value.data, value.valueBegin,
            (value.data.length - value.valueBegin));
        int tag = decoder.peekNextTag();
        String result;
        // A fresh list is created on each call, so an element with no octet strings yields an
        // empty list rather than null.
        dnList = new ArrayList();
        // 4: OCTET STRING
        while (tag == 4)
        {
            result = new String(decoder.decodeOctetString(), "UTF8"); //$NON-NLS-1$
            dnList.add(result);
            tag = decoder.peekNextTag();
        }
    }

    public byte[] getEncodedValue()
    {
        return berValue;
    }

    public String getID()
    {
        return OID;
    }

    public Attributes getPolicyAttributes() throws BPException
    {
        checkException();
        return attributes;
    }

    public List getEffectivePolicyList() throws BPException
    {
        checkException();
        return dnList;
    }

    private void checkException() throws BPException
    {
        if (exception != null)
            throw new BPException(exception);
    }
}
