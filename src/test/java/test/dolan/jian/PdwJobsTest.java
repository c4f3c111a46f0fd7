/*
 * Checks the PDW download path that writes items as tab-separated text. PDWItemExistInquiry writes
 * each downloaded item to PDWDataByPDWID.txt. PDWHandler, driven by Download, writes each field
 * with its date and puts a *** line after every item.
 */
package test.dolan.jian;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static prinovan.u2mv.test.Jobs.assertHas;
import static prinovan.u2mv.test.Jobs.run;
import static prinovan.u2mv.test.Jobs.serverLog;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;

class PdwJobsTest {

	/** Downloads items 12 and 13 through a PDWHandler, as its caller would, and prints what it wrote. */
	private static class Download {
		/**
		 * Sends one PDW_DOWNLOAD for IDs 12 and 13, then prints "Written:" followed by everything
		 * the handler wrote.
		 */
		static void main( String[] args ) throws Exception {
			// The pool must be initialized before getConnection is called.
			ConnectionPool.init( "dev.config" );
			StringWriter text = new StringWriter();
			BufferedWriter writer = new BufferedWriter( text );
			Map<String, Object> params = new HashMap<String, Object>();
			params.put( "PDW_ID_List", List.of( 12, 13 ) );
			Connection conn = ConnectionPool.getConnection();
			try {
				// The handler receives the download result and writes it into the buffered writer,
				// not to the console.
				conn.sendRequest( "PDW_DOWNLOAD", params, new PDWHandler( writer ) );
			} finally {
				// Closing in finally releases the connection even when the request throws.
				conn.close();
			}
			// The flush is needed before reading text, because the BufferedWriter may still hold
			// the last lines.
			writer.flush();
			System.out.print( "Written:\n" + text );
		}
	}

	@Test
	void pdwItemExistInquiryWritesEachItemToItsFile() throws IOException {
		String printed = run( PDWItemExistInquiry.class );
		// The file is read and deleted before any assertion, so a failed check still leaves no
		// file behind for the next run.
		String written = Files.readString( Path.of( "PDWDataByPDWID.txt" ) );
		Files.delete( Path.of( "PDWDataByPDWID.txt" ) );
		assertHas( printed, "Total records downloaded: 3" );
		// An item with no fields, such as 9999999, still gets its PDW ID line and its ***
		// separator.
		assertHas( written, "PDW ID \t9999999\t \n***\nPDW ID \t1367470\t \nDescription\tCordless Drill\t01/05/2026\n",
				"MDT.Sale_Price\t99.5\t01/06/2026\n***\nPDW ID \t720358\t \n***\n" );
		assertHas( serverLog(), "PDW_DOWNLOAD expect=ANY {PDW_ID_List=[9999999, 1367470, 720358]}" );
	}

	@Test
	void pdwHandlerWritesRoundedPricesAndSkipsOthers() {
		// The TAB COST shown as 12.345 by the other jobs must be written here as 12.35, rounded to
		// two places.
		String printed = run( Download.class );
		assertHas( printed, "PDW ID \t12\t ", "Description\tCordless Drill\t01/05/2026", "TAB COST\t12.35\t01/06/2026",
				"***", "PDW ID \t13\t ", "MDT.IMAP_Price\t25.0\t01/09/2026", "Total records downloaded: 2" );
		// Fields whose value is N/A must be left out entirely.
		assertFalse( printed.contains( "N/A" ), printed );
	}

}
