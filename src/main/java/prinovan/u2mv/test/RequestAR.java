/*
 * Requests one customer's open receivables over a pooled connection and prints the header totals
 * followed by one line per invoice. run takes the customer ID from args[1], or uses 460 when none
 * is given, and passes it to getAR. getAR builds the request map, sends the OPEN_AR:TEST
 * header-detail request and hands the result to printResult. A Contingency is reported as a failed
 * test by returning false.
 */
package prinovan.u2mv.test;

import java.util.HashMap;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.HeaderDetailResult;
import prinovan.u2mv.result.RowResult;
import prinovan.util.Convert;

/**
 * Requests and prints the open receivables of a customer.
 */
public class RequestAR extends OperationTest {

// --------- Public Methods ----------

	/**
	 * @see prinovan.u2mv.test.OperationTest#run(String[])
	 */
	@Override
	public boolean run( String[] args ) throws Exception {
		
		// Check parameters.
		int custID = 460;
		// args[0] is the test class name, so the customer ID, if given, is the second argument.
		if (args.length >= 2) {
			custID = Convert.toInt( args[1] );
		}
		
		return getAR( custID );
	}

	boolean getAR( int customerID ) {
		Connection conn = ConnectionPool.getConnection();
		try {
			HashMap<String, Object> request =
					new HashMap<String, Object>();
			request.put( "Customer_ID", customerID );
			HeaderDetailResult result = conn.requestHeaderDetail( 
					"OPEN_AR:TEST", request );
			printResult( result );
			return true;
			
		} catch (Contingency e) {
			return false;

		} finally {
			// Closing in finally covers success, a Contingency, and any other exception raised
			// while requesting or printing.
			conn.close();
		}
	}

	void printResult( HeaderDetailResult result ) {
		out.println();
		out.println( "Open Receivables for " + result.getHeaderString( "Customer_Name" ) );
		out.println();
		// Each header field prints as a "name: value" line through OperationTest.printValue, which
		// looks up the field's type to format it.
		RowResult row = result.getHeaderResult();
		printValue( row, "Customer_Name" );
		printValue( row, "Open_Balance" );
		printValue( row, "Future" );
		printValue( row, "Current" );
		printValue( row, "30+" );
		printValue( row, "60+" );
		printValue( row, "90+" );
		printValue( row, "120+" );
		printValue( row, "Disc_Available" );
		printValue( row, "Open_Orders" );
		printValue( row, "Deposit" );
		printValue( row, "Credit_Limit" );
		printValue( row, "Credit_Available" );
		printValue( row, "Last_Sale" );
		printValue( row, "Last_Sale_Date" );
		printValue( row, "Last_Pymt" );
		printValue( row, "Last_Pymt_Date" );
		out.println();
		// Print detail table.
		out.print( "   Invc No  " );
		out.print( "   Date   " );
		out.print( "   Amt " );
		out.print( " Balance  " );
		out.print( "Aging" );
		out.println();
		// The loop relies on hasNext moving to the next detail row; printValue adds one space
		// after each value, so the columns are separated by single spaces.
		while (result.hasNext()) {
			printValue( result.getString( "Invoice_No" ) );
			printValue( result.getDate( "Invoice_Date" ) );
			printValue( result.getDecimal( "Invoice_Amt" ) );
			printValue( result.getDecimal( "Balance" ) );
			printValue( result.getString( "Aging" ) );
			out.println();
		}
		out.println();
	}

}
