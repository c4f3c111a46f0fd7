/*
 * Drives TestOp's RequestAR test against the server for a known and an unknown customer. It also
 * checks how OperationTest.printValue lays out a row whose fields are scalars, nested rows, a
 * table, a list and a map left without a value.
 */
package prinovan.u2mv.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static prinovan.u2mv.test.Jobs.assertHas;
import static prinovan.u2mv.test.Jobs.testOp;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import prinovan.u2mv.result.Field;
import prinovan.u2mv.result.Field.Kind;
import prinovan.u2mv.result.RowResult;
import prinovan.u2mv.result.TableResult;
import prinovan.util.DynamicList;

class ProductJobsTest {

	@Test
	void requestARPrintsTheSummaryAndEachOpenInvoice() {
		assertHas( testOp( "RequestAR", "460" ), "Open Receivables for Acme Supply Co", "30+: 300.50 ",
				"Credit_Available: 3324.25 ", "S1001.001 12/10/2025 450.50 300.50 30+ ",
				"S0988.002 11/05/2025 150.00 150.00 60+ ", "Test Succeeded." );
		// The request class goes to the server with a :TEST suffix.
		assertHas( Jobs.serverLog(), "REQUEST OPEN_AR:TEST expect=HEADER_DETAIL {Customer_ID=460}" );
	}

	@Test
	void requestARFailsForAnUnknownCustomer() {
		assertHas( testOp( "RequestAR", "999" ), "RequestAR test failed", "1 Tests Failed." );
	}

	@Test
	void printValuePrintsNestedRowsTablesAndListsByTheirOwnFields() {
		List<Field> ship = List.of( new Field( "City", null, Kind.SCALAR, null ) );
		List<Field> lines = List.of( new Field( "Qty", null, Kind.SCALAR, null ) );
		List<Field> fields = List.of( new Field( "ID", null, Kind.SCALAR, null ), new Field( "Ship", null, Kind.MAP, ship ),
				new Field( "Lines", null, Kind.TABLE, lines ), new Field( "Tags", null, Kind.LIST, null ),
				new Field( "Bill", null, Kind.MAP, ship ) );
		Map<String, Object> values = new HashMap<String, Object>();
		values.put( "ID", "7" );
		values.put( "Ship", new RowResult( "T", ship, Map.of( "City", "Denver" ) ) );
		values.put( "Lines", new TableResult( "T", lines, List.of( new RowResult( "T", lines, Map.of( "Qty", "2" ) ),
				new RowResult( "T", lines, Map.of( "Qty", "3" ) ) ) ) );
		values.put( "Tags", new DynamicList( List.of( "A", "B" ) ) );
		RowResult row = new RowResult( "T", fields, values );
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// printValue writes to the static OperationTest.out, so it is pointed at a buffer here and
		// set back afterward.
		OperationTest.out = new PrintStream( printed, true );
		for (String name: row.fieldNames()) {
			OperationTest.printValue( row, name );
		}
		OperationTest.out = System.out;
		// Each nesting level adds one space of indent; a map prints in braces, a table as a
		// bracketed list of braced rows, each closing followed by a blank line, and Bill, declared
		// a map but given no value, prints as null.
		assertEquals( "ID: 7 \nShip: {\n City: Denver \n}\n\nLines: [\n {\n  Qty: 2 \n}\n {\n  Qty: 3 \n}\n]\n\n"
				+ "Tags: [\n A \n B \n]\n\nBill: null \n", printed.toString() );
	}

}
