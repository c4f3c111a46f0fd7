/*
 * Checks the contact submit and customer download jobs. The contact is added and then updated
 * under the same number. The download prints each customer only when a count is given, and
 * otherwise just counts them.
 */
package test.fishman;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static prinovan.u2mv.test.Jobs.assertHas;
import static prinovan.u2mv.test.Jobs.serverLog;
import static prinovan.u2mv.test.Jobs.testOp;

import org.junit.jupiter.api.Test;

class CustomerJobsTest {

	@Test
	void contactSubmitAddsThenUpdatesTheContact() {
		assertHas( testOp( "test.fishman.ContactSubmit" ), "Contact #5301 added.", "Contact #5301 updated.", "Test Succeeded." );
		// One log holds both uploads: the add with the contact's phone list, then the update keyed
		// by the new Contact_ID 5301.
		assertHas( serverLog(), "UPLOAD ADD_CONTACT expect=RESPONSE", "Customer_ID=1", "Login=new_login", "Account_Access=1",
				"Phone_List=[{", "Email_Address=emailAddress", "HTML=1",
				"UPLOAD UPDATE_CONTACT expect=RESPONSE", "Contact_ID=5301", "First_Name=newFirstName", "Last_Name=newLastName" );
	}

	@Test
	void customerDownloadPrintsEachCustomer() {
		String printed = testOp( "test.fishman.CustomerDownload", "2" );
		assertHas( printed, "Total records being sent: 2", "Customer ID:      406", "Address2:         Suite 4",
				"Customer ID:      407", "Is ShipTo:        true", "Name:             Acme North Yard", "Show Availablity: Y",
				"Cash Required:    false", "Total records downloaded: 2", "Test Succeeded." );
		// With a count of 2 only the first two customers are printed, so a later customer's name
		// must be absent.
		assertFalse( printed.contains( "Bolt Brothers" ), printed );
		assertHas( serverLog(), "REQUEST REFRESH_CUSTOMERS expect=ANY {Count=2}" );
	}

	@Test
	void customerDownloadWithoutACountOnlyCountsTheCustomers() {
		// With no count the request goes out with empty parameters, and all 12 customers are sent
		// with a progress line at 10.
		String printed = testOp( "test.fishman.CustomerDownload" );
		assertHas( printed, "Total records being sent: 12", "10 downloaded...", "Total records downloaded: 12", "Test Succeeded." );
		// The absence of Customer ID lines shows the records were counted, not printed.
		assertFalse( printed.contains( "Customer ID:" ), printed );
		assertHas( serverLog(), "REQUEST REFRESH_CUSTOMERS expect=ANY {}" );
	}

}
