/*
 * Checks Wire in both directions. infer builds a schema from parameter maps, schemaText and
 * parseSchema write and read its text grammar, encodeRow writes a row at level 2, and decodeRow
 * reads nested tables back. Each deeper nesting level takes the next lower mark, VM then SVM, TM
 * and QM.
 */
package prinovan.u2mv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import prinovan.u2mv.result.Field;
import prinovan.u2mv.result.RowResult;
import prinovan.u2mv.result.TableResult;
import prinovan.util.DynamicList;

class WireTest {

	private static final char VM = 0xFD, SVM = 0xFC, TM = 0xFB, QM = 0xFA;

	private static Map<String, Object> row( Object... pairs ) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int n = 0; n < pairs.length; n += 2) {
			row.put( (String)pairs[n], pairs[n + 1] );
		}
		return row;
	}

	@Test
	void scalarsTravelAsTextAndReservedCharactersAsQuestionMarks() {
		Map<String, Object> params = row( "Null", null, "Yes", true, "No", false,
				"Date", new GregorianCalendar( 2026, 0, 5 ).getTime(), "Number", 12.50,
				"Text", "a\u00FDb\u00F0c\u00EFd\u20ACe" );
		List<Field> schema = Wire.infer( Collections.singletonList( params ) );
		assertEquals( "Null,Yes,No,Date,Number,Text", Wire.schemaText( schema ) );
		assertEquals( "" + VM + "1" + VM + "0" + VM + "01/05/2026" + VM + "12.5" + VM + "a?b?c\u00EFd?e",
				Wire.encodeRow( schema, params, 2 ) );
	}

	@Test
	void listsMapsAndTablesTakeTheMarkOfTheirLevel() {
		DynamicList ids = new DynamicList( Arrays.asList( "1", "2" ) );
		Map<String, Object> params = row( "IDs", ids, "Address", row( "City", "Denver", "Lines", Arrays.asList( "x", "y" ) ),
				"Lines", Arrays.asList( row( "Item", "A" ), null, row( "Item", "B", "Qty", 2 ) ) );
		List<Field> schema = Wire.infer( Collections.singletonList( params ) );
		assertEquals( "IDs[],Address{City,Lines[]},Lines[{Item,Qty}]", Wire.schemaText( schema ) );
		// Lines rows are split by SVM and their fields by TM; the null row still takes its slot as
		// one TM, and the first row's missing Qty leaves empty text after its TM.
		assertEquals( "1" + SVM + "2" + VM + "Denver" + SVM + "x" + TM + "y" + VM
				+ "A" + TM + SVM + TM + SVM + "B" + TM + "2",
				Wire.encodeRow( schema, params, 2 ) );
	}

	@Test
	void schemaGrammarReadsBackWhatItWrites() {
		String text = "ID,Status@Generation,Generation@Generation,Notes[],Ship{Name,Street[]},Lines[{Item,Tags[{Tag}]}]";
		List<Field> fields = Wire.parseSchema( text );
		// The writer adds [] after @Generation for a subset list, so that is stripped before
		// comparing with the input.
		assertEquals( text, Wire.schemaText( fields ).replace( "@Generation[]", "@Generation" ) );
		assertEquals( "Generation", fields.get( 1 ).subset );
		assertEquals( Field.Kind.LIST, fields.get( 1 ).kind );
		assertEquals( Field.Kind.TABLE, fields.get( 5 ).fields.get( 1 ).kind );
	}

	@Test
	void aReplyWithNestedTablesDecodesBack() {
		List<Field> fields = Wire.parseSchema( "Order,Lines[{Item,Tags[]}],Ship{City},Empty[{A}]" );
		// Lines rows split by SVM and fields by TM, Tags elements by QM; P2 has empty Tags, and
		// Empty has no text after the last VM.
		String text = "S1" + VM + "P1" + TM + "t1" + QM + "t2" + SVM + "P2" + TM + VM + "Denver" + VM;
		RowResult row = new RowResult( "ORDER", fields, Wire.decodeRow( "ORDER", fields, text, 2 ) );
		assertEquals( "S1", row.getString( "Order" ) );
		TableResult lines = row.getSubTable( "Lines" );
		assertEquals( 2, lines.rowCount() );
		assertTrue( lines.hasNext() );
		assertEquals( Arrays.asList( "t1", "t2" ), lines.getValue( "Tags" ) );
		assertTrue( lines.hasNext() );
		assertEquals( "P2", lines.getString( "Item" ) );
		assertEquals( 0, lines.getElementCount( "Tags" ) );
		assertEquals( "Denver", row.getSubMap( "Ship" ).getString( "City" ) );
		// An empty table field is expected to come back null, not as an empty table.
		assertNull( row.getSubTable( "Empty" ) );
	}

}
