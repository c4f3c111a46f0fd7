package prinovan.u2mv.test;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.MissingResourceException;
import java.util.Properties;

import org.slf4j.config.ConfigurableLogFactory;
import org.slf4j.config.ConfigurableLogger;

import prinovan.config.PropertiesWrapper;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.Logging;
import prinovan.u2mv.UnexpectedResult;

/**
 * TestOp -- Runs the OperationTest class specified by args[0], or each test
 * of a test list file, and reports the outcome.  This program is mainly
 * intended for testing purposes.
 */
public class TestOp {
	
	private static final PrintStream out = System.out;

	private static final String [] DEFAULT_PACKAGE_LIST = 
					{"test.std", "prinovan.u2mv.test"};
	
	// Logging definition.
	private static final
	ConfigurableLogger log = 
			ConfigurableLogFactory.getClassLogger( TestOp.class );

	/** Configuration parameters for Connection. */
	private PropertiesWrapper connectionConfig;
	
	/** List of fully-qualified package names to search for OperationTest
	 *  implementations when the test class name has no package. */
	private String [] packageList;
	
	/** The file name of the current test list. */
	private String testListFile = null;
	
	/** Parameters for all test OperationTest instances. */
	private PropertiesWrapper params;

	/** The name of the currently defined test class. */
	private String testClassName = null;
	
	/** The currently defined OperationTest instance. */
	private OperationTest testClass = null;

	/** List of test-specific command line arguments. */
	private String [] arguments = null;
	
	private int failCount = 0;
	
// ---------- Constructors ----------

	/**
	 * Constructor to define a single test using the current test class.
	 */
	public TestOp( String [] commandLineArgs ) {
		// Configuration must load first, because defineTest searches the packageList that
		// loadConfig sets.
		loadConfig();
		defineTest( commandLineArgs );
		// An unknown class fails construction here. In a test list, an unknown class is only
		// reported and skipped.
		if (testClass == null) {
			throw new MissingResourceException(
				"Test Class \"" + testClassName + '"' + " not found.",
				testClassName, "" );
		}
	}
	
	/**
	 * Constructor to run a test list.
	 */
	public TestOp( String testListFile ) {
		this.testListFile = testListFile;
		// loadConfig must run before enablePooling, which rebuilds connectionConfig.
		loadConfig();
		
		// Test Lists force use of connection pooling.
		enablePooling();
	}
	
	private void loadConfig() {
		// Get "TestOp.config" to get the following settings:
		PropertiesWrapper testConfig = new PropertiesWrapper( "TestOp.config" );
		testConfig.setContext( "config" );

		// Get the name of the current runConfig file and
		// the location of the parameter files.
		String runConfigName = testConfig.getString( "runConfig", "dev.config" );
		String paramPath = testConfig.getString( "paramPath", null );

		// Load the current runConfig file...
		connectionConfig = new PropertiesWrapper( runConfigName );
		testConfig.pushProperties( connectionConfig );
		
		// Get the name of the params file in TestOp.config.  If not
		// specified there, use a name derived from the name of the
		// main configuration file (e.g., "dev.config" -> "dev.param").
		String paramFile = testConfig.getString( "paramFile", null );
		if (paramFile == null) {
			// Only the text before the first dot is kept: "dev.config" gives "dev.param",
			// "site.dev.config" gives "site.param".
			paramFile = runConfigName.split( "\\." )[0] + ".param";
		}
		// paramPath is added only to names without "/", with a separator inserted when missing:
		// "params" and "dev.param" give "params/dev.param".
		if (paramPath != null && !paramFile.contains("/")) {
			paramFile = paramPath + (paramPath.endsWith( "/" ) ? "" : "/") +
					paramFile;
		}
		// Read the parameters file...
		params = new PropertiesWrapper( paramFile );

		// Determine final list of scanned packages for test class lookup.
		// The search order is (least to greatest priority):
		// 1. System defaults of "test.std" and "prinovan.u2mv.test"
		// 2. Package list defined in "TestOp.config"
		// 3. A project-specific package list defined in the params file.
		// 4. A site-specific package list defined in the runConfig file.
		packageList = connectionConfig.getArray( "packageList",
				params.getArray( "packageList", 
						testConfig.getArray( "packageList", DEFAULT_PACKAGE_LIST ) ) );
	}
	
