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
		assertHas( serverLog(), "UPLOAD ADD_CONTACT expect=RESPONSE", "Customer_ID=1", "Login=new_login", "Account_Access=1",
				"Phone_List=[{", "Email_Address=emailAddress", "HTML=1",
				"UPLOAD UPDATE_CONTACT expect=RESPONSE", "Contact_ID=5301", "First_Name=newFirstName", "Last_Name=newLastName" );
	}

	@Test
	void customerDownloadPrintsEachCustomer() {
		assertHas( testOp( "test.fishman.CustomerDownload", "3" ),
				"Total records being sent: 3", "Customer ID:      406", "Address2:         Suite 4",
				"Customer ID:      415", "Is ShipTo:        true", "Name:             Bolt Brothers", "Show Availablity: Y",
				"Cash Required:    true", "Total records downloaded: 3", "Test Succeeded." );
		assertHas( serverLog(), "REQUEST REFRESH_CUSTOMERS expect=ANY {Count=3}" );
	}

	@Test
	void customerDownloadWithoutACountOnlyCountsTheCustomers() {
		String printed = testOp( "test.fishman.CustomerDownload" );
		assertHas( printed, "Total records being sent: 12", "10 downloaded...", "Total records downloaded: 12", "Test Succeeded." );
		assertFalse( printed.contains( "Customer ID:" ), printed );
		assertHas( serverLog(), "REQUEST REFRESH_CUSTOMERS expect=ANY {}" );
	}

}
