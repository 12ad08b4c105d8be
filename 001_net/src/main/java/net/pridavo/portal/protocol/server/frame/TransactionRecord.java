/*
 * Decodes one transaction record from a character buffer. A 21-character header holds the sequence
 * number (4), timestamp (8), event code (4), CLA text (4) and a one-character transaction type,
 * and it is followed by a detail whose class is picked from that type. The detail's parse consumes
 * its own fixed length, and its leftover buffer is returned so it can be fed to the next parse.
 * getDate and getTime turn the stored timestamp into packed decimal UTC values.
 */
package net.pridavo.portal.protocol.server.frame;

import net.pridavo.portal.util.hex.HexCodec;
import net.pridavo.portal.util.hex.HexString;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 
 * Details of a transaction record.
 * 
 */
public class TransactionRecord
{
	private int sequenceNo;
	private long dateTime;

	private int eventCode;
	private String cla;
	private short transactionType;

	private TransactionDetail details;

	StringBuffer parse(final StringBuffer inString)
	{
		StringBuffer returnBuffer = null;

		String value = inString.substring(0, 4);
		sequenceNo = HexCodec.parseInt(value);

		value = inString.substring(4, 12);
		// The eight-character field is taken as seconds and multiplied by 1000 to give the
		// milliseconds that java.util.Date expects in getDate and getTime.
		dateTime = HexString.parseLong(value) * 1000L;

		value = inString.substring(12, 16);
		eventCode = HexCodec.parseInt(value);

		value = inString.substring(16, 20);
		// CLA is kept as its raw four characters, not parsed.
		cla = value;

		value = inString.substring(20, 21);
		transactionType = HexCodec.parseShort(value);
		switch (transactionType)
		{
		case TransactionDetail.TYPE_ACCESS:
		{
			// This transaction has an Access field
			details = new AccessDetail();
			break;
		}

		case TransactionDetail.TYPE_COUNTER:
		{
			details = new CounterDetail();
			break;
		}

		case TransactionDetail.TYPE_MODIFIED:
		{
			details = new ModifiedDetail();
			break;
		}

		case TransactionDetail.TYPE_STATUS:
		{
			details = new StatusDetail();
			break;
		}

		default:
		{
			// An unknown type leaves details null before throwing, which is the state toString
			// reports as "None".
			details = null;
			throw new IllegalArgumentException("Unknown transaction type: " + transactionType);
		}
		}

		// Parse details record
		returnBuffer = details.parse(new StringBuffer(inString.substring(21)));
		return returnBuffer;
	}

	public String getCla()
	{
		return cla;
	}

	public TransactionDetail getDetails()
	{
		return details;
	}

	public long getDateTime()
	{
		return dateTime;
	}

	int packDate(int inDay, int inMonth, int inYear)
	{
		// Packs as yyyymmdd in decimal, so day 5 of month 3 adds 305 to the year times 10000.
		return (((inYear * 10000) + (inMonth * 100) + inDay));
	}

	int packTime(int inHour, int inMin, int inSeconds)
	{
		// The same decimal packing for time, so 14:07:09 becomes 140709.
		return (((inHour * 10000) + (inMin * 100) + inSeconds));
	}

	public int getDate()
	{
		Date transDate = new Date(getDateTime());
		GregorianCalendar transCDate = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		TimeZone zone = transCDate.getTimeZone();
		// The zone's raw offset is forced to zero so that the calendar fields below are read in
		// UTC.
		zone.setRawOffset(0);
		transCDate.setTime(transDate);

		return packDate(transCDate.get(Calendar.DAY_OF_MONTH),
				(transCDate.get(Calendar.MONTH) + 1),
				transCDate.get(Calendar.YEAR));
	}

	public int getTime()
	{
		Date transDate = new Date(getDateTime());
		GregorianCalendar transCDate = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		TimeZone zone = transCDate.getTimeZone();
		zone.setRawOffset(0);
		transCDate.setTime(transDate);

		return packTime(transCDate.get(Calendar.HOUR_OF_DAY),
				transCDate.get(Calendar.MINUTE),
				transCDate.get(Calendar.SECOND));
	}

	public int getSequenceNo()
	{
		return sequenceNo;
	}

	public int getEventCode()
	{
		return eventCode;
	}

	public short getTransactionType()
	{
		return transactionType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		String returnString = new String("Sequence No:" + sequenceNo + " "
				+ "Date/Time:" + dateTime + " " + "Event Code:" + eventCode
				+ " " + "CLA:" + cla + " " + "Transaction Type:"
				+ (details != null ? details.getTypeName() : "None") + " " + "\nTRANSACTION DETAILS\n");
		if (details != null)
			returnString += details.toString();
		else
			returnString += "None";

		return returnString;
	}

	public TransactionDetail getDetailRecord()
	{
		return details;
	}
}
