/*
 * Builds result objects straight from wire text with Wire.parseSchema and Wire.decodeRows, with no
 * server. It checks the row cursor, the defaults that getters give for empty or unknown fields,
 * conversions to booleans, numbers and dates, and slicing a header-detail result by generation.
 */
package prinovan.u2mv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import prinovan.u2mv.result.Field;
import prinovan.u2mv.result.HeaderDetailResult;
import prinovan.u2mv.result.RowResult;
import prinovan.u2mv.result.TableResult;
import prinovan.util.Convert;

class ResultTest {

	/**
	 * At level 2, decodeRows splits rows by VM and a row's fields by SVM, while decodeRow splits
	 * fields by VM and their elements by SVM.
	 */
	private static final String VM = "\u00FD", SVM = "\u00FC";

	private static TableResult table( String schema, String rows ) {
		List<Field> fields = Wire.parseSchema( schema );
		return new TableResult( "T", fields, Wire.decodeRows( "T", fields, rows, 2 ) );
	}

	@Test
	void cursorStartsBeforeTheFirstRowAndStopsAfterTheLast() {
		TableResult table = table( "ID", "1" + VM + "2" );
		// Before the first hasNext the cursor is on no row, so getRowResult is null and getString
		// gives empty text.
		assertNull( table.getRowResult() );
		assertEquals( "", table.getString( "ID" ) );
		assertTrue( table.hasNext() );
		assertEquals( "1", table.getString( "ID" ) );
		assertTrue( table.hasNext() );
		// Once past the last row, hasNext stays false; getRowResult with an index reads by
		// position whatever the cursor, and gives null past the end.
		assertFalse( table.hasNext() );
		assertFalse( table.hasNext() );
		assertNull( table.getRowResult() );
		assertEquals( "2", table.getRowResult( 1 ).getString( "ID" ) );
		assertNull( table.getRowResult( 2 ) );
		table.reset();
		assertTrue( table.hasNext() );
		assertEquals( 1, table.getInt( "ID" ) );
		assertTrue( table( "ID", "" ).isEmpty() );
	}

	@Test
	void gettersOfEmptyAndAbsentFieldsGiveTheirDefaults() {
		// Four fields split by SVM, all empty (Ship's two fields split by TM), plus Absent, which
		// is not in the schema; each getter must give the same default for all five.
		TableResult table = table( "Empty,Tags[],Ship{City,State},Lines[{A}]", SVM + SVM + "\u00FB" + SVM );
		table.hasNext();
		for (String name: Arrays.asList( "Empty", "Tags", "Ship", "Lines", "Absent" )) {
			assertEquals( "", table.getString( name ), name );
			assertEquals( "", table.getString( name, 3 ), name );
			assertEquals( 0, table.getInt( name ), name );
			assertNull( table.getInteger( name ), name );
			assertNull( table.getDecimal( name ), name );
			assertNull( table.getDate( name ), name );
			assertFalse( table.getBool( name ), name );
			assertArrayEquals( new String[0], table.getArray( name ), name );
			assertNull( table.getSubMap( name ), name );
			assertNull( table.getSubTable( name ), name );
			assertTrue( table.getSubValueList( name ).isEmpty(), name );
			assertEquals( 0, table.getElementCount( name ), name );
			assertTrue( table.isValueEmpty( name ), name );
		}
		// Schema marks map to types: [] to List, {} to RowResult, [{}] to TableResult, and an
		// unknown name to String.
		assertEquals( List.class, table.getFieldType( "Tags" ) );
		assertEquals( RowResult.class, table.getFieldType( "Ship" ) );
		assertEquals( TableResult.class, table.getFieldType( "Lines" ) );
		assertEquals( String.class, table.getFieldType( "Absent" ) );
	}

	@Test
	void valuesConvertByTheirText() {
		// y and TRUE read as true and N as false; a date must be whole MM/dd/yyyy text, so 1234
		// gives null instead of an exception.
		TableResult table = table( "Flag,Yes,No,Amount,Date,Bad_Date,Notes[]",
				"y" + SVM + "TRUE" + SVM + "N" + SVM + "12.50" + SVM + "02/28/2026" + SVM + "1234" + SVM + "a\u00FBb" );
		table.hasNext();
		assertTrue( table.getBool( "Flag" ) && table.getBoolean( "Yes" ) );
		assertFalse( table.getBool( "No" ) );
		assertEquals( "12.50", table.getDecimal( "Amount" ).toString() );
		assertEquals( "02/28/2026", Convert.toString( table.getDate( "Date" ) ) );
		assertNull( table.getDate( "Bad_Date" ) );
		// Notes holds a and b split by TM; an index picks an element, and without one the first is
		// read.
		assertEquals( "b", table.getString( "Notes", 1 ) );
		assertEquals( "a", table.getString( "Notes" ) );
		// Notes has [] but no @ subset, so it is a list but not indexed.
		assertTrue( table.isList( "Notes" ) && !table.isIndexed( "Notes" ) );
	}

	@Test
	void aSliceHoldsOneGenerationAndItsDetailRows() {
		// The @Generation fields are parallel lists: element 0 is generation 1 with status
		// Invoiced, element 1 is generation 2 with status Open.
		List<Field> headerFields = Wire.parseSchema( "Order_No,Generation@Generation,Status@Generation" );
		RowResult header = new RowResult( "ORDER", headerFields, Wire.decodeRow( "ORDER", headerFields,
				"S1" + VM + "1" + SVM + "2" + VM + "Invoiced" + SVM + "Open", 2 ) );
		List<Field> detailFields = Wire.parseSchema( "Generation,Item" );
		HeaderDetailResult order = new HeaderDetailResult( "ORDER", header, detailFields, Wire.decodeRows( "ORDER",
				detailFields, "1" + SVM + "A" + VM + "2" + SVM + "B" + VM + "2" + SVM + "C", 2 ) );
		assertTrue( order.getHeaderResult().isIndexed( "Generation" ) );
		assertEquals( Arrays.asList( "Generation" ), order.headerSubSetNames() );
		assertEquals( 2, order.getHeaderResult().getElementCount( "Status" ) );

		// Slice 1 takes element 1 of each Generation-indexed header field and keeps the detail
		// rows whose Generation is 2, B and C; Order_No passes through whole.
		HeaderDetailResult second = order.getHeaderDetailSlice( "Generation", 1 );
		assertEquals( 2, second.getHeaderInt( "Generation" ) );
		assertEquals( "Open", second.getHeaderString( "Status" ) );
		assertEquals( "S1", second.getHeaderString( "Order_No" ) );
		assertEquals( 2, second.rowCount() );
		assertTrue( second.hasNext() );
		assertEquals( "B", second.getString( "Item" ) );
		assertEquals( "Invoiced", order.getHeaderDetailSlice( "Generation", 0 ).getHeaderString( "Status" ) );
		// The full result's own cursor was never advanced, so it still rests before the first row.
		assertNull( order.getRowResult() );
	}

}
