package prinovan.u2mv.result;

import java.util.Iterator;
import java.util.List;

/**
 * HeaderDetailCollection -- A collection of header-detail results.
 */
public class HeaderDetailCollection extends CollectionResult implements Iterable<HeaderDetailResult> {

	private final List<HeaderDetailResult> members;

// ---------- Constructors ----------

	/**
	 * Defines the collection.
	 * @param transferClass transfer class of the request.
	 * @param members the header-detail results of the collection.
	 */
	public HeaderDetailCollection( String transferClass, List<HeaderDetailResult> members ) {
		super( transferClass, members );
		this.members = members;
	}

// ---------- Public Methods ----------

	@Override
	public Iterator<HeaderDetailResult> iterator() {
		return members.iterator();
	}

}
