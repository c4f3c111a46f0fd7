package prinovan.u2mv.test;

import static prinovan.u2mv.test.Jobs.assertHas;
import static prinovan.u2mv.test.Jobs.testOp;

import org.junit.jupiter.api.Test;

class ProductJobsTest {

	@Test
	void requestARPrintsTheSummaryAndEachOpenInvoice() {
		assertHas( testOp( "RequestAR", "460" ), "Open Receivables for Acme Supply Co", "30+: 300.50 ",
				"Credit_Available: 3324.25 ", "S1001.001 12/10/2025 450.50 300.50 30+ ",
				"S0988.002 11/05/2025 150.00 150.00 60+ ", "Test Succeeded." );
		assertHas( Jobs.serverLog(), "REQUEST OPEN_AR:TEST expect=HEADER_DETAIL {Customer_ID=460}" );
	}

	@Test
	void requestARFailsForAnUnknownCustomer() {
		assertHas( testOp( "RequestAR", "999" ), "RequestAR test failed", "1 Tests Failed." );
	}

}
