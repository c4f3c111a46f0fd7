package prinovan.u2mv;

import prinovan.config.PropertiesWrapper;

/**
 * ConnectionPool -- Shares up to poolSize physical connections, the
 * connection of slot i on port basePort + i.  With disablePooling, every
 * getConnection() opens a new connection on basePort.
 */
public class ConnectionPool {

	private static final Object lock = new Object();

	/** Connection settings; null until init. */
	private static volatile PropertiesWrapper config = null;

	/** Physical connections by slot; null where none is open. */
	private static Connection[] slots = new Connection[0];

	/** True where a slot is handed out. */
	private static boolean[] busy = new boolean[0];

	private ConnectionPool() {
	}

// ---------- Public Methods ----------

	/**
	 * Starts the pool with the settings file of the passed name.
	 */
	public static void init( String configName ) {
		init( new PropertiesWrapper( configName ) );
	}

	/**
	 * Starts the pool with the passed settings: basePort, poolSize,
	 * disablePooling and those of Connection.  Opens the connection of
	 * every slot unless pooling is disabled; when one cannot be opened,
	 * closes those already open and throws its fault.
	 */
	public static void init( PropertiesWrapper settings ) {
		close();
		synchronized (lock) {
			int poolSize = Math.max( 1, settings.getInt( "poolSize", 1 ) );
			slots = new Connection[poolSize];
			busy = new boolean[poolSize];
			if (!settings.getBool( "disablePooling", false )) {
				try {
					for (int slot = 0; slot < poolSize; slot++) {
						slots[slot] = open( settings, slot );
					}
				} catch (ConnectionFault e) {
					close();
					throw e;
				}
			}
			config = settings;
		}
	}

	/**
	 * Returns a connection, waiting while all are in use.  Its close()
	 * hands it back.
	 */
	public static Connection getConnection() {
		PropertiesWrapper settings = config;
		if (settings == null) {
			throw new IllegalStateException( "ConnectionPool is not initialized." );
		}
		if (settings.getBool( "disablePooling", false )) {
			return new Connection( settings, settings.getInt( "basePort" ) );
		}
		int slot;
		synchronized (lock) {
			while ((slot = freeSlot()) < 0) {
				if (config == null) {
					throw new IllegalStateException( "ConnectionPool is closed." );
				}
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new ConnectionFault( "Interrupted while waiting for a connection.", e );
				}
			}
			busy[slot] = true;
			if (slots[slot] != null) {
				slots[slot].closed = false;
				return slots[slot];
			}
		}
		try {
			Connection conn = open( settings, slot );
			synchronized (lock) {
				slots[slot] = conn;
			}
			return conn;
		} catch (RuntimeException e) {
			synchronized (lock) {
				busy[slot] = false;
				lock.notifyAll();
			}
			throw e;
		}
	}

	/**
	 * Logs out every physical connection and stops the pool.
	 */
	public static void close() {
		synchronized (lock) {
			for (Connection conn: slots) {
				if (conn != null) {
					conn.logout();
				}
			}
			slots = new Connection[0];
			busy = new boolean[0];
			config = null;
			lock.notifyAll();
		}
	}

	/**
	 * Takes back a connection; one that faulted is dropped.
	 */
	static void release( Connection conn ) {
		synchronized (lock) {
			int slot = conn.poolSlot;
			if (slot < slots.length && slots[slot] == conn) {
				if (conn.faulted) {
					conn.logout();
					slots[slot] = null;
				}
				busy[slot] = false;
				lock.notifyAll();
			}
		}
	}

	private static Connection open( PropertiesWrapper settings, int slot ) {
		Connection conn = new Connection( settings, settings.getInt( "basePort" ) + slot );
		conn.poolSlot = slot;
		return conn;
	}

	private static int freeSlot() {
		for (int n = 0; n < busy.length; n++) {
			if (!busy[n]) {
				return n;
			}
		}
		return -1;
	}

}
