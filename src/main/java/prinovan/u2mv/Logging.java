package prinovan.u2mv;

import java.util.logging.Level;

import org.slf4j.config.ConfigurableLogFactory;
import org.slf4j.config.ConfigurableLogger;

import prinovan.config.PropertiesWrapper;

/**
 * The project log.
 */
public class Logging {

	private static final ConfigurableLogger log =
			ConfigurableLogFactory.getClassLogger( Logging.class );

// ---------- Public Methods ----------

	/**
	 * Logs the message at INFO.
	 */
	public static void info( String message ) {
		log.logger().info( message );
	}

	/**
	 * Logs the exception's message and stack trace at SEVERE.
	 */
	public static void logException( Throwable e ) {
		logException( e, log );
	}

	/**
	 * Logs the exception's message and stack trace at SEVERE through the logger.
	 */
	public static void logException( Throwable e, ConfigurableLogger logger ) {
		logger.logger().log( Level.SEVERE, e.getMessage() + "\n", e );
	}

	/**
	 * Sets the project log level from the key logLevel (default INFO).
	 */
	public static void useConfiguration( PropertiesWrapper config ) {
		log.useConfiguration( config );
	}

}
