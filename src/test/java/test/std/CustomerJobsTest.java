package test.std;

import static prinovan.u2mv.test.Jobs.assertHas;
import static prinovan.u2mv.test.Jobs.testOp;

import org.junit.jupiter.api.Test;

class CustomerJobsTest {

	@Test
	void customerInquiryPrintsTheCustomer() {
		assertHas( testOp( "CustomerInquiry", "406" ),
				"Customer ID: 406", "ShipTo IDs:  407, 408", "   2 - North", "Test Succeeded." );
	}

	@Test
	void customerInquiryReportsAnUnknownCustomer() {
		assertHas( testOp( "CustomerInquiry", "999" ), "Customer 999 does not exist.", "1 Tests Failed." );
	}

}
