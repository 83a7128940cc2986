package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * The ControlTracingRequest object is the ExtendedRequest
 * implementation for directory debugging ldap operations.
 */
public class ControlTracingRequest implements ExtendedRequest
{
    private static final long serialVersionUID = 8295130321158288211L;
    /**
     * Each LEVEL_ value from 1 to 32768 is a single bit, so levels can be ORed into debugLevel.
     * For example, LEVEL_TRACE | LEVEL_ACL = 1 + 128 = 129. LEVEL_ANY, 65535, sets all sixteen
     * bits. LEVEL_UNCHAGED has the same value, -1, as TRACE_UNCHANGED.
     */
    public static final int LEVEL_UNCHAGED = -1;
    public static final int LEVEL_TRACE = 1;
    public static final int LEVEL_PACKETS = 2;
    public static final int LEVEL_ARGS = 4;
    public static final int LEVEL_CONNS = 8;
    public static final int LEVEL_BER = 16;
    public static final int LEVEL_FILTER = 32;
    public static final int LEVEL_MESSAGE = 64;
    public static final int LEVEL_ACL = 128;
    public static final int LEVEL_STATS = 256;
    public static final int LEVEL_THREAD = 512;
    public static final int LEVEL_REPL = 1024;
    public static final int LEVEL_PARSE = 2048;
    public static final int LEVEL_PERF = 4096;
    public static final int LEVEL_RDBM = 8192;
    public static final int LEVEL_REFERRAL = 16384;
    public static final int LEVEL_ERROR = 32768;
    public static final int LEVEL_ANY = 65535;
    /**
     * traceLevel is always sent as one of these three values. The boolean constructor sends 1 or
     * 0, and the two-argument constructor sends TRACE_UNCHANGED.
     */
    private static final int TRACE_UNCHANGED = -1;
    private static final int TRACE_ON = 1;
    private static final int TRACE_OFF = 0;

    private static final String BLANK = ""; //$NON-NLS-1$
    public static final String OID = "1.3.18.0.2.12.40"; //$NON-NLS-1$
    private int traceLevel = TRACE_UNCHANGED;
    private int debugLevel;
    private String debugFile;

    /**
     * Constructs a new request for the directory debugging extended
     * operation.
     *
     * @param isTrace boolean
     *          true if trace should be turned on, false otherwise.
     * @param debugLevel int
     *          debug level for changing.
     * @param debugFile String
     *          log file for debugging.
     */
    public ControlTracingRequest(boolean isTrace, int debugLevel,
            String debugFile)
    {
        // Both constructors go through init, so a null file is always replaced before encoding.
        init(isTrace ? TRACE_ON : TRACE_OFF, debugLevel, debugFile);
    }

    /**
     * Constructs a new request for the directory debugging extended
     * operation.
     *
     * @param debugLevel int
     *          debug level for changing.
     * @param debugFile String
     *          log file for debugging.
     */
    public ControlTracingRequest(int debugLevel, String debugFile)
    {
        init(TRACE_UNCHANGED, debugLevel, debugFile);
    }

    public ExtendedResponse createExtendedResponse(String id, byte[] berValue,
            int offset, int length) throws NamingException
    {
        return new ControlTracingResponse(berValue, offset, length);
    }

    /**
     * Encodes SEQUENCE { traceLevel INTEGER, debugLevel INTEGER, debugFile OCTET STRING }, with
     * the file in UTF-8. If encoding fails, the stack trace is printed and null is returned.
     */
    public byte[] getEncodedValue()
    {
        byte[] result = null;
        try
        {
            BEREncoder encoder = new BEREncoder();
            int seq = encoder.encodeSequence();
            encoder.encodeInteger(traceLevel);
            encoder.encodeInteger(debugLevel);
            encoder.encodeOctetString(debugFile.getBytes("UTF8")); //$NON-NLS-1$
            encoder.endOf(seq);
            result = encoder.toByteArray();
        }
        catch (ASN1Exception ex)
        {
            ex.printStackTrace();
        }
        catch (UnsupportedEncodingException ex)
        {
            ex.printStackTrace();
        }
        return result;
    }

    public String getID()
    {
        return OID;
    }

    private void init(int traceLevel, int debugLevel, String file)
    {
        this.traceLevel = traceLevel;
        this.debugLevel = debugLevel;
        // A null file becomes the empty string, so debugFile is never null when getEncodedValue
        // encodes it.
        debugFile = (file == null) ? BLANK : file;
    }
}
