package prinovan.u2mv.result;

import java.io.PrintStream;
import java.util.List;

/**
 * CollectionResult -- A collection of results sent as one reply.
 */
public class CollectionResult extends Result {

	private final List<? extends Result> members;

// ---------- Constructors ----------

	/**
	 * Defines the collection.
	 * @param transferClass transfer class of the request.
	 * @param members the results of the collection.
	 */
	public CollectionResult( String transferClass, List<? extends Result> members ) {
		super( transferClass );
		this.members = members;
	}

// ---------- Public Methods ----------

	/**
	 * Returns the number of results in the collection.
	 */
	public int collectionSize() {
		return members.size();
	}

	/**
	 * Returns result index, counted from 0.
	 */
	public Result getResult( int index ) {
		return members.get( index );
	}

	@Override
	public void printResult( PrintStream out ) {
		out.println( getClass().getSimpleName() + " " + transferClass() + ": " + members.size() + " results" );
		for (Result member: members) {
			member.printResult( out );
		}
	}

}
