package org.slf4j.config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import prinovan.config.PropertiesWrapper;

/**
 * Creates class loggers. Unless the system property
 * java.util.logging.config.file is set, first loads the logging
 * configuration "logging.properties", searched like a PropertiesWrapper file.
 */
public class ConfigurableLogFactory {

	static {
		if (System.getProperty( "java.util.logging.config.file" ) == null) {
			try {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				new PropertiesWrapper( "logging.properties" ).cloneProperties().store( buffer, null );
				LogManager.getLogManager().readConfiguration(
						new ByteArrayInputStream( buffer.toByteArray() ) );
			} catch (IOException | MissingResourceException e) { }
		}
	}

// ---------- Public Methods ----------

	/**
	 * Returns a logger named after the class.
	 */
	public static ConfigurableLogger getClassLogger( Class<?> loggedClass ) {
		return new ConfigurableLogger( Logger.getLogger( loggedClass.getName() ) );
	}

}
