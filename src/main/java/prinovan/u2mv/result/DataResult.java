package prinovan.u2mv.result;

import java.io.PrintStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import prinovan.util.Convert;
import prinovan.util.Decimal;
import prinovan.util.DynamicList;

/**
 * DataResult -- A result whose fields are read by name.  The getters read
 * the current row: the row itself, or the row under a cursor.
 */
public abstract class DataResult extends Result {

// ---------- Constructors ----------

	/**
	 * Defines a result of the passed transfer class.
	 */
	protected DataResult( String transferClass ) {
		super( transferClass );
	}

	/**
	 * Returns the fields of the rows the getters read.
	 */
	protected abstract List<Field> fields();

	/**
	 * Returns the values of the current row, or an empty map when there is none.
	 */
	protected abstract Map<String, Object> values();

// ---------- Public Methods ----------

	/**
	 * Returns the value of the field: a String, a List of Strings, a
	 * RowResult or a TableResult; null when the field is absent.
	 */
	public Object getValue( String name ) {
		return values().get( name );
	}

	/**
	 * Returns the field's text (the first element of a list), "" when
	 * empty or absent.
	 */
	public String getString( String name ) {
		return getString( name, 0 );
	}

	/**
	 * Returns element index of the field, "" when there is no such element.
	 * Of a table field, returns the first field of row index.
	 */
	public String getString( String name, int index ) {
		Object value = getValue( name );
		if (value instanceof List) {
			List<?> list = (List<?>)value;
			return index < list.size() ? String.valueOf( list.get( index ) ) : "";
		} else if (value instanceof TableResult) {
			TableResult table = (TableResult)value;
			RowResult row = table.getRowResult( index );
			return (row == null || table.fields().isEmpty()) ? "" : row.getString( table.fields().get( 0 ).name );
		}
		return (value instanceof String && index == 0) ? (String)value : "";
	}

	/**
	 * Returns the field as an int, 0 when empty or not a number.
	 */
	public int getInt( String name ) {
		return Convert.intValue( getString( name ) );
	}

	/**
	 * Returns the field as an Integer, null when empty.
	 */
	public Integer getInteger( String name ) {
		String text = getString( name );
		return text.isEmpty() ? null : Convert.toInt( text );
	}

	/**
	 * Returns the field as a Decimal, null when empty.
	 */
	public Decimal getDecimal( String name ) {
		String text = getString( name ).trim();
		return text.isEmpty() ? null : new Decimal( text );
	}

	/**
	 * Returns the field as a Date, null when empty or not a date.
	 */
	public Date getDate( String name ) {
		try {
			return Convert.toDate( getString( name ) );
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Returns true when the field holds 1, Y, YES or TRUE, in any case.
	 */
	public boolean getBool( String name ) {
		String text = getString( name ).trim().toUpperCase();
		return text.equals( "1" ) || text.equals( "Y" ) || text.equals( "YES" ) || text.equals( "TRUE" );
	}

	/**
	 * Same as getBool.
	 */
	public boolean getBoolean( String name ) {
		return getBool( name );
	}

	/**
	 * Returns the elements of the field, an empty array when absent.
	 */
	public String[] getArray( String name ) {
		return getSubValueList( name ).toArray( new String[0] );
	}

	/**
	 * Returns the elements of the field as a DynamicList.
	 */
	public DynamicList getSubValueList( String name ) {
		Object value = getValue( name );
		DynamicList list = new DynamicList();
		if (value instanceof List) {
			for (Object element: (List<?>)value) {
				list.add( String.valueOf( element ) );
			}
		} else if (value instanceof String && !((String)value).isEmpty()) {
			list.add( (String)value );
		}
		return list;
	}

	/**
	 * Returns the field's map, null when absent, empty or not a map.
	 */
	public RowResult getSubMap( String name ) {
		Object value = getValue( name );
		return value instanceof RowResult ? (RowResult)value : null;
	}

	/**
	 * Returns the field's table, null when absent, empty or not a table.
	 */
	public TableResult getSubTable( String name ) {
		Object value = getValue( name );
		return (value instanceof TableResult && !((TableResult)value).isEmpty()) ?
				(TableResult)value : null;
	}

	/**
	 * Returns the number of elements of the field: list elements, table
	 * rows, or 1 for any other non-empty value.
	 */
	public int getElementCount( String name ) {
		Object value = getValue( name );
		if (value instanceof List) {
			return ((List<?>)value).size();
		} else if (value instanceof TableResult) {
			return ((TableResult)value).rowCount();
		}
		return isValueEmpty( name ) ? 0 : 1;
	}

	/**
	 * Returns the type of the field's value: String, List, RowResult or
	 * TableResult.
	 */
	public Class<?> getFieldType( String name ) {
		Field field = Field.find( fields(), name );
		if (field == null) {
			return String.class;
		}
		switch (field.kind) {
		case LIST: return List.class;
		case MAP: return RowResult.class;
		case TABLE: return TableResult.class;
		default: return String.class;
		}
	}

	/**
	 * Returns the field names in schema order.
	 */
	public List<String> fieldNames() {
		List<String> names = new ArrayList<String>();
		for (Field field: fields()) {
			names.add( field.name );
		}
		return names;
	}

	/**
	 * Returns true when the field is absent or holds nothing.
	 */
	public boolean isValueEmpty( String name ) {
		Object value = getValue( name );
		return value == null || "".equals( value ) ||
				(value instanceof List && ((List<?>)value).isEmpty()) ||
				(value instanceof TableResult && ((TableResult)value).isEmpty());
	}

	/**
	 * Returns true when the field belongs to an indexed subset.
	 */
	public boolean isIndexed( String name ) {
		Field field = Field.find( fields(), name );
		return field != null && field.subset != null;
	}

	/**
	 * Returns true when the field holds a list of values.
	 */
	public boolean isList( String name ) {
		Field field = Field.find( fields(), name );
		return field != null && field.kind == Field.Kind.LIST;
	}

	/**
	 * Returns the values of the current row, which may be changed and
	 * sent back as a request.
	 */
	public Map<String, Object> resultData() {
		return values();
	}

	@Override
	public void printResult( PrintStream out ) {
		out.println( getClass().getSimpleName() + " " + transferClass() + ":" );
		for (String name: fieldNames()) {
			out.println( "  " + name + ": " + getValue( name ) );
		}
	}

	/**
	 * Returns the names of the subsets of the passed fields.
	 */
	static List<String> subSetNames( List<Field> fields ) {
		List<String> names = new ArrayList<String>();
		for (Field field: fields) {
			if (field.subset != null && !names.contains( field.subset )) {
				names.add( field.subset );
			}
		}
		return names;
	}

}
