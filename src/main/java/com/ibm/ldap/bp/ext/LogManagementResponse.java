package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import javax.naming.ldap.ExtendedResponse;

/**
 * This ExODP response class returns the results of the start, stop or status
 * command.
 */
public class LogManagementResponse implements ExtendedResponse {
	private static final long serialVersionUID = 3077508189411071204L;
	
	/**
	 * OID of ExtendedOp
	 */
	public static final String OID = "1.3.18.0.2.12.70"; 
	/**
	 * A failed decode makes getReturnCode throw, so this -1 is never handed to a caller.
	 */
	private int rc = -1;
	private Exception exception;
	private byte[] berValue;
	
	/**
	 * <TT>LDAP_SUCCESS</TT>
	 */
	public static final int SUCCESS = 0;
	
	/**
	 * <TT>LDAP_INSUFFICIENT_ACCESS</TT>
	 */
	public static final int INSUFFICIENT_ACCESS = 1;
	
	/**
	 * <TT>LDAP_OPERATIONS_ERROR</TT>
	 */
    public static final int OPERATIONS_ERROR = 2;

    /**
     * Log management set to true
     */
    public static final int LOG_MGMT_RUNNING = 3;
    
    /**
     * Log management set to false
     */
    public static final int LOG_MGMT_STOPPED = 4;
    
    
    /**
     * LogManagement responds with return code when start or stop commands are issued,
     * if none is present response value reveals the status
     * 
	 * @param berValue Encoded value of header object
	 * @param offset start position of the data
	 * @param length number of bytes present
     */
	LogManagementResponse(byte[] berValue, int offset, int length) 
	{
		this.berValue = new byte[length];
		// The raw bytes are copied before decoding, so getEncodedValue works even when decoding
		// fails.
		System.arraycopy(berValue, offset, this.berValue, 0, length);
		try 
		{
			BERDecoder bd = new BERDecoder(berValue, offset, length);
			// The reply is SEQUENCE { INTEGER rc }. For START and STOP, rc is a result code; for
			// STATUS, rc is LOG_MGMT_RUNNING or LOG_MGMT_STOPPED.
			int pos = bd.decodeSequence();
			rc = bd.decodeInteger().intValue();
			bd.endOf(pos);
		} 
		catch (Exception e) 
		{
			exception = e;
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks for any exception that occurred while decoding and throws a <TT>BPException</TT>
	 * @throws BPException When any exception is found in DeCoding any parameter
	 */
	private void checkException() throws BPException 
	{
		if (exception != null)
		{
			throw new BPException(exception);
		}
	}

	/**
	 * Retrieves the encoded form of the response object.
	 * @return Encoded form of this extended response object.
	 */
	public byte[] getEncodedValue()
	{
		return (berValue);
	}

	/**
	 * Retrieves the object identifier (OID) of this LDAPv3 extended response.
	 * @return the OID
	 */
	public String getID() 
	{
		return (OID);
	}
	
	/**
	 * isSuccess()
	 * @return returns true if the return code is SUCCESS
	 * @throws BPException Thrown by getReturnCode() method.
	 */
    public boolean isSuccess() throws BPException
    {
		// Only rc 0 counts. A STATUS reply of 3 (running) or 4 (stopped) gives false here, so read
		// getReturnCode() for status.
		return (getReturnCode() == SUCCESS);
    }
	
	/**
	 * Retrieves the return code of the operation.
	 * 
	 * @return rc the return code
	 * @throws BPException Thrown by the  method checkException().
	 */
    public int getReturnCode() throws BPException
    {
		checkException();
		return (rc);
	}
}
