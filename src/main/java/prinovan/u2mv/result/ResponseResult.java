package prinovan.u2mv.result;

import java.util.List;
import java.util.Map;

/**
 * ResponseResult -- The single-row reply to a request or an upload.
 */
public class ResponseResult extends RowResult {

// ---------- Constructors ----------

	/**
	 * Defines a response.
	 * @param transferClass transfer class of the request.
	 * @param fields the schema of the row.
	 * @param values the field values by name.
	 */
	public ResponseResult( String transferClass, List<Field> fields, Map<String, Object> values ) {
		super( transferClass, fields, values );
	}

}
