/*
 * Checks the general PDW jobs. These cover inquiry by ID and change date, meta inquiry by ID or
 * value, search by UCC, UPC or the inactive flag, search then download, and the add-update-delete
 * and update jobs. Examples drives PDWInquiryExample and PDWUpdateExample and prints each boolean
 * result, so the last two tests check both the fields shown and whether each call succeeded.
 */
package test.pdw;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static prinovan.u2mv.test.Jobs.assertHas;
import static prinovan.u2mv.test.Jobs.run;
import static prinovan.u2mv.test.Jobs.serverLog;
import static prinovan.u2mv.test.Jobs.testOp;

import org.junit.jupiter.api.Test;

import prinovan.u2mv.ConnectionPool;

class PdwJobsTest {

	/** Calls PDWInquiryExample and PDWUpdateExample for the PDW ID in args[0], as their caller would. */
	private static class Examples {
		static void main( String[] args ) {
			// The pool is set up once, before either example uses it.
			ConnectionPool.init( "dev.config" );
			// args[0] must be an integer ID, or parseInt throws before either call.
			int pdwID = Integer.parseInt( args[0] );
			// PDWInquiry runs before println, so anything it prints comes before its Inquiry line.
			System.out.println( "Inquiry: " + new PDWInquiryExample().PDWInquiry( pdwID ) );
			System.out.println( "Update: " + new PDWUpdateExample().updateTest( pdwID ) );
		}
	}

	@Test
	void pdwInquiryPrintsFieldsAndPurgedItems() {
		// The arguments are two IDs followed by a change date; item 13 is reported as purged
		// instead of printed.
		assertHas( testOp( "test.pdw.PDWInquiry", "12", "13", "01/01/2026" ),
				"PDW ID: 12", "   Description = Cordless Drill", "   COLOR = RED", "PDW ID: 13", "The item has been purged.",
				"Test Succeeded." );
		// The date goes out as Changed_Since and the IDs as one list.
		assertHas( serverLog(), "PDW_INQUIRY expect=TABLE", "Changed_Since=01/01/2026", "PDW_ID_List=[12, 13]" );
	}

	@Test
	void pdwInquiryReportsAnUnknownItem() {
		// An unknown ID prints its does-not-exist line and the test fails.
		assertHas( testOp( "test.pdw.PDWInquiry", "999" ), "PDW ID 999 does not exist....", "1 Tests Failed." );
	}

	@Test
	void pdwInquiryReportsNoChangedItems() {
		// With a date after every change no item comes back, and that still counts as success.
		assertHas( testOp( "test.pdw.PDWInquiry", "12", "12/31/2099" ),
				"No PDW items changed since 12/31/2099.", "Test Succeeded." );
	}

	@Test
	void pdwMetaInquiryByIdPrintsTheItem() {
		assertHas( testOp( "test.pdw.PDWMetaInquiry", "12" ),
				"PDW ID: 12", "   COLOR = RED", "1 PDW item(s) found.", "Test Succeeded." );
		// A single ID goes out as a one-element list.
		assertHas( serverLog(), "REQUEST PDW expect=TABLE", "PDW_ID_List=[12]" );
	}

	@Test
	void pdwMetaInquiryByMetaValuePrintsEveryItem() {
		// Two arguments are taken as a meta name and value, and every matching item is printed.
		assertHas( testOp( "test.pdw.PDWMetaInquiry", "COLOR", "RED" ),
				"PDW ID: 12", "PDW ID: 14", "   Description = Work Light", "   COLOR = RED", "2 PDW item(s) found.",
				"Test Succeeded." );
		assertHas( serverLog(), "Meta=COLOR", "Value=RED" );
	}

	@Test
	void pdwMetaInquiryReportsNoItems() {
		// Finding no item is reported but is not a failure.
		assertHas( testOp( "test.pdw.PDWMetaInquiry", "COLOR", "PLAID" ),
				"No PDW items have COLOR = PLAID.", "Test Succeeded." );
	}

	@Test
	void pdwSearchPrintsTheIdsOfEachSearch() {
		// The search key is matched without regard to case: upc is sent as UPC, as the log check
		// shows.
		assertHas( testOp( "test.pdw.PDWSearch", "UCC", "611728" ), "PDW ID's:\n12\n13\n", "Test Succeeded." );
		assertHas( testOp( "test.pdw.PDWSearch", "upc", "012345678905" ), "PDW ID's:\n13\n", "Test Succeeded." );
		assertHas( serverLog(), "PDW_SEARCH expect=RESPONSE {UPC=012345678905}" );
		// INACTIVE takes no value and is sent as Inactive=1.
		assertHas( testOp( "test.pdw.PDWSearch", "INACTIVE" ), "PDW ID's:\n14\n15\n", "Test Succeeded." );
		assertHas( serverLog(), "PDW_SEARCH expect=RESPONSE {Inactive=1}" );
	}

