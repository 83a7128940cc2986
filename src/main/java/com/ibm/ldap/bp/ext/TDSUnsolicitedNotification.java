package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import java.util.Calendar;
import java.util.TimeZone;

import javax.naming.ldap.ExtendedResponse;
import javax.naming.ldap.UnsolicitedNotification;

/**
 * Implements the IBM Directory Server directory access protocol (DAP) TdsUnsolicited response object.
 * This class stores the return value that identifies the changes for the search event registration.
 * The notifications that the class returns is matched according to the search filter set in the request.
 * 
 */
public class TDSUnsolicitedNotification implements ExtendedResponse
{
	private static final long serialVersionUID = -2714640082845980631L;

	/**
     * Object OID for the TDS_UNSOLICITED_RES extended operation response.
     */
    public final static String OID = "1.3.18.0.2.12.1";
    /**
     * A time string must end with this suffix to be parsed. It is also passed as the zone ID,
     * which TimeZone does not recognise, so the zone falls back to GMT.
     */
    private static final String ZULU_TIME_ID = "Z";

    private byte[] berValue;
    private String eventID;
    private Calendar time;
    private UnsolicitedNotification note;
    private Exception exception;

    /**
     * Constructs a TdsUnsolicited object.
     * Takes an Unsolicited Notification and decodes it into a server notification.
     * @param note
     *  unsolicited notification whose encoded value is decoded
     */
    public TDSUnsolicitedNotification(UnsolicitedNotification note)
    {
        // note must not be null. Its value is decoded before note is stored, so getNotification
        // still returns it after a decode failure.
        this( note.getEncodedValue());
        this.note = note;
    }

    /**
     * Constructs a TdsUnsolicited object.
     * Decodes the encoded value of an unsolicited notification into a server notification.
     * @param berValue
     *  encoded data for creating a TdsUnsolicited Object
     */
    public TDSUnsolicitedNotification(byte[] berValue)
    {
        // The array is kept as passed, not copied. A null array fails at length inside the try and
        // is stored like any decode error.
        this.berValue = berValue;
        
        try {
            BERDecoder berDecoder = new BERDecoder(this.berValue,0,this.berValue.length);
            // This expects a sequence holding the event ID and a time string, both UTF-8 octet
            // strings.
            int seq = berDecoder.decodeSequence();
            this.eventID= new String(berDecoder.decodeOctetString(),"UTF8");
            // A number format or index error from parseUTC is caught below and makes getEventID
            // throw.
            time = parseUTC(new String(berDecoder.decodeOctetString(),"UTF8"));
            berDecoder.endOf(seq);
        } catch (Exception ae1) {
            /* Let the class set an exception to be returned on the getters
             */
            this.exception = ae1;
            ae1.printStackTrace();
        }
    }

    /**
     * retrieves the Calendar object that server used to created this notification.
     * @return the Calendar object that server used to created this notification
     */
	public Calendar getTime()
    {
        // This is not guarded by checkException. It returns null after a decode failure or when
        // the time lacks the Z suffix.
        return this.time;
    }

	/**
	 *  @return the orginal unsolicited notification received from the server.
	 */
    public UnsolicitedNotification getNotification()
    {
        return this.note;
    }

    private void checkException() throws BPException {
        if(this.exception!=null) {
            throw new BPException(exception);
        }
    }

    /**
     * This reads a fixed layout: YYYYMMDDhhmmss, one skipped character at index 14, then the
     * millisecond digits up to the trailing Z. For a 19-character value, the characters at indexes
     * 15 to 17 are the milliseconds.
     */
    private Calendar parseUTC(String timeVal)
    {
        Calendar cal = null;
        int year, month, day, hour, minute, second, millis;

        // A value without the Z suffix yields null rather than being parsed as local time.
        if (timeVal.endsWith(ZULU_TIME_ID))
        {
            cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone(ZULU_TIME_ID));

            year= Integer.parseInt(timeVal.substring(0, 4));
            month = Integer.parseInt(timeVal.substring(4, 6));
            day = Integer.parseInt(timeVal.substring(6, 8));
            hour= Integer.parseInt(timeVal.substring(8, 10));
            minute = Integer.parseInt(timeVal.substring(10, 12));
            second= Integer.parseInt(timeVal.substring(12, 14));
            millis = Integer.parseInt(
                    timeVal.substring(15, timeVal.length() - ZULU_TIME_ID.length()));

            // Calendar months are zero-based, so month 1 is stored as 0.
            cal.set(year, month-1, day);
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, minute);
            cal.set(Calendar.SECOND, second);
            // Every field is set explicitly, so nothing carries over from the current time that
            // getInstance returned.
            cal.set(Calendar.MILLISECOND, millis);
        }
        return cal;
    }


    /**
     * @see javax.naming.ldap.ExtendedResponse#getEncodedValue()
     */
    @Override
    public byte[] getEncodedValue() {
        return this.berValue;
    }

    /**
     * retrieves the response's registration event ID. The same eventID identified in the request for search event
     * registration to which this notification was received by the client
     * 
     * @return the response's registration event ID
     */
    public String getEventID() throws BPException {
        this.checkException();
        return this.eventID;
    }

    /**
     * @see javax.naming.ldap.ExtendedResponse#getID()
     */
    @Override
    public String getID() {
        return OID;
    }

};
