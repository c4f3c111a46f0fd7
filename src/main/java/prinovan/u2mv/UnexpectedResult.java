package prinovan.u2mv;

import prinovan.u2mv.result.Result;

/**
 * UnexpectedResult -- The server answered with another kind of reply
 * than the request asked for.
 */
public class UnexpectedResult extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/** The reply that was received. */
	private final transient Result result;

// ---------- Constructors ----------

	/**
	 * Defines the failure for the passed reply.
	 * @param expected the reply kind the request asked for.
	 * @param result the reply that was received.
	 */
	public UnexpectedResult( String expected, Result result ) {
		super( "Expected a " + expected + " reply to " + result.transferClass() +
				", received " + result.getClass().getSimpleName() + "." );
		this.result = result;
	}

// ---------- Public Methods ----------

	/**
	 * Returns the reply that was received.
	 */
	public Result getResult() {
		return result;
	}

}
