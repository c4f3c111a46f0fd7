package prinovan.u2mv;

/**
 * ServerError -- The server reported a failure while handling a request.
 */
public class ServerError extends RuntimeException {

	private static final long serialVersionUID = 1L;

// ---------- Constructors ----------

	/**
	 * Defines the failure reported for a request.
	 * @param transferClass transfer class of the request.
	 * @param message the server's text.
	 */
	public ServerError( String transferClass, String message ) {
		super( "Server error in " + transferClass + ": " + message );
	}

}
