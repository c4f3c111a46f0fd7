package prinovan.u2mv.test;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the programs the way their users do, against the stand-in server
 * started once per test run, and returns what they print.
 */
public final class Jobs {

	private static final File SERVER_LOG = new File( "target/stub.log" );

	/** Receives everything printed on System.out and System.err. */
	private static volatile ByteArrayOutputStream printed = new ByteArrayOutputStream();

	private static final PrintStream console = new PrintStream( new OutputStream() {
		@Override public void write( int b ) { printed.write( b ); }
		@Override public void write( byte[] b, int off, int len ) { printed.write( b, off, len ); }
	}, true );

	private static long serverLogStart = 0;

	static {
		System.setOut( console );
		System.setErr( console );
		startServer();
	}

	private Jobs() {
	}

	private static void startServer() {
		if (listening()) {
			throw new IllegalStateException( "Port 60100 is in use: stop the stand-in server first." );
		}
		try {
			String java = System.getProperty( "java.home" ) + "/bin/java";
			Process server = new ProcessBuilder( java, "stubs/U2mvServer.java", "conf/dev.config" )
					.redirectErrorStream( true ).redirectOutput( SERVER_LOG ).start();
			Runtime.getRuntime().addShutdownHook( new Thread( server::destroy ) );
			for (int n = 0; n < 300 && !listening(); n++) {
				Thread.sleep( 100 );
			}
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException( e );
		}
	}

	private static boolean listening() {
		try (Socket socket = new Socket( "127.0.0.1", 60100 )) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Runs the program's main with the arguments, standard input closed.
	 * @return what the program printed.
	 */
	public static String run( Class<?> program, String... args ) {
		return runWithInput( "", program, args );
	}

	/**
	 * Runs TestOp with the arguments.
	 * @return what TestOp printed.
	 */
	public static String testOp( String... args ) {
		return run( TestOp.class, args );
	}

	/**
	 * Runs the program's main with the arguments and the text as standard input.
	 * @return what the program printed.
	 */
	public static synchronized String runWithInput( String input, Class<?> program, String... args ) {
		InputStream stdin = System.in;
		printed = new ByteArrayOutputStream();
		serverLogStart = SERVER_LOG.length();
		try {
			System.setIn( new ByteArrayInputStream( input.getBytes( StandardCharsets.ISO_8859_1 ) ) );
			Method main = program.getDeclaredMethod( "main", String[].class );
			main.setAccessible( true );
			main.invoke( null, (Object)args );
		} catch (InvocationTargetException e) {
			e.getCause().printStackTrace( console );
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException( e );
		} finally {
			System.setIn( stdin );
			OperationTest.out = console;
		}
		return printed.toString( StandardCharsets.ISO_8859_1 );
	}

	/**
	 * Runs the program with the arguments in a Java process of its own, in the
	 * folder, with the Java options and standard input closed.
	 * @return what the program printed.
	 */
	public static String runIn( File folder, List<String> javaOptions, Class<?> program, String... args )
			throws Exception {
		serverLogStart = SERVER_LOG.length();
		List<String> command = new ArrayList<String>();
		command.add( System.getProperty( "java.home" ) + "/bin/java" );
		command.addAll( javaOptions );
		command.addAll( Arrays.asList( "-cp", new File( "target/classes" ).getAbsolutePath(), program.getName() ) );
		command.addAll( Arrays.asList( args ) );
		Process process = new ProcessBuilder( command ).directory( folder ).redirectErrorStream( true ).start();
		process.getOutputStream().close();
		String printed = new String( process.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1 );
		process.waitFor();
		return printed;
	}

	/**
	 * Returns what the stand-in server printed during the last run: one
	 * line for each request it decoded.
	 */
	public static String serverLog() {
		try {
			byte[] log = Files.readAllBytes( SERVER_LOG.toPath() );
			int start = (int)Math.min( serverLogStart, log.length );
			return new String( log, start, log.length - start, StandardCharsets.ISO_8859_1 );
		} catch (IOException e) {
			throw new IllegalStateException( e );
		}
	}

	/**
	 * Asserts that the text holds every one of the expected parts.
	 */
	public static void assertHas( String text, String... expected ) {
		for (String part: expected) {
			assertTrue( text.contains( part ), "Missing \"" + part + "\" in:\n" + text );
		}
	}

}
