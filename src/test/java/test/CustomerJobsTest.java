/*
 * Runs the ContactAddressSubmit and CustomerRepeatTest tests through TestOp. It checks the printed
 * output and the server log for a known contact, an unknown one and a missing argument.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static prinovan.u2mv.test.Jobs.assertHas;
import static prinovan.u2mv.test.Jobs.runWithInput;
import static prinovan.u2mv.test.Jobs.serverLog;
import static prinovan.u2mv.test.Jobs.testOp;

import org.junit.jupiter.api.Test;

import prinovan.u2mv.test.TestOp;

class CustomerJobsTest {

	@Test
	void contactAddressSubmitUploadsTheAddress() {
		assertHas( testOp( "test.ContactAddressSubmit", "77" ), "Contact #77 updated.", "Address updated...", "Test Succeeded." );
		assertHas( serverLog(), "UPLOAD UPDATE_CONTACT expect=RESPONSE", "Contact_ID=77", "Changed_By=WEBSITE",
				"Address=[999999 Way Outthere Rd, Suite 215]", "City=Denver", "Zip=80210" );
	}

	@Test
	void contactAddressSubmitReportsAnUnknownContact() {
		assertHas( testOp( "test.ContactAddressSubmit", "999" ),
				"INVALID_CONTACT: Contact 999 does not exist. (UPDATE_CONTACT)", "1 Tests Failed." );
	}

	@Test
	void contactAddressSubmitWithoutAContactSendsNothing() {
		assertHas( testOp( "test.ContactAddressSubmit" ), "test.ContactAddressSubmit test failed", "1 Tests Failed." );
		// Without a contact argument the test fails before sending anything, so this run's log has
		// no UPDATE_CONTACT.
		assertFalse( serverLog().contains( "UPDATE_CONTACT" ) );
	}

	@Test
	void customerRepeatTestReadsTenCustomersOnePerEnter() {
		String printed = runWithInput( "\n".repeat( 10 ), TestOp.class, "test.CustomerRepeatTest" );
		// Ten newlines answer ten prompts; split with limit -1 yields one more piece than there
		// are matches, hence 11 for ten prompts and ten requests.
		assertEquals( 11, printed.split( "Press ENTER to retrieve customer\\.\\.\\.", -1 ).length, printed );
		assertHas( printed, "Sending inquiry for customer 59051...", "Customer ID: 59051", "Name:       Acme Supply Co",
				"   Territory: T5", "Customer ID: 51748", "Finished.", "Test Succeeded." );
		assertEquals( 11, serverLog().split( "REQUEST CUSTOMER expect=RESPONSE", -1 ).length );
		assertHas( serverLog(), "{Customer_ID=59051}", "{Customer_ID=51748}" );
	}

}
