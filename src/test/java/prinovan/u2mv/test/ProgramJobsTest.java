/*
 * Runs the test programs through TestOp, TestConnect, TestConn, TestFile, TestPool and TestU2Mv,
 * and checks what they print and what the server logged. Each runs either in this JVM or in a
 * separate Java process started in a temporary folder. The separate process lets a run read
 * settings from its own conf folder or take JVM options.
 */
package prinovan.u2mv.test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static prinovan.u2mv.test.Jobs.assertHas;
import static prinovan.u2mv.test.Jobs.run;
import static prinovan.u2mv.test.Jobs.runIn;
import static prinovan.u2mv.test.Jobs.runWithInput;
import static prinovan.u2mv.test.Jobs.serverLog;
import static prinovan.u2mv.test.Jobs.testOp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProgramJobsTest {

	@Test
	void testOpRunsEachTestOfAListAndSkipsAMissingClass( @TempDir Path dir ) throws IOException {
		Path list = dir.resolve( "list.txt" );
		// The line starting with # is skipped, and the class that cannot be found is reported
		// while the others still run, so only two requests reach the server.
		Files.writeString( list, "# price checks\nPriceInquiry 406 1245 10\nNoSuchTest 1\nPriceAvailInquiry 406 3956\n" );
		assertHas( testOp( "-f", list.toString() ), "Sell Price: 21.75", "Test Class \"NoSuchTest\" not found.",
				"Product ID: 3956  Unit Price: 9.95", "Test Succeeded." );
		assertEquals( 2, count( serverLog(), "REQUEST " ) );
	}

	@Test
	void testOpGivesATestTheParametersOfItsOwnContext( @TempDir Path dir ) throws Exception {
		Path conf = Files.createDirectory( dir.resolve( "conf" ) );
		for (String name: new String[] {"TestOp.config", "dev.config", "dev.param"}) {
			Files.copy( Path.of( "conf", name ), conf.resolve( name ) );
		}
		// The copied dev.param gets a context-scoped key; the new process works in this folder, so
		// the request it sends must carry Price_Branch 7.
		Files.writeString( conf.resolve( "dev.param" ), "PriceAvailInquiry.priceBranch=7\n", StandardOpenOption.APPEND );
		assertHas( runIn( dir.toFile(), List.of(), TestOp.class, "PriceAvailInquiry", "406", "1245" ), "Test Succeeded." );
		assertHas( serverLog(), "Price_Branch=7" );
	}

	@Test
	void noFormatterPrintsALoggedMessageAndItsStackTrace() {
		// With no log formatter set, the contingency's message and stack trace print plainly,
		// without a SEVERE level label.
		String printed = testOp( "test.handler.ProductHandlerTest", "0" );
		assertHas( printed, "NO_ITEMS: No products to refresh. (REFRESH_PRODUCTS)\n"
				+ "prinovan.u2mv.UnexpectedContingency: NO_ITEMS: No products to refresh. (REFRESH_PRODUCTS)\n\tat ",
				"Caused by: prinovan.u2mv.Contingency: No products to refresh." );
		assertFalse( printed.contains( "SEVERE" ), printed );
	}

	@Test
	void testConnectStartsThePoolAndWaitsForAKey() {
		// The newline on standard input answers the key prompt so the program can end.
		assertHas( runWithInput( "\n", TestConnect.class ), "Initializing...", "Connection pool initialized",
				"Press any key to finish..." );
		String log = serverLog();
		// With poolSize 4 in dev.config, ports 60100 to 60103 each see exactly one login and one
		// logout.
		for (int port = 60100; port < 60104; port++) {
			assertEquals( 1, count( log, "LOGIN testuser on port " + port ) );
			assertEquals( 1, count( log, "LOGOUT on port " + port ) );
		}
	}

	@Test
	void testConnectReadsTheRunConfigOfTheConfigContext( @TempDir Path dir ) throws Exception {
		Path conf = Files.createDirectory( dir.resolve( "conf" ) );
		// The config context's runConfig overrides the plain key, so pair.config with poolSize 2
		// is read: 60101 logs in, 60102 does not.
		Files.writeString( conf.resolve( "TestOp.config" ), "runConfig=dev.config\nconfig.runConfig=pair.config\n" );
		Files.writeString( conf.resolve( "pair.config" ),
				Files.readString( Path.of( "conf/dev.config" ) ).replace( "poolSize=4", "poolSize=2" ) );
		assertHas( runIn( dir.toFile(), List.of(), TestConnect.class ), "Connection pool initialized" );
		String log = serverLog();
		assertEquals( 1, count( log, "LOGIN testuser on port 60101" ) );
		assertEquals( 0, count( log, "LOGIN testuser on port 60102" ) );
	}

	@Test
	void testConnConnectsAndClosesTheGivenNumberOfTimes() {
		run( TestConn.class, "5" );
		assertEquals( 5, count( serverLog(), "LOGIN testuser on port 60100" ) );
		assertEquals( 5, count( serverLog(), "LOGOUT on port 60100" ) );
	}

	@Test
	void testFileWritesTheImageOfDbExample( @TempDir Path dir ) throws Exception {
		// The JVM option points host lookups at stubs/hosts, and the written Sample.tif must match
		// the server's copy byte for byte.
		String printed = runIn( dir.toFile(),
				List.of( "-Djdk.net.hosts.file=" + new File( "stubs/hosts" ).getAbsolutePath() ), TestFile.class );
		assertHas( printed, "File Name: Sample.tif (61)", "TEST COMPLETED" );
		assertArrayEquals( Files.readAllBytes( Path.of( "stubs/data/files/Sample.tif" ) ),
				Files.readAllBytes( dir.resolve( "Sample.tif" ) ) );
	}

	@Test
	void testPoolRunsTenTestsInEachOf75Threads() {
		assertHas( runWithInput( "\n", TestPool.class, "CustomerInquiry", "406" ), "Initializing connection pool...",
				"Starting test 10 for thread 75...", "Running CustomerInquiry..." );
		String log = serverLog();
		// 75 threads times 10 tests give 750 customer requests, yet there are only 4 logins,
		// because the threads share the pool's connections.
		assertEquals( 750, count( log, "REQUEST CUSTOMER expect=RESPONSE {Customer_ID=406}" ) );
		assertEquals( 4, count( log, "LOGIN " ) );
	}

	@Test
	void testU2MvRunsEachRequest() {
		assertHas( run( TestU2Mv.class ), "Server ports available: 4", "Total_Price: 809.65",
				"Open Receivables for Acme Supply Co", "Disc_Avail: 12.40", "S1017.001 01/12/2026 800.25 800.25 Current ",
				"Invoice_No: S1258536.001", "Ship_Address: 100 Main St\nDenver CO 80202\n",
				"16798  Copper Pipe 1/2in  2 ea  2  ea  69.95\n        Type L, 10 ft\n", "Invoice #2", "Invoice_No: S1187.001",
				"Transfer Class: REFRESH_PRODUCTS", "ID:                  3956", "TEST COMPLETED" );
		assertHas( serverLog(), "UPLOAD_HEADER_DETAIL SUBMIT_ORDER:TEST expect=ANY header={", "Web_Order_ID=9999",
				"Product_ID=C", "Description=*** Confirm freight charges before shipment ***", "UOM=c", "Unit_Price=133.95" );
	}

	private static int count( String text, String part ) {
		// split with limit -1 keeps trailing empty pieces, so n occurrences give n + 1 pieces even
		// when the text ends with part.
		return text.split( Pattern.quote( part ), -1 ).length - 1;
	}

}
