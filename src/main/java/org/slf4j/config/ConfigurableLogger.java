package org.slf4j.config;

import java.util.logging.Level;
import java.util.logging.Logger;

import prinovan.config.PropertiesWrapper;

/**
 * A class logger. Its level is that of the project logger "prinovan", which
 * useConfiguration sets.
 */
public class ConfigurableLogger {

	private static final Logger PROJECT = Logger.getLogger( "prinovan" );

	private final Logger logger;

	ConfigurableLogger( Logger logger ) {
		this.logger = logger;
	}

// ---------- Public Methods ----------

	/**
	 * Sets the level of the project logger from the key logLevel, a level name
	 * such as INFO, FINE or WARNING (default INFO).
	 */
	public void useConfiguration( PropertiesWrapper config ) {
		PROJECT.setLevel( Level.parse( config.getString( "logLevel", "INFO" ).trim() ) );
	}

	/**
	 * Returns the underlying logger.
	 */
	public Logger logger() {
		return logger;
	}

}
