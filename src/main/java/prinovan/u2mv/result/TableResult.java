package prinovan.u2mv.result;

import java.util.List;

/**
 * TableResult -- A table of rows.
 */
public class TableResult extends MultiRowResult {

// ---------- Constructors ----------

	/**
	 * Defines the table.
	 * @param transferClass transfer class of the request.
	 * @param fields the schema of the rows.
	 * @param rows the rows.
	 */
	public TableResult( String transferClass, List<Field> fields, List<RowResult> rows ) {
		super( transferClass, fields, rows );
	}

// ---------- Public Methods ----------

	/**
	 * Returns the number of rows the server sent.
	 */
	public int totalRows() {
		return rowCount();
	}

}
