package prinovan.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Properties;

import prinovan.util.Convert;

/**
 * A stack of Properties layers, looked up from the top layer down, with an
 * optional context: with context C, key K is looked up as "C.K" first, then "K".
 */
public class PropertiesWrapper {

	/** The layers, the first one looked up first. */
	private List<Properties> layers = new ArrayList<Properties>();

	private String context = null;

// ---------- Constructors ----------

	/**
	 * Creates a wrapper with no layers.
	 */
	public PropertiesWrapper() {
	}

	/**
	 * Loads a properties file, searched in "conf", "../conf", "." and then the
	 * class path. A name starting with "/" or containing ":" is searched only in
	 * its own folder, then the class path.
	 * @param resourceName name of the properties file.
	 * @exception MissingResourceException if the file is not found.
	 */
	public PropertiesWrapper( String resourceName ) {
		try (InputStream in = open( resourceName )) {
			Properties props = new Properties();
			props.load( in );
			layers.add( props );
		} catch (IOException e) {
			throw new UncheckedIOException( e );
		}
	}

	/**
	 * Creates a wrapper with the passed properties as its only layer.
	 */
	public PropertiesWrapper( Properties props ) {
		layers.add( props );
	}

	private static InputStream open( String name ) {
		String [] pathList = {"conf", "../conf", "."};
		if (name.startsWith( "/" ) || name.contains( ":" )) {
			int slash = name.lastIndexOf( '/' );
			pathList = new String [] {name.substring( 0, Math.max( slash, 0 ) )};
			name = name.substring( slash + 1 );
		}
		for (String path: pathList) {
			try {
				return new FileInputStream( new File( path, name ) );
			} catch (FileNotFoundException e) { }
		}
		InputStream stream = 
				Thread.currentThread().getContextClassLoader().getResourceAsStream( name );
		if (stream == null) {
			throw new MissingResourceException( name + " not found.", "", name );
		}
		return stream;
	}

	private String value( String key ) {
		String value = context == null ? null : find( context + "." + key );
		return value != null ? value : find( key );
	}

	private String find( String key ) {
		for (Properties props: layers) {
			String value = props.getProperty( key );
			if (value != null) {
				return value;
			}
		}
		return null;
	}

// ---------- Public Methods ----------

	/**
	 * Sets the context prefixed to keys on lookup.
	 */
	public void setContext( String context ) {
		this.context = context;
	}

	/**
	 * Sets the simple name of the passed class as the context.
	 */
	public void setContext( Class<?> contextClass ) {
		setContext( contextClass.getSimpleName() );
	}

	/**
	 * Puts the layers of the passed wrapper on top of this wrapper's layers.
	 */
	public void pushProperties( PropertiesWrapper properties ) {
		layers.addAll( 0, properties.layers );
	}

	/**
	 * Returns the value of key, or "" when missing.
	 */
	public String getString( String key ) {
		return getString( key, "" );
	}

	/**
	 * Returns the value of key, or defaultValue when missing.
	 */
	public String getString( String key, String defaultValue ) {
		String value = value( key );
		return value != null ? value : defaultValue;
	}

	/**
	 * Returns the integer value of key, or 0 when missing.
	 */
	public int getInt( String key ) {
		return getInt( key, 0 );
	}

	/**
	 * Returns the integer value of key, or defaultValue when missing.
	 */
	public int getInt( String key, int defaultValue ) {
		String value = value( key );
		return value != null ? Convert.toInt( value ) : defaultValue;
	}

	/**
	 * Returns true if the value of key is true, yes, y or 1 in any case, or
	 * defaultValue when missing.
	 */
	public boolean getBool( String key, boolean defaultValue ) {
		String value = value( key );
		return value != null ? value.trim().matches( "(?i)true|yes|y|1" ) : defaultValue;
	}

	/**
	 * Returns the comma-separated elements of the value of key, trimmed, or
	 * defaultValue when missing.
	 */
	public String [] getArray( String key, String [] defaultValue ) {
		String value = value( key );
		return value != null ? value.trim().split( "\\s*,\\s*" ) : defaultValue;
	}

	/**
	 * Returns the comma-separated integers of the value of key, or an empty
	 * array when missing.
	 */
	public int [] getIntArray( String key ) {
		return Arrays.stream( getArray( key, new String [0] ) )
				.mapToInt( Convert::toInt ).toArray();
	}

	/**
	 * Returns a wrapper with the same layers and context.
	 */
	@Override
	public PropertiesWrapper clone() {
		PropertiesWrapper copy = new PropertiesWrapper();
		copy.layers.addAll( layers );
		copy.context = context;
		return copy;
	}

	/**
	 * Returns all layers as one Properties, upper layers winning.
	 */
	public Properties cloneProperties() {
		Properties flat = new Properties();
		for (int i = layers.size() - 1; i >= 0; i--) {
			Properties props = layers.get( i );
			for (String name: props.stringPropertyNames()) {
				flat.setProperty( name, props.getProperty( name ) );
			}
		}
		return flat;
	}

}