	@Test
	void pdwSearchReportsNoItems() {
		// An empty search is not a failure here, unlike in the search-retrieve job below.
		assertHas( testOp( "test.pdw.PDWSearch", "UCC", "000000" ), "No PDW items match UCC 000000.", "Test Succeeded." );
	}

	@Test
	void pdwSearchRetrieveDownloadsTheFoundItems() {
		// The found IDs are passed to the download, which reports how many records it will send
		// before printing them.
		assertHas( testOp( "test.pdw.PDWSearchRetrieve", "611728" ),
				"Total records being sent: 2", "PDW ID: 12", "   TAB COST = 12.345 (01/06/2026)", "PDW ID: 13",
				"   MDT.IMAP_Price = 24.999 (01/09/2026)", "Total records downloaded: 2", "Test Succeeded." );
		assertHas( serverLog(), "PDW_SEARCH expect=RESPONSE {UCC=611728}", "PDW_DOWNLOAD expect=ANY {PDW_ID_List=[12, 13]}" );
	}

	@Test
	void pdwSearchRetrieveWithDisplayOffOnlyCounts() {
		// OFF as the second argument turns printing off, but records are still counted.
		String printed = testOp( "test.pdw.PDWSearchRetrieve", "611728", "OFF" );
		assertHas( printed, "Total records downloaded: 2", "Test Succeeded." );
		assertFalse( printed.contains( "PDW ID:" ), printed );
	}

	@Test
	void pdwSearchRetrieveFailsWhenNothingIsFound() {
		// An empty search fails this job.
		assertHas( testOp( "test.pdw.PDWSearchRetrieve", "000000" ), "No PDW items match UCC 000000.", "1 Tests Failed." );
		// The download request must not be sent when the search found nothing.
		assertFalse( serverLog().contains( "PDW_DOWNLOAD" ) );
	}

	@Test
	void pdwTestAddsUpdatesAndDeletesTheProduct() {
		assertHas( testOp( "test.pdw.PDWTest" ),
				"PDW ID 1001 added.", "PDW ID 1001 updated.", "PDW ID 1001 deleted.", "Test Succeeded." );
		// The memo appears in the log with ?? between its parts, so it is checked in two pieces.
		assertHas( serverLog(), "Description=New Test Part", "Memo=Lengthy verbose verbage ??",
				"prosaic description.??", "Description=Updated Test Part", "REQUEST PDW_DELETE expect=RESPONSE {PDW_ID=1001}" );
	}

	@Test
	void pdwTestStopsAtAnUnknownProduct() {
		assertHas( testOp( "test.pdw.PDWTest", "999" ),
				"INVALID_PDW_ID: PDW ID 999 does not exist. (PDW_UPDATE)", "1 Tests Failed." );
		// The failed update stops the job before the delete.
		assertFalse( serverLog().contains( "PDW_DELETE" ) );
	}

	@Test
	void pdwUpdateUploadsTheNewValues() {
		assertHas( testOp( "test.pdw.PDWUpdate", "12" ), "PDW ID 12 updated.", "Test Succeeded." );
		// Item 12 must be sent with the new description, price and cost.
		assertHas( serverLog(), "UPLOAD PDW_UPDATE expect=RESPONSE", "Description=Updated Test Part", "Price=25.75",
				"PDW_ID=12", "Cost=1.789" );
	}

	@Test
	void pdwUpdateWithoutAnIdPrintsTheSyntax() {
		// Without an ID the syntax is printed and the test fails.
		assertHas( testOp( "test.pdw.PDWUpdate" ), "Syntax is: PDWUpdate <pdw_id>", "1 Tests Failed." );
	}

	@Test
	void examplesInquireAndUpdateTheItem() {
		// For an existing item the fields print first, and both calls then return true.
		assertHas( run( Examples.class, "12" ), "Description: Cordless Drill",
				"Image URL:   http://images.example/pdw/12.jpg", "List Price:  129.99", "Inquiry: true", "Update: true" );
		assertHas( serverLog(), "REQUEST PDW expect=RESPONSE {PDW_ID=12}", "UPLOAD PDW_UPDATE expect=RESPONSE",
				"Description=Updated Test Part", "Price=25.75", "Cost=1.789" );
	}

	@Test
	void examplesReportAnUnknownItem() {
		// For an unknown ID each example prints the server's error with its transfer class, PDW or
		// PDW_UPDATE, and returns false. The update is still tried after the failed inquiry.
		assertHas( run( Examples.class, "999" ), "INVALID_PDW_ID: PDW ID 999 does not exist. (PDW)", "Inquiry: false",
				"INVALID_PDW_ID: PDW ID 999 does not exist. (PDW_UPDATE)", "Update: false" );
	}

}
