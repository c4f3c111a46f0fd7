package prinovan.u2mv.result;

import java.util.List;

/**
 * Field -- One field of a result schema: its name, its kind and, for a
 * map or table, the fields of its rows.
 */
public final class Field {

	/** Kinds of field values. */
	public enum Kind { SCALAR, LIST, MAP, TABLE }

	/** The field name. */
	public final String name;

	/** The subset an indexed field belongs to, or null. */
	public final String subset;

	/** The kind of the field's value. */
	public final Kind kind;

	/** The fields of a map or table, or null. */
	public final List<Field> fields;

// ---------- Constructors ----------

	/**
	 * Defines a field.
	 * @param name field name.
	 * @param subset subset of an indexed field, or null.
	 * @param kind kind of the field's value.
	 * @param fields fields of a map or table, or null.
	 */
	public Field( String name, String subset, Kind kind, List<Field> fields ) {
		this.name = name;
		this.subset = subset;
		this.kind = kind;
		this.fields = fields;
	}

// ---------- Public Methods ----------

	/**
	 * Returns the named field of the list, or null.
	 */
	public static Field find( List<Field> fields, String name ) {
		for (Field field: fields) {
			if (field.name.equals( name )) {
				return field;
			}
		}
		return null;
	}

}
