package prinovan.u2mv.result;

import java.io.PrintStream;

/**
 * BinarySetResult -- Announces a set of binary items, fetched afterwards
 * through Connection.getBinarySet.
 */
public class BinarySetResult extends Result {

	private final String setName;
	private final int itemCount;

// ---------- Constructors ----------

	/**
	 * Defines the announced set.
	 */
	public BinarySetResult( String transferClass, String setName, int itemCount ) {
		super( transferClass );
		this.setName = setName;
		this.itemCount = itemCount;
	}

// ---------- Public Methods ----------

	/**
	 * Returns the name of the set.
	 */
	public String setName() {
		return setName;
	}

	/**
	 * Returns the number of items in the set.
	 */
	public int itemCount() {
		return itemCount;
	}

	@Override
	public void printResult( PrintStream out ) {
		out.println( "Binary set " + transferClass() + ": " + setName + " (" + itemCount + " items)" );
	}

}
