package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import javax.naming.ldap.ExtendedResponse;

/**
 * This is the replication topology response. It carries a return code, an error
 * message and the supplier and consumer of the replication agreement.
 */
public class ReplicationTopologyResponse implements ExtendedResponse {
	private static final long serialVersionUID = -2083509757521678642L;

	/**
     * Object OID for the replication topology extended operation response.
     */
    public final static String OID = "1.3.18.0.2.12.55";


    private byte[] berValue;
    private int rc;
    private String errorMsg;
    private String supplier;
    private String consumer;
	private Exception exception;

    /**
     * Contructs a REPLICATIONTOPOLOGY_LIST_RES object from bervalue.
     */
    ReplicationTopologyResponse(byte[] berValue, int offset, int length) {
        this.berValue = new byte[length];
        // The copy is what getEncodedValue returns, even if decoding below fails.
        System.arraycopy(berValue, offset, this.berValue, 0, length);
        try {
            BERDecoder dec = new BERDecoder(berValue, offset, length);
            // This expects a return code followed by three UTF-8 strings: error message, supplier,
            // consumer. Reordering these reads would swap what the getters return.
            int seq = dec.decodeSequenceOf();
            this.rc = dec.decodeInteger().intValue();
            this.errorMsg = new String(dec.decodeOctetString(),"UTF8");
            this.supplier = new String(dec.decodeOctetString(),"UTF8");
            this.consumer = new String(dec.decodeOctetString(),"UTF8");
            dec.endOf(seq);
        } catch (Exception ex) {
            // After a failure, the later fields stay null or 0. Every getter except
            // getEncodedValue and getID throws instead.
            this.exception = ex;
            ex.printStackTrace();
        }
    }

    private void checkException() throws BPException {
        if(this.exception!=null) {
            throw new BPException(this.exception);
        }
    }

    /**
     * Returns name of the consumer server of this replication agreement
     *
     * @return name of the consumer server of this replication agreement
     */
    public String getConsumer() throws BPException {
        this.checkException();
        return this.consumer;
    }


    @Override
    public byte[] getEncodedValue() {
        return berValue;
    }

    /**
     * Returns the error message from the replication topology response.
     *
     * @return the error message from the replication topology response.
     */
    public String getMessage() throws BPException {
        this.checkException();
        return this.errorMsg;
    }

    @Override
    public String getID() {
        return OID;
    }


    /**
     * Returns result of the replication topology response.
     *
     * @return true for success; false for failure
     */
    public boolean isSuccess() throws BPException {
        // This calls getReturnCode, so a decode failure throws rather than returning false.
        return getReturnCode() == 0;
    }


    /**
     * Returns Return code.
     *
     * @return 0 for success; non-zero for failure
     */
    public int getReturnCode() throws BPException {
        this.checkException();
        return this.rc;
    }


    /**
     * Returns name of the supplier server of this replication agreement
     *
     * @return name of the supplier server of this replication agreement
     */
    public String getSupplier() throws BPException {
        this.checkException();
        return this.supplier;
    }

};
