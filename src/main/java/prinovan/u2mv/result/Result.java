package prinovan.u2mv.result;

import java.io.PrintStream;

/**
 * Result -- Base class of every reply from the server.
 */
public abstract class Result {

	/** The transfer class of the request this result answers. */
	private final String transferClass;

// ---------- Constructors ----------

	/**
	 * Defines a result of the passed transfer class.
	 */
	protected Result( String transferClass ) {
		this.transferClass = transferClass;
	}

// ---------- Public Methods ----------

	/**
	 * Returns the transfer class of the request this result answers.
	 */
	public String transferClass() {
		return transferClass;
	}

	/**
	 * Prints a readable dump of the result.
	 * @param out stream to print on.
	 */
	public abstract void printResult( PrintStream out );

	/**
	 * Prints a readable dump of the result on standard output.
	 */
	public void printResult() {
		printResult( System.out );
	}

}
