package prinovan.u2mv.result;

import java.io.PrintStream;

/**
 * BinaryResult -- Announces a binary resource, fetched afterwards
 * through Connection.getBinary.
 */
public class BinaryResult extends Result {

	private final String resourceName;
	private final int size;

// ---------- Constructors ----------

	/**
	 * Defines the announced resource.
	 */
	public BinaryResult( String transferClass, String resourceName, int size ) {
		super( transferClass );
		this.resourceName = resourceName;
		this.size = size;
	}

// ---------- Public Methods ----------

	/**
	 * Returns the name of the resource.
	 */
	public String resourceName() {
		return resourceName;
	}

	/**
	 * Returns the size of the resource in bytes.
	 */
	public int size() {
		return size;
	}

	@Override
	public void printResult( PrintStream out ) {
		out.println( "Binary " + transferClass() + ": " + resourceName + " (" + size + " bytes)" );
	}

}