	/**
	 * Runs all tests specified previously in the constructor.
	 * @throws Exception
	 */
	public void runTest() throws Exception {
		// Reset on each call, so failCount() reports only the latest run.
		failCount = 0;

		// Run named test classes according to test support files.
		if (testListFile != null) {
			// We're running a Test List.
			runTestList( testListFile );

		} else {
			// We're running the single defined test class.
			if (testClass == null) {
				throw new IllegalStateException(
					"Neither a current test or a test list file are defined." );
			}
			if (!performTest()) {
				failCount += 1;
			}
		}
	}

	/**
	 * Runs a list of test operations.
	 * @param testListFile name of test list file.
	 * @throws Exception
	 */
	private void runTestList( String testListFile ) throws Exception  {
		// Each line of the list is the test class name followed by
		// the test parameters, separated by whitespace.  Lines starting
		// with "#" are comments.
		testListFile = testListFile.replaceAll( "\\\\+", "/" );
		// Every run of backslashes was turned into one "/" above, e.g. "a\\b\c" becomes "a/b/c",
		// because openResource splits paths only on "/".
		try (BufferedReader reader = 
				new BufferedReader( openResource( testListFile ) )) {
			String line;
			while ((line = reader.readLine()) != null) {
				String trimLine = line.trim();
				// Blank lines and lines whose first non-blank character is "#" are skipped. The rest
				// split on whitespace, with the first token as the class name.
				if (!trimLine.isEmpty() && !trimLine.substring( 0,1 ).equals( "#" )) {
					// Extract test class and arguments. 
					String [] testArgs = trimLine.split( "\\s+" );
				
					// Run the test.
					defineTest( testArgs );
					if (testClass == null) {
						out.println( "\nTest Class \"" + testClassName + '"' +
							" not found.\n" );
						// A missing class is reported and skipped; failCount does not count it.
						continue;
					}
					if (!performTest()) {
						failCount += 1;
					}
					out.println();
				}
			}
		}
	}

	/**
	 * Defines the parameters of the current test.
	 * @param args command line arguments.
	 */
	private void defineTest( String [] args ) {
		// arguments keeps the class name as element 0, so tests see it as args[0] too.
		arguments = args;
		
		// The first argument is the test class name!
		if (arguments.length == 0) {
			throw new IllegalArgumentException( 
					"No test class defined in args[]." );
		}
		testClassName = arguments[0];
		testClass = getTestInstance( testClassName );
	}

	/**
	 * Runs the currently defined test class.
	 * @return true if the test succeeded, false otherwise.
	 * @throws Exception
	 */	
	private boolean performTest() throws Exception {
		if (arguments == null) {
			throw new NullPointerException( "No test arguments have been defined." );
		}
		out.println( "Running " + testClassName + "..." );
		out.println();
		// Each run receives params.clone(), not the shared wrapper.
		testClass.setParams( params.clone() );
		boolean ok = testClass.run( arguments );
		if (!ok) {
			out.println( testClassName + " test failed" );			
		}			
		return ok;
	}
	
	/**
	 * Gets the class of the passed test name, either as a fully-qualified
	 * name or by searching the package list. If successful, returns a new
	 * instance of the class, otherwise returns null.
	 * @param className name of the class to instantiate
	 * @return a new OperationTest instance, or null if the class
	 *         could not be found.
	 */
	private OperationTest getTestInstance( String className )  {
		OperationTest test = null;
		// A name with a dot is taken as fully qualified and is not searched in packageList.
		if (className.contains( "." )) {
			// Assume this is a fully-qualified class name.
			return getInstance( "", className );
		}
		// Use the package list to find the test class name.
		for (String packageName: packageList) {
			// Packages are tried in packageList order, and the first class found wins.
			test = getInstance( packageName, className );
			if (test != null) {
				return test;
			}
		}
		// If all else fails, try the test name as specified.
		return getInstance( "", className );
	}

	private OperationTest getInstance( String packageName, String className ) {
		if (!packageName.isEmpty()) {
			className = packageName + "." + className;
		}
		try {
			// Only ClassNotFoundException is silent, so the search can move on. Other failures
			// print a message and also return null, which callers treat like "not found".
			return (OperationTest)Class.forName( className ).newInstance();
		} catch (ClassNotFoundException e) {
			return null;
		} catch (InstantiationException e) {
			out.println( "Class not instantiated: " + className );
		} catch (IllegalAccessException e) {
			out.println( "Illegal Access: " + className );
		} catch (ClassCastException e) {
			out.println( className + 
					" is not a sub-class of prinovan.u2mv.test.OperationTest." );
		}
		return null;
	}
	
