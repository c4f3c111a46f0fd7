/*
 * Checks the new contact submit job. With no arguments it adds, updates, changes phone and email,
 * and deletes one contact. With a contact and CCOnly it sets up a card account, attaches it and
 * deletes it, and with an unknown contact it fails on the update.
 */
package test.nassco;

import static prinovan.u2mv.test.Jobs.assertHas;
import static prinovan.u2mv.test.Jobs.serverLog;
import static prinovan.u2mv.test.Jobs.testOp;

import org.junit.jupiter.api.Test;

class CustomerJobsTest {

	@Test
	void newContactSubmitAddsUpdatesAndDeletesAContact() {
		assertHas( testOp( "test.nassco.NewContactSubmit" ),
				"Contact #5301 added.", "Contact #5301 updated.", "Phone and email updated...", "Contact #5301 deleted.",
				"Test Succeeded." );
		// The add sends one login, phone and email. The later uploads target Contact_ID 5301 with
		// a new title, address, password and credit manager flag, and replace a phone and an email
		// by index.
		assertHas( serverLog(), "UPLOAD ADD_CONTACT expect=RESPONSE", "Customer_ID=406", "Login=login",
				"Phone_No=987-654-3212", "Email_Address=email3@domain.com", "Title=newTitle", "Contact_ID=5301",
				"Address=[999999 Way Outthere Rd, Suite 215]", "Password=newPassword", "Credit_Manager=1",
				"Phone_No=987-654-9999", "Index=3", "Email_Address=email1@Domain.com",
				"UPLOAD DELETE_CONTACT expect=RESPONSE {Contact_ID=5301}" );
	}

	@Test
	void newContactSubmitRunsTheCreditCardSteps() {
		// Each card step feeds the next: the setup ID 8801 names the account request, and the
		// account ID it returns is attached to contact 77 and then deleted.
		assertHas( testOp( "test.nassco.NewContactSubmit", "77", "CCOnly" ),
				"Setup ID: 8801", "Redirect user to: https://pay.example/hosted?setup=8801...", "Element Account ID is: EA-8801...",
				"Credit card account EA-8801 attached to contact 77...", "Credit card account EA-8801 deleted.", "Test Succeeded." );
		// Expire_Date is sent as four digits, and the last card upload carries Delete=1.
		assertHas( serverLog(), "UPLOAD SETUP_ELEMENT_ACCOUNT expect=RESPONSE {Contact_ID=77", "Name=Card DeHolder Jr",
				"Return_URL=http://www.testsite.example/test/urlparametertest.php",
				"UPLOAD ELEMENT_ACCOUNT expect=RESPONSE {Setup_ID=8801", "UPLOAD SUBMIT_CONTACT_CC expect=RESPONSE",
				"Credit_Card={Element_Acct_ID=EA-8801", "Expire_Date=1222", "Delete=1" );
	}

	@Test
	void newContactSubmitReportsAnUnknownContact() {
		assertHas( testOp( "test.nassco.NewContactSubmit", "999" ),
				"INVALID_CONTACT: Contact 999 does not exist. (UPDATE_CONTACT)", "1 Tests Failed." );
	}

}
