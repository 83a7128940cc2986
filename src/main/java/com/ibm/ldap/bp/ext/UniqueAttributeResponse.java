package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import java.util.ArrayList;
import java.util.List;

import javax.naming.ldap.ExtendedResponse;

/**
 * This class represents the extended response to the 
 * <code>javax.naming.ldap.LdapContext.extendedOperation</code> method in order
 * to check the results of the unique attribute operation.  
 * 
 * @see com.ibm.ldap.bp.ext.UniqueAttributeRequest
 * 
 */
public class UniqueAttributeResponse implements ExtendedResponse {
	private static final long serialVersionUID = -5598992540882255161L;

	public static final String OID = "1.3.18.0.2.12.45";
	
	private byte[] berValue;
	private List attrValList;
	private Exception exception;
	
	/**
	 * The slice is copied for getEncodedValue. Decoding failures are stored, and getConflits
	 * rethrows them as BPException.
	 */
	UniqueAttributeResponse(byte[] berValue, int offset, int length) {
		this.berValue = new byte[length];
		System.arraycopy(berValue, offset, this.berValue, 0, length);
		try {
			BERDecoder decoder = new BERDecoder(berValue, offset, length);
			int sequenceEnd = decoder.decodeSequenceOf();
			// tag 4: OCTET STRING
			if(decoder.peekNextTag() == 4) {
				attrValList = new ArrayList();
				// Each consecutive OCTET STRING becomes one UTF-8 value, kept in order. Reading
				// stops at the first element with another tag.
				do {
					String nextVal = new String(decoder.decodeOctetString(), "UTF8");
					attrValList.add(nextVal);
				} while (decoder.peekNextTag() == 4);
			}
			decoder.endOf(sequenceEnd);
		} catch (Exception e) {
			exception = e;
			e.printStackTrace();
		}
	}
	
	private void checkException() throws BPException {
		if(exception != null) throw new BPException(exception);
	}

	public byte[] getEncodedValue() {
		return berValue;
	}

	public String getID() {
		return OID;
	}
	
	/**
	 * Get the list of strings for conflicting entries.
	 *
	 * @return List of Strings for conflicting entries. Return null if no conflicts.
	 * @throws BPException
	 */
	public List getConflits() throws BPException {
		checkException();
		return attrValList;
	}
}
