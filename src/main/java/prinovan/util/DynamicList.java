package prinovan.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The elements of a multivalued value.
 */
public class DynamicList extends ArrayList<String> {

// ---------- Constructors ----------

	/**
	 * Creates an empty list.
	 */
	public DynamicList() {
	}

	/**
	 * Creates a list of the passed elements.
	 */
	public DynamicList( Collection<String> elements ) {
		super( elements );
	}

}
