package com.ibm.ldap.bp.ext;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * This class represents the extended request to be passed to 
 * <code>javax.naming.ldap.LdapContext.extendedOperation</code> method in order
 * to perform one of the following types of extended operation: end transaction,
 * roll back transaction.  
 * 
 * @see com.ibm.ldap.bp.ext.TransactionEndResponse
 * 
 */
public class TransactionEndRequest implements ExtendedRequest {
	private static final long serialVersionUID = 8783255999072253832L;

	public static final int COMMIT = 0;
	public static final int ROLLBACK = 1;
	
	public static final String OID = "1.3.18.0.2.12.6";

	private int action;
	private String transID;

	/**
	 * Create an end transaction or a roll back transaction request.
	 * @param action Either TransactionEndRequest.COMMIT or TransactionEndRequest.ROLLBACK
	 * @param transID ID of the transaction
	 * @see #COMMIT
	 * @see #ROLLBACK
	 */
	public TransactionEndRequest(int action, String transID) {
		this.action = action;
		this.transID = transID;
	}

	public ExtendedResponse createExtendedResponse(String id, byte[] berValue, int offset, int length) throws NamingException {
		return new TransactionEndResponse(berValue, offset, length);
	}

	/**
	 * The value is one byte holding the action followed by the UTF-8 bytes of the transaction ID,
	 * with no BER framing. For COMMIT and ID "t1" it is 0x00, 't', '1'. Returns null if the
	 * encoding step fails.
	 */
	public byte[] getEncodedValue() {
		byte[] encoded = null;
		try {
			byte[] transIDByte = transID.getBytes("UTF8");
			encoded = new byte[transIDByte.length + 1];
			// The cast keeps only the low eight bits of action, so only values from 0 to 255
			// survive unchanged.
			encoded[0] = (byte) action;
			System.arraycopy(transIDByte, 0, encoded, 1, transIDByte.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encoded;
	}

	public String getID() {
		return OID;
	}

}
