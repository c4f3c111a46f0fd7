package prinovan.u2mv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import prinovan.u2mv.result.DataResult;
import prinovan.u2mv.result.Field;
import prinovan.u2mv.result.Field.Kind;
import prinovan.u2mv.result.RowResult;
import prinovan.u2mv.result.TableResult;
import prinovan.util.Convert;
import prinovan.util.DynamicList;

/**
 * Wire -- Encodes request data and decodes reply data: schemas, and
 * values separated by the marks of their level.
 */
final class Wire {

	private Wire() {
	}

	/**
	 * Returns the mark that separates the parts of a value at the level:
	 * 0xFF for level 0, 0xFE for level 1, down to 0xF0.
	 */
	static char mark( int level ) {
		return (char)(0xFF - level);
	}

	/**
	 * Splits text on the mark of the level, keeping empty parts.
	 */
	static String[] split( String text, int level ) {
		return text.split( Pattern.quote( String.valueOf( mark( level ) ) ), -1 );
	}

	/**
	 * Returns the text with every character from 0xF0 up replaced by "?".
	 */
	static String clean( String text ) {
		StringBuilder buff = new StringBuilder( text );
		for (int n = 0; n < buff.length(); n++) {
			if (buff.charAt( n ) >= 0xF0) {
				buff.setCharAt( n, '?' );
			}
		}
		return buff.toString();
	}

// ---------- Schemas ----------

	/**
	 * Parses schema text: fields joined by ",", each "Name", "Name[]",
	 * "Name{fields}" or "Name[{fields}]", with "@Subset" after the name of
	 * an indexed field.
	 */
	static List<Field> parseSchema( String text ) {
		List<Field> fields = new ArrayList<Field>();
		if (!text.isEmpty()) {
			int end = parseFields( text, 0, fields );
			if (end != text.length()) {
				throw new IllegalArgumentException( "Bad schema: " + text );
			}
		}
		return fields;
	}

	private static int parseFields( String text, int pos, List<Field> fields ) {
		while (true) {
			int start = pos;
			pos = nameEnd( text, pos );
			String name = text.substring( start, pos );
			String subset = null;
			if (text.startsWith( "@", pos )) {
				start = ++pos;
				pos = nameEnd( text, pos );
				subset = text.substring( start, pos );
			}
			Kind kind = subset == null ? Kind.SCALAR : Kind.LIST;
			List<Field> children = null;
			if (text.startsWith( "[]", pos )) {
				kind = Kind.LIST;
				pos += 2;
			} else if (text.startsWith( "{", pos ) || text.startsWith( "[{", pos )) {
				kind = text.charAt( pos ) == '{' ? Kind.MAP : Kind.TABLE;
				pos += kind == Kind.MAP ? 1 : 2;
				children = new ArrayList<Field>();
				pos = parseFields( text, pos, children );
				String close = kind == Kind.MAP ? "}" : "}]";
				if (!text.startsWith( close, pos )) {
					throw new IllegalArgumentException( "Bad schema: " + text );
				}
				pos += close.length();
			}
			fields.add( new Field( name, subset, kind, children ) );
			if (!text.startsWith( ",", pos )) {
				return pos;
			}
			pos++;
		}
	}

	private static int nameEnd( String text, int pos ) {
		while (pos < text.length() && ",[]{}@".indexOf( text.charAt( pos ) ) < 0) {
			pos++;
		}
		return pos;
	}

	/**
	 * Returns the schema text of the fields.
	 */
	static String schemaText( List<Field> fields ) {
		StringBuilder buff = new StringBuilder();
		for (Field field: fields) {
			if (buff.length() > 0) {
				buff.append( ',' );
			}
			buff.append( field.name );
			if (field.subset != null) {
				buff.append( '@' ).append( field.subset );
			}
			switch (field.kind) {
			case LIST: buff.append( "[]" ); break;
			case MAP: buff.append( '{' ).append( schemaText( field.fields ) ).append( '}' ); break;
			case TABLE: buff.append( "[{" ).append( schemaText( field.fields ) ).append( "}]" ); break;
			default:
			}
		}
		return buff.toString();
	}

	/**
	 * Works out the schema of rows from their values: the union of their
	 * keys in first-seen order, each field's kind taken from its first
	 * value that is not null.
	 */
	static List<Field> infer( List<?> rows ) {
		Map<String, List<Object>> columns = new LinkedHashMap<String, List<Object>>();
		for (Object row: rows) {
			for (Map.Entry<String, ?> entry: asMap( row ).entrySet()) {
				List<Object> column = columns.get( entry.getKey() );
				if (column == null) {
					column = new ArrayList<Object>();
					columns.put( entry.getKey(), column );
				}
				if (entry.getValue() != null) {
					column.add( entry.getValue() );
				}
			}
		}
		List<Field> fields = new ArrayList<Field>();
		for (Map.Entry<String, List<Object>> column: columns.entrySet()) {
			List<Object> values = column.getValue();
			Object first = values.isEmpty() ? null : values.get( 0 );
			if (first instanceof Map || first instanceof RowResult) {
				fields.add( new Field( column.getKey(), null, Kind.MAP, infer( values ) ) );
			} else if (isTable( first )) {
				List<Object> tableRows = new ArrayList<Object>();
				for (Object value: values) {
					tableRows.addAll( asRows( value ) );
				}
				fields.add( new Field( column.getKey(), null, Kind.TABLE, infer( tableRows ) ) );
			} else {
				Kind kind = first instanceof List ? Kind.LIST : Kind.SCALAR;
				fields.add( new Field( column.getKey(), null, kind, null ) );
			}
		}
		return fields;
	}

