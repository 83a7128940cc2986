package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BEREncoder;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * Provides the capability to start or stop an LDAP server
 * remotely.
 * 
 */
public class StartStopServerRequest implements ExtendedRequest
{
	private static final long serialVersionUID = -6282932624424263448L;

	/**
     * Start server with "admin-only" specification
     */
    private final static String START_IN_CONFIG_MODE = "-a";

    /**
     * Start server without any specification
     */
    private final static String DO_NOT_START_IN_CONFIG_MODE = "";
    
    /**
     * Start server
     */
    public final static int START = 0x00000000;

    /**
     * Stop server
     */
    public final static int STOP = 0x00000001;

    /**
     * Restart server
     */
    public final static int RESTART = 0x00000002;

    /**
     * Return server status
     */
    public final static int GETSTATUS = 0x00000003;
    
    /**
     *  Stop administrative server
     */
    public final static int STOP_ADMIN = 0x00000004;

    
    /**
     * Object OID for the start/stop LDAP server remotely extended operation
     */
    public final static String OID = "1.3.18.0.2.12.26";
    private int action;
    /**
     * The default is empty, so requests built without admin-only mode send an empty parameter
     * string.
     */
    private String cmdLineParams = "";

    /**
     * Creates an extended request instance of the start/stop server request
     * @param action
     *  execute action to be processed.
     *  <ul>
     *    <li>StartStopServerRequest.START</li>
     *    <li>StartStopServerRequest.STOP</li>
     *    <li>StartStopServerRequest.RESTART</li>
     *    <li>StartStopServerRequest.GETSTATUS</li>
     *    <li>StartStopServerRequest.STOP_ADMIN</li>
     *  </ul>
     * @param useAdminOnlyMode
     * true - start the server with "admin-only" specification
     * false - start the server without any specification 
     */
    public StartStopServerRequest(int action, boolean useAdminOnlyMode)
    {
    	this.action = action;
         
        // The "-a" flag is sent whatever the action, including STOP and GETSTATUS.
        if (useAdminOnlyMode)
        {
      	this.cmdLineParams = START_IN_CONFIG_MODE;
        }
    }

    /** 
     * Same as initializer with 2 parameters, except starts the server without
     * the "admin-only" specification
     */
    public StartStopServerRequest(int action)
    {
        // cmdLineParams keeps its empty default here.
        this.action = action;
    }
  
    @Override
    public ExtendedResponse createExtendedResponse(String id, byte[]
            berValue, int offset, int length)
            throws NamingException {
        return new StartStopServerResponse(berValue, offset, length);
    }

    @Override
    public byte[] getEncodedValue()
    {
        byte[] encoded = null;
        try
        {
            BEREncoder berEncoder = new BEREncoder();
            // The request is a sequence of the action enumeration followed by the UTF-8 parameter
            // string.
            int seq = berEncoder.encodeSequence();
            berEncoder.encodeEnumeration(this.action);
            berEncoder.encodeOctetString(this.cmdLineParams.getBytes("UTF8"));
            berEncoder.endOf(seq);
            encoded = berEncoder.toByteArray();
        }
        catch (Exception ex)
        {
            // Every failure, runtime ones included, is printed, and null is returned.
            ex.printStackTrace();
        }

        return encoded;
    }

    @Override
    public String getID()
    {
        return OID;
    }

};
