package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * This ExODP request class is provided to the participant to send a command to
 * the server that starts, stops or provides the status of log management.
 */
public class LogManagementRequest implements ExtendedRequest 
{
private static final long serialVersionUID = 4124935618044292889L;
private static final String BLANK = "";

/**
 * Sent as the ENUMERATED action and not checked locally. STATUS answers through the response's
 * return code, not through a separate field.
 */
public final static int START = 1;
public final static int STOP = 2;
public final static int STATUS = 3;
public static final String OID = "1.3.18.0.2.12.70"; 

private int action;
private String cmdParams;

/**
 * Creates a log management request without command parameters.
 * 
 * @param action action to be performed
*/
public LogManagementRequest(int action) 
{
	this(action, null);
}

/**
 * Creates a log management request.
 * 
 * @param action action to be performed
 * @param params for certain operations required parameters to be specified
 */
public LogManagementRequest(int action, String params) 
{
	this.action = action;
	// A null params value is replaced so that getEncodedValue can call getBytes. The OCTET STRING
	// is therefore always present in the request, never omitted.
	this.cmdParams =  params == null ? BLANK : params ; 
}

/* (non-Javadoc)
 * @see javax.naming.ldap.ExtendedRequest#createExtendedResponse(java.lang.String, byte[], int, int)
 */
public ExtendedResponse createExtendedResponse(String id, byte[] berValue,
		int offset, int length) throws NamingException 
{
	return (new LogManagementResponse(berValue, offset, length));
}

/* (non-Javadoc)
 * @see javax.naming.ldap.ExtendedRequest#getEncodedValue()
 */
public byte[] getEncodedValue() 
{
	byte[] bb = null;
	try 
	{
		BEREncoder be = new BEREncoder();
		// The body is SEQUENCE { ENUMERATED action, OCTET STRING params in UTF-8 }. On either
		// exception the error is printed and null is returned.
		int pos = be.encodeSequence();
		be.encodeEnumeration(action);
		be.encodeOctetString(cmdParams.getBytes("UTF8"));
		be.endOf(pos);
		bb = be.toByteArray();
	}
	catch(ASN1Exception e) 
	{
		e.printStackTrace();
	} 
	catch (UnsupportedEncodingException e) 
	{
		e.printStackTrace();
	}
	
	return (bb);
}

/* (non-Javadoc)
 * @see javax.naming.ldap.ExtendedRequest#getID()
 */
public String getID() 
{
	return (OID);
}
}
