package prinovan.u2mv;

/**
 * Contingency -- A business condition reported by the server, such as
 * INVALID_CUSTOMER or NO_ITEMS, identified by its code.
 */
public class Contingency extends Exception {

	private static final long serialVersionUID = 1L;

	/** The transfer class of the request that raised the condition. */
	private final String transferClass;

	/** The server's code for the condition. */
	private final String code;

// ---------- Constructors ----------

	/**
	 * Defines a contingency reported for a request.
	 * @param transferClass transfer class of the request.
	 * @param code the server's code for the condition.
	 * @param message the server's text.
	 */
	public Contingency( String transferClass, String code, String message ) {
		super( message );
		this.transferClass = transferClass;
		this.code = code;
	}

// ---------- Public Methods ----------

	/**
	 * Returns the server's code for the condition.
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Returns the code, the server's text and the transfer class in one line.
	 */
	public String getFullMessage() {
		return code + ": " + getMessage() + " (" + transferClass + ")";
	}

}
