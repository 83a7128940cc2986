package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * Performs the trace execution operation of an LDAP server remotely.
 * 
 */
public class RemoteTraceExecutionRequest implements ExtendedRequest
{
	private static final long serialVersionUID = 4124935618044292889L;

	/**
	 * This is sent in place of a null command line, so the encoded request always carries its
	 * second field.
	 */
	private static final String BLANK = "";

    /**
     * start trace
     */
    public static final int START = 0x00000001;

    /**
     * stop trace
     */
    public static final int STOP = 0x00000002;

    /**
     * change level
     */
    public static final int CHANGE = 0x00000003;

    /**
     * clear trace
     */
    public static final int CLEAR = 0x00000004;
    
    /**
     * print information
     */
    public static final int INFO = 0x00000005;
    
    /**
     * dump trace
     */
    public static final int DUMP = 0x00000006;

    
    /**
     * Object OID for start the trace remotely extended operation
     */
    public final static String OID = "1.3.18.0.2.12.41";
    private int action;
    private String cmdParams;

    /**
     * Creates an extended request instance of the trace start request
     * @param action
     *  execute action to be processed.
     *  <ul>
     *   <li>RemoteTraceExecutionRequest.START</li>
     *   <li>RemoteTraceExecutionRequest.STOP</li>
     *   <li>RemoteTraceExecutionRequest.CHANGE</li>
     *   <li>RemoteTraceExecutionRequest.CLEAR</li>
     *   <li>RemoteTraceExecutionRequest.INFO</li>
     *   <li>RemoteTraceExecutionRequest.DUMP</li>
     *  </ul>
     */
    public RemoteTraceExecutionRequest(int action) {
        // With no command line, the request is encoded with an empty octet string.
        this(action,null);
    }

    /**
     * Creates an extended request instance of the trace start request
     * @param action
     *  execute action to be processed.
     *  <ul>
     *    <li>RemoteTraceExecutionRequest.START</li>
     *    <li>RemoteTraceExecutionRequest.STOP</li>
     *    <li>RemoteTraceExecutionRequest.CHANGE</li>
     *    <li>RemoteTraceExecutionRequest.CLEAR</li>
     *    <li>RemoteTraceExecutionRequest.INFO</li>
     *    <li>RemoteTraceExecutionRequest.DUMP</li>
     *  </ul>
     * @param commandLine
     *  command line parameters to be passed to the server.
     *  The parameters are sent UTF8-encoded.
     */
    public RemoteTraceExecutionRequest(int action,String commandLine) {
        // action is not checked against START to DUMP; any int is encoded as given.
        this.action = action;
        // Replacing null here means getEncodedValue can call getBytes without a null check.
        this.cmdParams = (commandLine!=null) ? commandLine: BLANK;
    }


    @Override
    public ExtendedResponse createExtendedResponse(String id, byte[]
            berValue, int offset, int length) throws NamingException {
        return new RemoteTraceExecutionResponse(berValue, offset, length);
    }

    @Override
    public byte[] getEncodedValue() {
        byte[] encoded = null;
        try {
            BEREncoder berEncoder = new BEREncoder();
            // The request is encoded as a sequence: the action enumeration, then the UTF-8
            // parameters.
            int seq = berEncoder.encodeSequence();
            
            berEncoder.encodeEnumeration(this.action);
            berEncoder.encodeOctetString(this.cmdParams.getBytes("UTF8"));
            berEncoder.endOf(seq);
            encoded = berEncoder.toByteArray();
        } catch (ASN1Exception e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The result is null when encoding fails; the cause is only printed.
        return encoded;
    }


    @Override
    public String getID() {
        return OID;
    }
};
