package prinovan.u2mv.result;

import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * MultiRowResult -- Rows of named fields read through a cursor.  There is
 * no current row before the first call of hasNext().
 */
public class MultiRowResult extends DataResult {

	private final List<Field> fields;
	private final List<RowResult> rows;

	/** Index of the current row; -1 before the first row. */
	private int cursor = -1;

// ---------- Constructors ----------

	/**
	 * Defines the rows.
	 * @param transferClass transfer class of the request.
	 * @param fields the schema of the rows.
	 * @param rows the rows.
	 */
	public MultiRowResult( String transferClass, List<Field> fields, List<RowResult> rows ) {
		super( transferClass );
		this.fields = fields;
		this.rows = rows;
	}

	@Override
	protected List<Field> fields() {
		return fields;
	}

	@Override
	protected Map<String, Object> values() {
		RowResult row = getRowResult();
		return row == null ? new LinkedHashMap<String, Object>() : row.values();
	}

	/**
	 * Returns all rows.
	 */
	protected List<RowResult> rows() {
		return rows;
	}

// ---------- Public Methods ----------

	/**
	 * Moves to the next row.
	 * @return true if there is one.
	 */
	public boolean hasNext() {
		if (cursor < rows.size()) {
			cursor++;
		}
		return cursor < rows.size();
	}

	/**
	 * Returns the current row, or null when there is none.
	 */
	public RowResult getRowResult() {
		return getRowResult( cursor );
	}

	/**
	 * Returns row index, counted from 0, or null when out of range.
	 */
	public RowResult getRowResult( int index ) {
		return (index >= 0 && index < rows.size()) ? rows.get( index ) : null;
	}

	/**
	 * Moves the cursor back before the first row.
	 */
	public void reset() {
		cursor = -1;
	}

	/**
	 * Returns the number of rows.
	 */
	public int rowCount() {
		return rows.size();
	}

	/**
	 * Returns true when there are no rows.
	 */
	public boolean isEmpty() {
		return rows.isEmpty();
	}

	/**
	 * Returns the names of the indexed subsets of the rows.
	 */
	public List<String> subSetNames() {
		return subSetNames( fields );
	}

	@Override
	public void printResult( PrintStream out ) {
		out.println( getClass().getSimpleName() + " " + transferClass() + ": " + rows.size() + " rows" );
		for (RowResult row: rows) {
			out.println( "  " + row );
		}
	}

	@Override
	public String toString() {
		return rows.toString();
	}

}
