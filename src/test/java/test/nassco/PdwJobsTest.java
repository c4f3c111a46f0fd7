/*
 * Checks that the PDW update job adds, updates and deletes item 1001, and that an unknown ID stops
 * it before any delete request.
 */
package test.nassco;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static prinovan.u2mv.test.Jobs.assertHas;
import static prinovan.u2mv.test.Jobs.serverLog;
import static prinovan.u2mv.test.Jobs.testOp;

import org.junit.jupiter.api.Test;

class PdwJobsTest {

	@Test
	void pdwUpdateAddsUpdatesAndDeletesTheProduct() {
		assertHas( testOp( "test.nassco.PDWUpdate" ),
				"PDW ID 1001 added.", "PDW ID 1001 updated.", "PDW ID 1001 deleted.", "Test Succeeded." );
		// The add and the update both go out as PDW_UPDATE requests; only the delete uses
		// PDW_DELETE.
		assertHas( serverLog(), "REQUEST PDW_UPDATE expect=RESPONSE", "Part_Number=AAAAAAAAAAA", "Master_Unit_Qty=1",
				"Description=Updated Test Part", "PDW_ID=1001", "REQUEST PDW_DELETE expect=RESPONSE {PDW_ID=1001}" );
	}

	@Test
	void pdwUpdateStopsAtAnUnknownProduct() {
		assertHas( testOp( "test.nassco.PDWUpdate", "999" ),
				"INVALID_PDW_ID: PDW ID 999 does not exist. (PDW_UPDATE)", "1 Tests Failed." );
		// The log read after the failed run must contain no PDW_DELETE.
		assertFalse( serverLog().contains( "PDW_DELETE" ) );
	}

}
