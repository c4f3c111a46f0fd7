package prinovan.u2mv;

/**
 * ConnectionFault -- Connecting, logging in, reading or writing failed.
 */
public class ConnectionFault extends RuntimeException {

	private static final long serialVersionUID = 1L;

// ---------- Constructors ----------

	/**
	 * Defines the fault with its cause.
	 * @param message description of the fault.
	 * @param cause the underlying exception, or null.
	 */
	public ConnectionFault( String message, Throwable cause ) {
		super( message, cause );
	}

}
