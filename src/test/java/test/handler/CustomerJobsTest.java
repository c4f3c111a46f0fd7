/*
 * Checks the contact and customer handler tests. With a count of 5 each user or customer is
 * printed with its fields. With 0 the download is refused, its message is printed and the test
 * fails.
 */
package test.handler;

import static prinovan.u2mv.test.Jobs.assertHas;
import static prinovan.u2mv.test.Jobs.serverLog;
import static prinovan.u2mv.test.Jobs.testOp;

import org.junit.jupiter.api.Test;

class CustomerJobsTest {

	@Test
	void contactHandlerTestPrintsEveryUser() {
		assertHas( testOp( "test.handler.ContactHandlerTest", "5" ),
				"User_ID:         77", "Customer ID:     406", "Login:           pat", "Administrator:   Y",
				"User_ID:         78", "Password:        lee-pass", "Edit_ShipTos:    N", "Test Succeeded." );
		// The count argument is passed to the request as Count.
		assertHas( serverLog(), "REQUEST REFRESH_USERS expect=ANY {Count=5}" );
	}

	@Test
	void contactHandlerTestReportsARefusedDownload() {
		// A count of 0 gets the refusal message and one failed test.
		assertHas( testOp( "test.handler.ContactHandlerTest", "0" ), "No user logins to send.", "1 Tests Failed." );
	}

	@Test
	void customerHandlerTestPrintsEveryCustomer() {
		assertHas( testOp( "test.handler.CustomerHandlerTest", "5" ),
				"Customer ID:   406", "Is BillTo:     true", "City:          Denver", "Customer ID:   407",
				"BillTo ID:     406", "Customer ID:   415", "Email:         info@bolt.example", "Test Succeeded." );
		assertHas( serverLog(), "REQUEST REFRESH_CUSTOMERS expect=ANY {Count=5}" );
	}

	@Test
	void customerHandlerTestReportsARefusedDownload() {
		// The customer test fails the same way as the contact test, with its own refusal message.
		assertHas( testOp( "test.handler.CustomerHandlerTest", "0" ), "No customers to send.", "1 Tests Failed." );
	}

}
