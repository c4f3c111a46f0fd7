package prinovan.u2mv.result;

import java.util.List;

/**
 * TableCollection -- A collection of tables.
 */
public class TableCollection extends CollectionResult {

// ---------- Constructors ----------

	/**
	 * Defines the collection.
	 * @param transferClass transfer class of the request.
	 * @param members the tables of the collection.
	 */
	public TableCollection( String transferClass, List<TableResult> members ) {
		super( transferClass, members );
	}

}
