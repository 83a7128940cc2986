/*
 * Builds the request value for the dynamic group evaluation extended operation. The constructor
 * flattens the given JNDI attributes into one string of id=value pairs separated by single spaces,
 * one pair per attribute value. getEncodedValue then writes a BER sequence of the user DN,
 * followed by the flattened attributes only when that string exists, both as UTF-8 octet strings.
 * createExtendedResponse hands the reply to EvaluateGroupsResponse.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * The EvaluateGroupsRequest object is the ExtendedRequest
 * implementation for normalizing dynamic groups ldap operation.
 */
public class EvaluateGroupsRequest implements ExtendedRequest
{
    private static final long serialVersionUID = -4848828947055859230L;
    private static final String ATTR_SEP = " ";//blank space //$NON-NLS-1$
    private static final String ATTR_VAL_SEP = "=";//equal sign //$NON-NLS-1$
    public static final String OID = "1.3.18.0.2.12.50"; //$NON-NLS-1$

    private String userDN;
    private String attrs;

    public EvaluateGroupsRequest(String userDN, Attributes attributes)
            throws NamingException
    {
        this.userDN = userDN;
        if (attributes != null)
        {
            NamingEnumeration attrEnum = attributes.getAll();
            if (attrEnum.hasMore())
            {
                StringBuffer buffer = new StringBuffer();
                Attribute attr;
                NamingEnumeration attrValueEnum;
                String attrID;
                while (attrEnum.hasMore())
                {
                    attr = (Attribute)attrEnum.next();
                    attrID = attr.getID();
                    attrValueEnum = attr.getAll();
                    while (attrValueEnum.hasMore())
                    {
                        // Values become text through toString, and a multi-valued attribute
                        // repeats its id. For example, cn with values a and b plus sn with value c
                        // can give "cn=a cn=b sn=c " before the trailing space is cut.
                        buffer.append(attrID).append(ATTR_VAL_SEP).append(
                            attrValueEnum.next().toString()).append(ATTR_SEP);
                    }
                }
                // The buffer stays empty when no attribute has any value, which leaves attrs null.
                // Otherwise the final separator is removed, so "cn=a " becomes "cn=a".
                if (buffer.length() != 0)
                    attrs = buffer.substring(0, buffer.length()
                            - ATTR_SEP.length());
            }
        }
    }

    public ExtendedResponse createExtendedResponse(String oid,
            byte[] berValue, int offset, int length) throws NamingException
    {
        return new EvaluateGroupsResponse(berValue, offset, length);
    }

    public byte[] getEncodedValue()
    {
        byte[] result = null;
        try
        {
            BEREncoder encoder = new BEREncoder();
            int seq = encoder.encodeSequence();
            encoder.encodeOctetString(userDN.getBytes("UTF8")); //$NON-NLS-1$
            // attrs is null for null or empty Attributes and for attributes without values; the
            // sequence then holds only the DN.
            if (attrs != null)
                encoder.encodeOctetString(attrs.getBytes("UTF8")); //$NON-NLS-1$
            encoder.endOf(seq);
            result = encoder.toByteArray();
        }
        catch (ASN1Exception e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public String getID()
    {
        return OID;
    }
}
