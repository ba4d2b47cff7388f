package oracle.repos.services;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Date;

/**
 * <P>
 * RDate provides services for representing dates without ambiguity in database
 * transactions.
 * </P>
 *
 * @see oracle.repos.services.BindVariable
 */
public class RDate extends Timestamp implements BindVariable {
	/** True if this date represents null. */
	private boolean m_bIsNull = false;
	private static DateFormat s_dateFormatter;

	/**
	 * The static OracleDateConvert provides a object-safe means of conversion
	 * between dates
	 */
	private static OracleDateConvert odc = new OracleDateConvert();

	/**
	 * Shared instance returned by referenceNull; every caller receives the same object, so
	 * changing its time affects them all.
	 */
	private static RDate m_rdNull = null;

	/**
	 * Constructs an instance of RDate using the time in milliseconds
	 *
	 * @param time
	 *            The time in milliseconds representation
	 */
	public RDate (long time) {
		super(time);
	}

	/**
	 * Created on first use with time 0 and the null flag set.
	 */
	public static RDate referenceNull()
	{
		if (m_rdNull == null)
		{
			m_rdNull = new RDate(0);
			m_rdNull.setNull();
		}
		return m_rdNull;
	}

	/**
	 * Converts this RDate to a standard java.util.Date
	 *
	 * @return A java.util.Date
	 */
	public Date toDate () {
		// The null flag is not carried over; referenceNull().toDate() gives time 0.
		return new Date(getTime());
	}

	/**
	 * Converts an instance of java.util.Date to an RDate
	 *
	 * @param date
	 *            The java.util.Date
	 * @return The date
	 */
	public static RDate fromDate (Date date) {
		return new RDate(date.getTime());
	}

	/**
	 * Provides a string representation of the date
	 * includes date and time.
	 */
	public String toString () {
		return odc.formatDateToDateAndTimeString(this);
	}
	
	/**
	 * Sets the date as null.
	 */
	public void setNull() {
		m_bIsNull = true;
	}
	
	/**
	 * 
	 * @return true if the date was constructed as null.
	 */
	public boolean isNull() {
		return m_bIsNull;
	}
	
	/**
	 * Compare this date with the one passed in.
	 * @param rDate the object to compare with
	 * @return 1 if this date is after rDate, 0 if equal, -1 otherwise.
	 */
	public int compareTo(RDate rDate) {
		// A null date sorts after every non-null date, and two null dates compare equal.
		if(this.isNull() && rDate.isNull())
			return 0;
		else if(this.isNull() && rDate.isNull() == false)
			return 1;
		else if(this.isNull() == false && rDate.isNull())
			return -1;
		else if(this.before(rDate) == true)
			return -1;
		else if(this.after(rDate) == true)
			return 1;
		else return 0;
	}

     private DateFormat getDateFormatter() {
        if (s_dateFormatter == null) {
            s_dateFormatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        }
        return(s_dateFormatter);
    }

}
