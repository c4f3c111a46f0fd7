package prinovan.u2mv.test;

import java.io.PrintStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import prinovan.config.PropertiesWrapper;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.DataResult;
import prinovan.u2mv.result.RowResult;
import prinovan.u2mv.result.TableResult;
import prinovan.util.Convert;

/**
 * Abstract base class for test classes. <p>
 * This class defines a "run" method that contains the actual test
 * implementation.  The run method should return "true" if the test
 * passes and "false" if it fails.  Parameters for the test are passed
 * in by the TestOp class through setParams.
 */

public abstract class OperationTest {

// ---------- Static Fields and Initialization ---------- 

	/** Output stream for test output. */
	protected static PrintStream out = System.out;

// ---------- Fields and Initialization ----------
	
	/** Parameters for this test, from the parameter file. */
	protected PropertiesWrapper params = new PropertiesWrapper();

// ---------- Public Methods ----------

	/**
	 * Sets parameters for this test, from the parameter file.
	 * @param params parameters for this test, as defined in an external file.
	 */

	public void setParams( PropertiesWrapper params ) {
		// The test keeps the result of params.clone(), not the passed wrapper itself.
		this.params = params.clone();
		this.params.setContext(this.getClass());
	}
	
	/**
	 * Returns a List of the same strings contained in the args
	 * array, after conversion to uppercase.
	 * @param args String array of test arguments (typically from
	 *    the run method)
	 */
	public List<String> toArgList( String[] args ) {
		// An empty array gives an empty list. toUpperCase uses the default locale, so results can
		// vary with the platform locale.
		List<String> list = new ArrayList<String>( args.length );
		for (String arg: args) {
			list.add( arg.toUpperCase() );
		}	
		return list;
	}
	
	/**
	 * Runs the actual test.
	 * @param args command line arguments, starting with the test class name.
	 * @return <code>true</code> if the test succeeded, 
	 *         <code>false</code> otherwise.
	 * @throws Contingency if any unhandled error occurs.
	 */
	public abstract boolean run( String[] args ) throws Contingency, Exception;

	/**
	 * Attempts to convert string argument to a Date. If parsing fails,
	 * returns null.
	 * @param dateStr date as a string.
	 * @return parsed date  or null.
	 */
	public static Date stringToDate( String dateStr ) {
		// Only ParseException becomes null; any other exception from Convert.toDate reaches the
		// caller.
		try {
			return Convert.toDate( dateStr );
		} catch (ParseException e) {
			return null;
		}

	}
	
	/**
	 * Determines whether the passed string represents an integer value.
	 * @param value -- string value to check.
	 */
	public static boolean isInt( String value ) {
		// Only NumberFormatException means "not an integer"; the parsed value is thrown away.
		try {
			Convert.toInt( value );
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	/**
	 * Prints a Result field value dynamically, based on the value type.
	 */
	public static void printValue( Object value ) {
		// Determine the type and print the value accordingly.
		if (value instanceof Date) {
			// Dates print through Convert.toString, not Date.toString. Every value is followed by
			// one space, so successive calls build a space-separated line; null prints as "null ".
			Date date = (Date)value;
			out.print( Convert.toString( date ) + " ");
		} else {
			out.print( value + " ");
		}
	}

	/**
	 * Prints a Result field value dynamically, based on the value type.
	 * Determines the appropriate method to call, based on the fields type.
	 */
	public static void printValue( DataResult dataResult, String name ) {
		// Output is "name: " then the value. A nested row prints in braces, a table or list in
		// brackets, each entry indented one more space, and a final newline ends the field.
		out.print( name + ": " );

		// What type of element are we dealing with?
		Class valueClass = dataResult.getFieldType( name );
		
		// Types are matched through compareClassByName by full class name. An empty row or table
		// falls through to the last branch and prints as its raw value.
		if (compareClassByName( valueClass, RowResult.class.getName() ) && !dataResult.isValueEmpty( name )) {
			// Get the sub-map.
			RowResult row = dataResult.getSubMap( name );
			// Output its values.
			List<String> rowNames = row.fieldNames();
			out.println( '{' );
			for (String entryName: rowNames) {
				out.print( " " );
				printValue( row, entryName );
			}
			out.println( '}' );
			
		} else if (compareClassByName( valueClass, TableResult.class.getName() ) && !dataResult.isValueEmpty( name )) {
			// Get the sub-table.
			TableResult table = dataResult.getSubTable( name );
			// Output its rows and values.
			List<String> rowNames = table.fieldNames();
			out.println( "[" );
			// Prints one brace-delimited row per pass until the sub-table's hasNext() returns
			// false.
			while (table.hasNext()) {
				out.print( " " );
				out.println( '{' );
				for (String entryName: rowNames) {
					out.print( "  " );
					printValue( table, entryName );
				}
				out.println( '}' );
			}
			out.println( "]" );
			
		} else if (compareClassByName( valueClass, List.class.getName() )) {
			// Output the values of the list field.
			out.println( "[" );
			// The element count bounds the loop; a count of zero prints only the brackets.
			int listCount = dataResult.getElementCount( name );
			for (int n = 0; n < listCount; n++) {
				out.print( " " );
				printValue( dataResult.getString( name, n ) );
				out.println();
			}
			out.println( "]" );
			
		} else {
			// Output its value.
			printValue( dataResult.getValue( name ) );
		}
		out.println();
	}

	/**
	 * Determines if the passed class is assignable from the class with the
	 * passed class name.
	 * @param resultClass class to compare
	 * @param className name of class to compare for
	 */
	public static boolean compareClassByName( Class<?> resultClass, String className ) {
		// True when className names resultClass itself or a subtype of it. A name Class.forName
		// cannot load gives false, not an exception.
		try {
			return resultClass.isAssignableFrom( Class.forName( className ) );
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns a string of the elements of an array joined by the delimiter.
	 * @param elements to join
	 * @param delimiter String inserted between elements in the output string
	 */
	public static String join( String[] elements, String delimiter ) {
		// The delimiter goes only between elements, e.g. {"a","b","c"} with "," gives "a,b,c"; an
		// empty array gives "".
		StringBuilder buff = new StringBuilder();
		boolean firstPass = true;
		for (String element: elements) {
			if (firstPass) {
				firstPass = false;
			} else {
				buff.append( delimiter );
			}
			buff.append( element );
		}
		return buff.toString();
	}

	/**
	 * Returns a string of up to length elements of an array, starting at
	 * start, joined by the delimiter.
	 */
	public static String join( String[] elements, int start, int length, String delimiter ) {
		StringBuilder buff = new StringBuilder();
		// The end is clipped to the array: 5 elements, start 3, length 4 gives end 7, cut to 5, so
		// elements 3 and 4 are joined. A start at or past the end gives "".
		int end = start + length;
		if (end > elements.length) {
			end = elements.length;
		}
		for (int n = start; n < end; n++) {
			if (n > start) {
				buff.append( delimiter );
			}
			buff.append( elements[n] );
		}
		return buff.toString();
	}
	
	/**
	 * Prints a line of text to standard output.
	 * @param message - text to print.
	 */
	static void printText( String message ) {
		out.println( message );
	}

	/**
	 * Waits for a keystroke, then returns.
	 * This is useful to pause the test program, e.g. to view log messages.
	 * @param message message to display as a pause request.
	 */
	public static void waitKey( String message ) {
		try {
			out.println( message + "..." );
			// Blocks until at least one byte of standard input can be read. A read error is
			// printed, not thrown, so the caller always continues.
			System.in.read();
			out.println();
		} catch (Exception e) {
			out.println();
			out.println( e.getMessage() );
		}
	}

}
