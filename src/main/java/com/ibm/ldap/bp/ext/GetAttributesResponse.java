package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import java.util.ArrayList;
import java.util.List;

import javax.naming.ldap.ExtendedResponse;

/**
 * This ExODP response class provides a list of attributes of a particular type
 * defined in any entries in the directory.
 * 
 * @see GetAttributesRequest
 */
public class GetAttributesResponse implements ExtendedResponse {
	private static final long serialVersionUID = 7144410251380502485L;
	public static final String OID = "1.3.18.0.2.12.47"; 

	private byte[] berValue;
	private int rc;
	private ArrayList attrList;
	private Exception exception;
	
	/**
	 * The raw bytes are copied before decoding, so getEncodedValue works even when decoding fails.
	 * A decode failure is kept and rethrown as BPException by the getters, not by this
	 * constructor.
	 */
	GetAttributesResponse(byte[] bb, int offset, int length) {
		berValue = new byte[length];
		System.arraycopy(bb, offset, berValue, 0, length);
		try {
			BERDecoder bd = new BERDecoder(bb, offset, length);
			int pos = bd.decodeSequenceOf();
			// tag 2 (INTEGER) carries a return code, tag 4 (OCTET STRING) an attribute name
			if (bd.peekNextTag() == 2) {
				rc = bd.decodeInteger().intValue();
			}
			else if (bd.peekNextTag() == 4) {
				attrList = new ArrayList();
				String attr = null;
				// Runs at least once because tag 4 was already seen, and stops at the first tag
				// that is not an OCTET STRING.
				do {
					attr = new String(bd.decodeOctetString(),"UTF8");
					attrList.add(attr);
				}
				while (bd.peekNextTag() == 4);
			}
			bd.endOf(pos);
		}
		catch(Exception e) {
			exception = e;
			e.printStackTrace();
		}
	}

	/**
	 * Check for any exception that occurred while decoding the response data.
	 * 
	 * @throws BPException   Thrown if an exception was detected during decoding.
	 */
	private void checkException() throws BPException {
		if (exception == null) {
			return;
		}
		else {
			throw new BPException(exception);
		}
	}
	
	/**
	 * Retrieves a list of attributes returned by the server. 
	 * 
	 * @return the list of attributes.
	 * @throws BPException   Thrown by the checkException() method.
	 */
	public List getAttributes() throws BPException {
		checkException();
		List list = null;
		if (attrList != null) {
			// A shallow copy, so callers cannot change the stored list. It is null when the reply
			// carried a return code.
			list = (List) attrList.clone();
		}
		
		return (list);
	}

	/* (non-Javadoc)
	 * @see javax.naming.ldap.ExtendedResponse#getEncodedValue()
	 */
	public byte[] getEncodedValue() {
		return (berValue);
	}

	/* (non-Javadoc)
	 * @see javax.naming.ldap.ExtendedResponse#getID()
	 */
	public String getID() {
		return (OID);
	}

	/**
	 * Indicates if the operation was successful based on the value of the return code.
	 * 
	 * @return <I>true</I> if successful, <I>false</I> otherwise.
	 * @throws BPException   Thrown by getReturnCode() method.
	 */
    public boolean isSuccess() throws BPException{
    	// Also true when the reply held attribute names, because rc is then 0.
    	return (getReturnCode() == 0);
    }

    /**
     * Retrieves the return code of the operation.
     * 
     * @return    The return code.
     * @throws BPException  Thrown by the checkException() method.
     */
    public int getReturnCode() throws BPException{
		checkException();
		return (rc);
	}

}
