/*
 * Checks the PDW jobs that load, search and download items. PDWLoad uploads one meta value for an
 * item found by ID or by UCC. The search-retrieve jobs search by UCC and then download the hits,
 * and PDWQuery prints each item or notes that it has not changed.
 */
package test.dolan;

import static prinovan.u2mv.test.Jobs.assertHas;
import static prinovan.u2mv.test.Jobs.run;
import static prinovan.u2mv.test.Jobs.serverLog;
import static prinovan.u2mv.test.Jobs.testOp;

import org.junit.jupiter.api.Test;

class PdwJobsTest {

	@Test
	void pdwLoadUploadsTheKeyAndMetaValues() {
		assertHas( testOp( "test.dolan.PDWLoad", "PDW_ID", "13", "COLOR", "=", "RED" ),
				"PDW ID 13 updated.", "Test Succeeded." );
		// Allow_Create=0 in the upload shows that the load only updates an existing item.
		assertHas( serverLog(), "UPLOAD PDW_UPDATE expect=RESPONSE", "COLOR=RED", "Allow_Create=0", "Key={PDW_ID=13}" );
		// When looked up by UCC 611728, the item updated is PDW ID 12.
		assertHas( testOp( "test.dolan.PDWLoad", "UCC", "611728", "WIDTH", "=", "12in" ), "PDW ID 12 updated.", "Test Succeeded." );
	}

	@Test
	void pdwLoadWithoutAMetaValuePrintsTheSyntax() {
		// Without the meta name, operator and value, the job prints its syntax and fails.
		assertHas( testOp( "test.dolan.PDWLoad", "PDW_ID", "12" ), "Syntax is: PDWLOAD", "1 Tests Failed." );
	}

	@Test
	void pdwSearchRetrieveTestDownloadsTheFoundItems() {
		assertHas( testOp( "test.dolan.PDWSearchRetrieve" ),
				"PDW ID: 12", "   TAB COST = 12.345 (01/06/2026)", "PDW ID: 13", "   Description = Drill Bit Set (01/08/2026)",
				"Total records downloaded: 2", "Test Succeeded." );
		// The IDs the search finds, 12 and 13, are sent on as the list for the download request.
		assertHas( serverLog(), "PDW_SEARCH expect=RESPONSE {UCC=611728}", "PDW_DOWNLOAD expect=ANY {PDW_ID_List=[12, 13]}" );
	}

	@Test
	void pdwSearchRetrieveMainDownloadsTheFoundItems() {
		assertHas( run( PDWSearchRetrieve.class ),
				"Searching PDW...", "PDW ID: 12", "   MDT.Sale_Price = N/A (01/07/2026)", "PDW ID: 13",
				"Total records downloaded: 2" );
		assertHas( serverLog(), "PDW_DOWNLOAD expect=ANY {PDW_ID_List=[12, 13]}" );
	}

	@Test
	void pdwQueryPrintsEachItemOrItsState() {
		assertHas( run( PDWQuery.class ),
				"PDW ID: 12", "   Description = Cordless Drill (01/05/2026)", "PDW ID: 13", "This item has not changed.",
				"Total records downloaded: 2" );
		// The same UCC search and download pair as the search-retrieve jobs must appear in the
		// log.
		assertHas( serverLog(), "PDW_SEARCH expect=RESPONSE {UCC=611728}", "PDW_DOWNLOAD expect=ANY {PDW_ID_List=[12, 13]}" );
	}

}