	private static boolean isTable( Object value ) {
		if (value instanceof TableResult) {
			return true;
		}
		if (value instanceof List) {
			for (Object element: (List<?>)value) {
				if (element instanceof Map) {
					return true;
				}
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, ?> asMap( Object value ) {
		if (value instanceof DataResult) {
			return ((DataResult)value).resultData();
		}
		return value == null ? Collections.<String, Object>emptyMap() : (Map<String, ?>)value;
	}

	private static List<?> asRows( Object value ) {
		if (value instanceof TableResult) {
			TableResult table = (TableResult)value;
			List<Object> rows = new ArrayList<Object>();
			for (int n = 0; n < table.rowCount(); n++) {
				rows.add( table.getRowResult( n ) );
			}
			return rows;
		}
		return value instanceof List ? (List<?>)value : Collections.emptyList();
	}

// ---------- Encoding ----------

	/**
	 * Encodes a row at the level: its field values in schema order joined
	 * by the level's mark, each at the next level.
	 */
	static String encodeRow( List<Field> fields, Object row, int level ) {
		Map<String, ?> values = asMap( row );
		List<String> parts = new ArrayList<String>();
		for (Field field: fields) {
			parts.add( encodeValue( field, values.get( field.name ), level + 1 ) );
		}
		return join( parts, level );
	}

	/**
	 * Encodes rows at the level: joined by the level's mark, each a row at
	 * the next level.
	 */
	static String encodeRows( List<Field> fields, List<?> rows, int level ) {
		List<String> parts = new ArrayList<String>();
		for (Object row: rows) {
			parts.add( encodeRow( fields, row, level + 1 ) );
		}
		return join( parts, level );
	}

	private static String join( List<String> parts, int level ) {
		return String.join( String.valueOf( mark( level ) ), parts );
	}

	private static String encodeValue( Field field, Object value, int level ) {
		if (field.kind == Kind.MAP) {
			return encodeRow( field.fields, value, level );
		} else if (field.kind == Kind.TABLE) {
			return encodeRows( field.fields, asRows( value ), level );
		} else if (value instanceof List) {
			List<String> parts = new ArrayList<String>();
			for (Object element: (List<?>)value) {
				parts.add( text( element ) );
			}
			return join( parts, level );
		}
		return text( value );
	}

	/**
	 * Returns the wire text of a scalar: "" for null, 1 or 0 for a Boolean,
	 * MM/dd/yyyy for a Date, toString() for anything else.
	 */
	static String text( Object value ) {
		if (value == null) {
			return "";
		} else if (value instanceof Boolean) {
			return ((Boolean)value) ? "1" : "0";
		} else if (value instanceof Date) {
			return Convert.toString( (Date)value );
		}
		return clean( value.toString() );
	}

// ---------- Decoding ----------

	/**
	 * Decodes a row at the level into its values by field name.
	 */
	static Map<String, Object> decodeRow( String transferClass, List<Field> fields, String text, int level ) {
		String[] parts = split( text, level );
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (int n = 0; n < fields.size(); n++) {
			Field field = fields.get( n );
			values.put( field.name,
					decodeValue( transferClass, field, n < parts.length ? parts[n] : "", level + 1 ) );
		}
		return values;
	}

	/**
	 * Decodes rows joined by the level's mark, each a row at the next level.
	 */
	static List<RowResult> decodeRows( String transferClass, List<Field> fields, String text, int level ) {
		List<RowResult> rows = new ArrayList<RowResult>();
		if (!text.isEmpty()) {
			for (String row: split( text, level )) {
				rows.add( new RowResult( transferClass, fields,
						decodeRow( transferClass, fields, row, level + 1 ) ) );
			}
		}
		return rows;
	}

	private static Object decodeValue( String transferClass, Field field, String text, int level ) {
		switch (field.kind) {
		case LIST:
			DynamicList list = new DynamicList();
			if (!text.isEmpty()) {
				Collections.addAll( list, split( text, level ) );
			}
			return list;
		case MAP:
			return text.chars().allMatch( c -> c >= 0xF0 ) ? null :
				new RowResult( transferClass, field.fields, decodeRow( transferClass, field.fields, text, level ) );
		case TABLE:
			return new TableResult( transferClass, field.fields,
					decodeRows( transferClass, field.fields, text, level ) );
		default:
			return text;
		}
	}

}