	/**
	 * Retrieve the resource file. <p>
	 * Looks for the file, in order, as follows:
	 * <ul>
	 * <li> In the passed resourceName as an absolute path.
	 * <li> In the "conf" directory of the current project.
	 * <li> In the "{project}/../conf" directory.
	 * <li> In the current directory.
	 * <li> In the classpath.
	 * </ul>
	 * @param resourceName name of the properties file, including any
	 *        folder structure.
	 * @exception MissingResourceException if the properties file is
	 *            not found.
	 */
	private InputStreamReader openResource( String resourceName ) {
		String [] pathList;
		// A name starting with "/" or containing ":" is taken as absolute and searched only in its
		// own folder, e.g. "/opt/t/list.txt" is looked for only in "/opt/t".
		if (!resourceName.startsWith( "/" ) && !resourceName.contains( ":" )) {
			// We have a relative or simple file name.
			pathList = new String [] {"conf", "../conf", "."};
		} else {
			// We have a fully qualified name.
			// Get first and last portions.
			String [] pathArray = resourceName.split( "/" );
			resourceName = pathArray[ pathArray.length - 1 ];
			pathList = new String [] {OperationTest.join( pathArray, 0, 
												pathArray.length - 1, "/" )};
		}
		// Try each of the possible searh locations to file the file.
		for (String path: pathList) {
			try {
				File resource = new File( path, resourceName );
				// Missing files are skipped. The FileNotFoundException catch covers paths that
				// exist but cannot be opened as files.
				if (!resource.exists()) { continue; }
				return new FileReader( resource );
			} catch (FileNotFoundException e) { }
		}
		// The classpath lookup uses only the bare file name, because resourceName was cut to its
		// last segment above.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		InputStream stream = loader.getResourceAsStream( resourceName );
		if (stream != null) {
			return new InputStreamReader( stream );
		}
		throw new MissingResourceException( 
				resourceName + " not found.\n" +
				"Class path is: " + System.getProperty( "java.class.path" ),
				"", resourceName );
	}

	/**
	 * Ensures that connection pooling is enabled.
	 */
	private void enablePooling() {
		// Forces disablePooling=false, whatever the runConfig file sets.
		Properties props = connectionConfig.cloneProperties();
		props.setProperty( "disablePooling", "false" );
		connectionConfig = new PropertiesWrapper( props );
	}

	/**
	 * Returns the configuration parameters for Connections used by this tester.
	 */
	public PropertiesWrapper connectionConfig() {
		return connectionConfig;
	}
	
// ---------- Public Methods ----------

	/**
	 * Returns the number of failed tests.
	 */
	public int failCount() {
		return failCount;
	}

	/**
	 * Main just constructs TestOp with the passed arguments and 
	 * then calls runTest().
	 * @param args - command line arguments -- <code>args[0]</code> 
	 * must be the name of the test class. Any additional arguments 
	 * are passed to the test class exactly as they appear on the 
	 * command line.
	 */
	public static void main( String [] args ) {

		// Check syntax.
		String testListFile = null;
		if (args.length == 0) {
			out.println( "Syntax is: TestOp [ <test_class> [<arg1>...<argN>] ] | " +
					"[ -f <test_list_file> ]" );
			return;
		}
		// "-f" is matched ignoring case. Any other first argument is a test class name.
		if (args[0].equalsIgnoreCase( "-f" )) {
			if (args.length <= 1) {
				out.println( "Test list file not specified." );
				return;
			}
			testListFile = args[1];
		}
		
		TestOp tester;
		try {
			// Log the initial classpath to help with pathing.
			out.println( "Classpath: " + System.getProperty( "java.class.path" ) );
			out.println();
			
			// The TestOp constructor defines the test name and args.
			// Initializes all test-specific and test configuration settings.
			if (testListFile == null) {
				tester = new TestOp(args);
			} else {
				tester = new TestOp( testListFile );
			}

			// Connect Logging configuration before the connection pool
			// is initialized.
			PropertiesWrapper connectConfig = tester.connectionConfig();
			log.useConfiguration( connectConfig );
			
			// Startup the connection pool.
			ConnectionPool.init( connectConfig );

			// Run the configured tests.
			tester.runTest();
			if (tester.failCount() > 0) {
				out.println( tester.failCount() + " Tests Failed." );
			} else {
				out.println( "Test Succeeded." );
			}
			out.println();

		} catch (UnexpectedResult ur) {
			// Prints the result carried by the exception in full.
			out.println( ur.getMessage() );
			ur.getResult().printResult( out );
			
		} catch (Contingency c) {
			Logging.logException( c, log );
			
		} catch (Exception e) {
			Logging.logException( e, log );
			
		} finally {
			// Closes the pool on every path, including failures before init.
			ConnectionPool.close();
			out.println();
		}
	}

}
