/*
 * Runs the contact and customer update jobs by full class name. It checks the printed steps and
 * the uploaded fields, then the failures for an unknown ID and for a missing ID.
 */
package test.ufo;

import static prinovan.u2mv.test.Jobs.assertHas;
import static prinovan.u2mv.test.Jobs.serverLog;
import static prinovan.u2mv.test.Jobs.testOp;

import org.junit.jupiter.api.Test;

class CustomerJobsTest {

	@Test
	void contactUpdateSendsTheNameThenPhonesAndEmails() {
		// The name update is printed before the phone and email update. The upload carries
		// Changed_By=WEBTEST, the new name, phone and email values, and a Delete=1 flag.
		assertHas( testOp( "test.ufo.ContactUpdate", "77" ),
				"Contact #77 updated.", "Name updated...", "Phone and email updated...", "Test Succeeded." );
		assertHas( serverLog(), "UPLOAD UPDATE_CONTACT expect=RESPONSE", "Contact_ID=77", "Changed_By=WEBTEST",
				"First_Name=newFirstName", "Phone_No=newPhoneNo", "Email_Address=email2@domain.example", "Delete=1" );
	}

	@Test
	void contactUpdateReportsAnUnknownContact() {
		assertHas( testOp( "test.ufo.ContactUpdate", "999" ),
				"INVALID_CONTACT: Contact 999 does not exist. (UPDATE_CONTACT)", "1 Tests Failed." );
	}

	@Test
	void contactUpdateWithoutAContactPrintsTheSyntax() {
		assertHas( testOp( "test.ufo.ContactUpdate" ), "Syntax is: ContactUpdate <contact_id>", "1 Tests Failed." );
	}

	@Test
	void customerUpdateSendsTheAddressThenPhonesAndEmails() {
		assertHas( testOp( "test.ufo.CustomerUpdate", "406" ),
				"Customer #406 updated.", "Address updated...", "Phone and email updated...", "Test Succeeded." );
		// Phone_List is positional: three blank entries come before the Accounts Payable phone, so
		// that phone sits in the fourth slot.
		assertHas( serverLog(), "UPLOAD UPDATE_CUSTOMER expect=RESPONSE", "Customer_ID=406", "Changed_By=WEBTEST",
				"Address=[100 Example St, Building XYZ]", "City=Sampletown",
				"Phone_List=[{Contact=, Phone_No=}, {Contact=, Phone_No=}, {Contact=, Phone_No=}, {Contact=Accounts Payable, Phone_No=666-666-6666}]" );
	}

	@Test
	void customerUpdateReportsAnUnknownCustomer() {
		assertHas( testOp( "test.ufo.CustomerUpdate", "999" ),
				"INVALID_CUSTOMER: Customer 999 does not exist. (UPDATE_CUSTOMER)", "1 Tests Failed." );
	}

	@Test
	void customerUpdateWithoutACustomerPrintsTheSyntax() {
		assertHas( testOp( "test.ufo.CustomerUpdate" ), "Syntax is: CustomerUpdate <customer_id>", "1 Tests Failed." );
	}

}
