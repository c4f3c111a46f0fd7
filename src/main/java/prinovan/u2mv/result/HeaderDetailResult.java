package prinovan.u2mv.result;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import prinovan.util.Decimal;

/**
 * HeaderDetailResult -- A header row and a table of detail rows.  The
 * inherited getters read the current detail row.
 */
public class HeaderDetailResult extends TableResult {

	private final RowResult header;

// ---------- Constructors ----------

	/**
	 * Defines the header and its detail rows.
	 * @param transferClass transfer class of the request.
	 * @param header the header row.
	 * @param fields the schema of the detail rows.
	 * @param rows the detail rows.
	 */
	public HeaderDetailResult( String transferClass, RowResult header, List<Field> fields, List<RowResult> rows ) {
		super( transferClass, fields, rows );
		this.header = header;
	}

// ---------- Public Methods ----------

	/**
	 * Returns the header row.
	 */
	public RowResult getHeaderResult() {
		return header;
	}

	/**
	 * Returns a header field's value.
	 */
	public Object getHeaderValue( String name ) {
		return header.getValue( name );
	}

	/**
	 * Returns a header field's text.
	 */
	public String getHeaderString( String name ) {
		return header.getString( name );
	}

	/**
	 * Returns a header field as an int.
	 */
	public int getHeaderInt( String name ) {
		return header.getInt( name );
	}

	/**
	 * Returns a header field as a boolean.
	 */
	public boolean getHeaderBool( String name ) {
		return header.getBool( name );
	}

	/**
	 * Returns a header field as a Decimal.
	 */
	public Decimal getHeaderDecimal( String name ) {
		return header.getDecimal( name );
	}

	/**
	 * Returns a header field as a Date.
	 */
	public Date getHeaderDate( String name ) {
		return header.getDate( name );
	}

	/**
	 * Returns the header field names.
	 */
	public List<String> headerFieldNames() {
		return header.fieldNames();
	}

	/**
	 * Returns the names of the indexed subsets of the header.
	 */
	public List<String> headerSubSetNames() {
		return subSetNames( header.fields() );
	}

	/**
	 * Returns the slice of one element of an indexed subset: its header holds
	 * element index of every field of the subset, and its detail rows are
	 * those whose field named after the subset matches that element.
	 * @param subset name of the subset.
	 * @param index element index, counted from 0.
	 */
	public HeaderDetailResult getHeaderDetailSlice( String subset, int index ) {
		List<Field> sliceFields = new ArrayList<Field>();
		Map<String, Object> sliceValues = new LinkedHashMap<String, Object>( header.values() );
		for (Field field: header.fields()) {
			if (subset.equals( field.subset )) {
				field = new Field( field.name, null, Field.Kind.SCALAR, null );
				sliceValues.put( field.name, header.getString( field.name, index ) );
			}
			sliceFields.add( field );
		}
		String key = header.getString( subset, index );
		boolean keyed = Field.find( fields(), subset ) != null;
		List<RowResult> sliceRows = new ArrayList<RowResult>();
		for (RowResult row: rows()) {
			if (!keyed || row.getString( subset ).equals( key )) {
				sliceRows.add( row );
			}
		}
		return new HeaderDetailResult( transferClass(),
				new RowResult( transferClass(), sliceFields, sliceValues ), fields(), sliceRows );
	}

	@Override
	public void printResult( PrintStream out ) {
		header.printResult( out );
		super.printResult( out );
	}

}
