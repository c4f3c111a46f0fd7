package prinovan.u2mv.result;

/**
 * ResultHandler -- Receives a result and its items as they are
 * delivered by Connection.sendRequest.
 */
public abstract class ResultHandler {

// ---------- Public Methods ----------

	/**
	 * Called once, with the whole result, before any item is stored.
	 */
	public void startTransfer( Result result ) {
	}

	/**
	 * Stores the result, then each of its items.
	 */
	public abstract void storeResult( Result result );

	/**
	 * Called once, after the last item is stored.
	 */
	public void endTransfer() {
	}

	/**
	 * Returns the handler for the items of the items, or null to skip them.
	 */
	public ResultHandler getNestedHandler() {
		return null;
	}

}
