package prinovan.u2mv.result;

import java.util.List;
import java.util.Map;

/**
 * RowResult -- A single row of named fields.
 */
public class RowResult extends DataResult {

	private final List<Field> fields;
	private final Map<String, Object> values;

// ---------- Constructors ----------

	/**
	 * Defines a row.
	 * @param transferClass transfer class of the request.
	 * @param fields the schema of the row.
	 * @param values the field values by name.
	 */
	public RowResult( String transferClass, List<Field> fields, Map<String, Object> values ) {
		super( transferClass );
		this.fields = fields;
		this.values = values;
	}

	@Override
	protected List<Field> fields() {
		return fields;
	}

	@Override
	protected Map<String, Object> values() {
		return values;
	}

// ---------- Public Methods ----------

	@Override
	public String toString() {
		return values.toString();
	}

}
