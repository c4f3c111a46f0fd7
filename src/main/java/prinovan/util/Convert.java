package prinovan.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Conversions between text and values.
 */
public class Convert {

	private static final String DATE_PATTERN = "MM/dd/yyyy";

// ---------- Public Methods ----------

	/**
	 * Returns the integer value of the trimmed text.
	 * @exception NumberFormatException if the text is not an integer.
	 */
	public static int toInt( String text ) {
		return Integer.parseInt( text.trim() );
	}

	/**
	 * Returns the integer value of the text, or 0 when it is not an integer.
	 */
	public static int intValue( String text ) {
		try {
			return toInt( text );
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Returns the date as MM/dd/yyyy, or "" for null.
	 */
	public static String toString( Date date ) {
		return date == null ? "" : new SimpleDateFormat( DATE_PATTERN ).format( date );
	}

	/**
	 * Parses a date written as MM/dd/yyyy; the whole text must be a valid date.
	 * @exception ParseException if the text is not such a date.
	 */
	public static Date toDate( String text ) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat( DATE_PATTERN );
		format.setLenient( false );
		ParsePosition position = new ParsePosition( 0 );
		Date date = text == null ? null : format.parse( text, position );
		if (date == null || position.getIndex() != text.length()) {
			throw new ParseException( "Not a date: " + text, position.getIndex() );
		}
		return date;
	}

	/**
	 * Returns the text repeated count times.
	 */
	public static String repeat( String text, int count ) {
		return text.repeat( count );
	}

}
