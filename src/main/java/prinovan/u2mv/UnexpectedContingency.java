package prinovan.u2mv;

/**
 * UnexpectedContingency -- Carries a Contingency where the caller
 * cannot handle it and declares no checked exception.
 */
public class UnexpectedContingency extends RuntimeException {

	private static final long serialVersionUID = 1L;

// ---------- Constructors ----------

	/**
	 * Wraps the passed contingency.
	 * @param cause the contingency that was not expected.
	 */
	public UnexpectedContingency( Contingency cause ) {
		super( cause.getFullMessage(), cause );
	}

}
