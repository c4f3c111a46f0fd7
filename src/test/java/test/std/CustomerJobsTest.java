/*
 * Drives the customer, contact and account jobs through testOp and checks the text each one
 * prints. For most jobs it then checks the request found in serverLog. Every job has a success
 * case, which expects "Test Succeeded.", and at least one failure case, such as an unknown ID or
 * missing words, which expects "1 Tests Failed.". Each expected log line pairs a verb, a server
 * program name and the expected reply kind with the decoded parameters, so it also pins which
 * program a job calls and how it names its fields.
 */
package test.std;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static prinovan.u2mv.test.Jobs.assertHas;
import static prinovan.u2mv.test.Jobs.serverLog;
import static prinovan.u2mv.test.Jobs.testOp;

import org.junit.jupiter.api.Test;

class CustomerJobsTest {

	@Test
	void accountHistoryListsTheLedger() {
		// The last column is a running balance: invoice S1001.001 leaves 412.50, and payment P5001
		// of 400.00 brings it to 412.50 - 400.00 = 12.50.
		assertHas( testOp( "AccountHistory", "406", "01/01/2026", "02/01/2026" ),
				"S1001.001 01/05/2026 Br-1 Invoice I 412.50 -0.00 412.50",
				"P5001 01/20/2026 Br-1 Payment  0.00 -400.00 12.50", "Test Succeeded." );
		// The two command-line dates reach the ledger request as Start_Date and End_Date in the
		// same form they were typed.
		assertHas( serverLog(), "REQUEST ACCOUNT_LEDGER expect=TABLE", "Customer_ID=406",
				"Start_Date=01/01/2026", "End_Date=02/01/2026" );
	}

	@Test
	void accountHistoryReportsAnUnknownCustomer() {
		// The dates are optional: with the customer ID alone the request is still made, and the
		// unknown customer comes back as a contingency that names the ACCOUNT_LEDGER program.
		assertHas( testOp( "AccountHistory", "999" ),
				"Contingency - INVALID_CUSTOMER: Customer 999 does not exist. (ACCOUNT_LEDGER)", "1 Tests Failed." );
	}

	@Test
	void accountHistoryWithoutACustomerPrintsTheSyntax() {
		assertHas( testOp( "AccountHistory" ), "Syntax is: AccountHistory <customer_id>", "1 Tests Failed." );
	}

	@Test
	void accountInquiryShowsTheTotalsAndInvoices() {
		// Each invoice row gives amount, paid and balance. S1001.001 gives 412.50 - 400.00 = 12.50
		// and is Current, while unpaid S1002.001 keeps its full 550.25 as 60+. Its date column
		// after 0.00 is empty where S1001.001 shows its payment date.
		assertHas( testOp( "AccountInquiry", "406" ),
				"Customer Name:      Acme Supply Co", "Over 30:            400.25", "6_Month_High:       2410.00",
				"Payment_Days:       28", "Last Payment Date:  01/20/2026",
				"S1001.001 01/05/2026 Br-1 PO-77 412.50 400.00 01/20/2026 I P 12.50 Current true",
				"S1002.001 11/28/2025 Br-2 PO-78 550.25 0.00  I P 550.25 60+ false", "Test Succeeded." );
		assertHas( serverLog(), "REQUEST ACCOUNT expect=HEADER_DETAIL {Customer_ID=406}" );
	}

	@Test
	void accountInquiryReportsAnUnknownCustomer() {
		assertHas( testOp( "AccountInquiry", "999" ),
				"Contingency - INVALID_CUSTOMER: Customer 999 does not exist. (ACCOUNT)", "1 Tests Failed." );
	}

	@Test
	void accountInquiryWithoutACustomerPrintsTheSyntax() {
		assertHas( testOp( "AccountInquiry" ), "Syntax is: AccountInquiry <customer_id>", "1 Tests Failed." );
	}

	@Test
	void contactInquiryPrintsTheContact() {
		// A value that spans several lines prints its later lines indented to line up under the
		// first line's value, as the second address line shows.
		assertHas( testOp( "ContactInquiry", "77" ),
				"Contact ID:     77", "Last Name:      Example", "   Address: 100 Main St\n            Suite 4",
				"   Phone Number: 303-555-0111", "   Email_Address: pat.home@mail.example", "   Credit Manager:       true",
				"   Order Limit:          2500.00", "   Account Manager Contact IDs: 80, 81",
				"AMEX xxxx-xxxx-xxxx-0005 0927 Pat Example  100 Main St 80202  EA-5003 2", "Test Succeeded." );
		assertHas( serverLog(), "REQUEST CONTACT expect=RESPONSE {Contact_ID=77}" );
	}

	@Test
	void contactInquiryLogsInWithLoginAndPassword() {
		// The keyword is accepted in either case: "login" here and "LOGIN" in the wrong-password
		// test both make the job send Login and Password in place of a Contact_ID.
		assertHas( testOp( "ContactInquiry", "login", "pat", "secret" ), "First Name:     Pat", "Test Succeeded." );
		assertHas( serverLog(), "REQUEST CONTACT expect=RESPONSE", "Login=pat", "Password=secret" );
	}

	@Test
	void contactInquiryRecoversALoginByEmail() {
		// RECOVER looks the contact up by email through the RECOVER_LOGIN program and prints the
		// recovered login and password with the contact.
		assertHas( testOp( "ContactInquiry", "RECOVER", "a@b.example" ),
				"Contact ID:     78", "   Using entity address.", "   Email_Address: a@b.example",
				"   Login:                lee", "   Password:             lee-pass", "Test Succeeded." );
		assertHas( serverLog(), "REQUEST RECOVER_LOGIN expect=RESPONSE {Email_Address=a@b.example}" );
	}

	@Test
	void contactInquiryReportsAnUnknownContact() {
		assertHas( testOp( "ContactInquiry", "999" ), "Contact 999 does not exist....", "1 Tests Failed." );
	}

	@Test
	void contactInquiryReportsAWrongPassword() {
		assertHas( testOp( "ContactInquiry", "LOGIN", "pat", "wrong" ), "Login or password is not valid....", "1 Tests Failed." );
	}

	@Test
	void contactInquiryReportsAnUnknownOrSharedEmail() {
		// No match and more than one match for a recovery email are separate failures with
		// separate messages, so both are checked.
		assertHas( testOp( "ContactInquiry", "RECOVER", "nobody@b.example" ),
				"No contact has the email address nobody@b.example....", "1 Tests Failed." );
		assertHas( testOp( "ContactInquiry", "RECOVER", "shared@b.example" ),
				"More than one contact has the email address shared@b.example....", "1 Tests Failed." );
	}

	@Test
	void contactInquiryWithTooFewWordsPrintsTheSyntax() {
		// LOGIN needs both a login and a password; with only the login the job prints its syntax.
		assertHas( testOp( "ContactInquiry", "LOGIN", "pat" ), "Syntax is: ContactInquiry", "1 Tests Failed." );
	}

	@Test
	void contactSubmitAddsUpdatesAndDeletesAContact() {
		// With no arguments the job runs a fixed sequence on a new contact. The add returns #5301;
		// the name and access-setting updates follow, then the delete. Each later step uses that
		// returned ID, as the Contact_ID=5301 and DELETE_CONTACT log lines show.
		assertHas( testOp( "ContactSubmit" ),
				"Contact #5301 added.", "Name updated...", "Access settings updated...", "Contact #5301 deleted.",
				"Test Succeeded." );
		assertHas( serverLog(), "UPLOAD ADD_CONTACT expect=RESPONSE", "Customer_ID=406", "Order_History_Access=1",
				"Address=[100 Sample St, Building C]", "Phone_No=987-654-3210", "Middle_Name=newMiddleName",
				"Contact_ID=5301", "Superuser=1", "Phone_No=987-654-9999", "Preference=Plain",
				"UPLOAD DELETE_CONTACT expect=RESPONSE {Contact_ID=5301}" );
	}

	@Test
	void contactSubmitRunsTheCreditCardSteps() {
		// A contact ID plus ccOnly runs only the card steps, each using the ID the previous reply
		// handed back. The setup returns 8801, and ELEMENT_ACCOUNT with Setup_ID=8801 yields
		// account EA-8801. That account is then attached, updated with Expire_Date=1222 and
		// removed with Delete=1 through SUBMIT_CONTACT_CC.
		assertHas( testOp( "ContactSubmit", "77", "ccOnly" ),
				"Setup ID: 8801", "Element Account ID is: EA-8801...", "Credit card account EA-8801 attached to contact 77...",
				"Credit card account EA-8801 updated...", "Credit card account EA-8801 deleted.", "Test Succeeded." );
		assertHas( serverLog(), "UPLOAD SETUP_ELEMENT_ACCOUNT expect=RESPONSE {Contact_ID=77", "Name=Jane Sample",
				"Return_URL=http://www.test-host.example/test/urlparametertest.php",
				"UPLOAD ELEMENT_ACCOUNT expect=RESPONSE {Setup_ID=8801", "UPLOAD SUBMIT_CONTACT_CC expect=RESPONSE",
				"Credit_Card={Element_Acct_ID=EA-8801", "Expire_Date=1222", "Delete=1" );
	}

	@Test
	void contactSubmitReportsAnUnknownContact() {
		// The unknown contact is caught by the first card step, so the error names
		// SETUP_ELEMENT_ACCOUNT; "CCOnly" here and "ccOnly" above are both accepted.
		assertHas( testOp( "ContactSubmit", "999", "CCOnly" ),
				"INVALID_CONTACT: Contact 999 does not exist. (SETUP_ELEMENT_ACCOUNT)", "1 Tests Failed." );
	}

	@Test
	void customerInquiryPrintsTheCustomer() {
		// The fragments pin lists joined by commas, card numbers masked down to their last four
		// digits followed by the expiry, and multi-line values such as the ship vias, whose second
		// line is indented under the first.
		assertHas( testOp( "CustomerInquiry", "406" ),
				"Customer ID: 406", "ShipTo IDs:  407, 408", "Default PO:          BLANKET-26", "   2 - North",
				"Inside Salesperson: JS - Jo Sample", "   Exempt No: EX-1002   Code: M   Area: AUR   State: CO   Expire Date: 06/30/2027",
				"Type: CREDIT Text: Call before\nreleasing orders", "MC xxxx-xxxx-xxxx-4444 0328",
				"   Valid Ship Vias:      UPS\n                         WILL CALL", "   Territory: T5", "Test Succeeded." );
	}

	@Test
	void customerInquiryReportsAnUnknownCustomer() {
		assertHas( testOp( "CustomerInquiry", "999" ), "Customer 999 does not exist.", "1 Tests Failed." );
	}

	@Test
	void customerInquiryWithoutACustomerPrintsTheSyntax() {
		assertHas( testOp( "CustomerInquiry" ), "Syntax is: CustomerInquiry <customer_id>", "1 Tests Failed." );
	}

	@Test
	void customerSearchListsTheMatches() {
		// Words after the search text are keyword-value pairs: CITY denver becomes City=denver.
		// The bill-to and ship-to filters, which the command does not give, are sent as 0.
		assertHas( testOp( "CustomerSearch", "acme", "CITY", "denver" ),
				"Customer ID: 406   Name: Acme Supply Co   Index: 1", "Customer ID: 412   Name: Acme Tool Rental   Index: 2",
				"Test Succeeded." );
		assertHas( serverLog(), "REQUEST CUSTOMER_SEARCH expect=TABLE", "Search=acme", "City=denver", "BillTo_Only=0", "ShipTo_Only=0" );
	}

	@Test
	void customerSearchReportsNoMatch() {
		// A search with no match gets a NO_ITEMS contingency from the server, which the job
		// reports as a failure.
		assertHas( testOp( "CustomerSearch", "zzz" ),
				"Contingency - NO_ITEMS: No customers match. (CUSTOMER_SEARCH)", "1 Tests Failed." );
	}

	@Test
	void customerSearchWithoutWordsPrintsTheSyntax() {
		assertHas( testOp( "CustomerSearch" ), "Syntax is: CustomerSearch", "1 Tests Failed." );
	}

	@Test
	void customerSubmitAddsAndUpdatesACustomer() {
		// The job adds customer 5120, reads it back with a CUSTOMER request keyed by that new ID,
		// then sends the updates. The Auth_Users entry with an empty Amount shows that a blank
		// amount is still sent as a field.
		assertHas( testOp( "CustomerSubmit" ),
				"Customer #5120 added.", "Customer #5120 updated.", "Settings updated...", "Phone and email updated...",
				"Test Succeeded." );
		assertHas( serverLog(), "UPLOAD ADD_CUSTOMER expect=RESPONSE", "BillTo_ID=406", "Is_ShipTo=1",
				"Outside_Salesperson_ID=HOUSE", "Auth_Users=[{Name=Jane Byer, Amount=}, {Name=Joe Byer, Amount=7500}]",
				"REQUEST CUSTOMER expect=RESPONSE {Customer_ID=5120}", "Name=Acme Supply Co - Updated",
				"Address=[200 Sample St, Building XYZ]", "Invc_Sel_Code=SUPER", "Contact=Accounts Payable" );
	}

	@Test
	void customerSubmitRunsTheCreditCardSteps() {
		// The customer card flow follows the contact one, but it attaches the account through
		// SUBMIT_CUSTOMER_CC with Customer_ID=406.
		assertHas( testOp( "CustomerSubmit", "406", "CCOnly" ),
				"Setup ID: 8801", "Credit card account EA-8801 attached to customer 406...", "Credit card account EA-8801 deleted.",
				"Test Succeeded." );
		assertHas( serverLog(), "UPLOAD SETUP_ELEMENT_ACCOUNT expect=RESPONSE {Customer_ID=406", "Name=Sam Sample",
				"Return_URL=http://www.shop.example/test/prinovan/urlparametertest.php", "UPLOAD SUBMIT_CUSTOMER_CC expect=RESPONSE",
				"Customer_ID=406", "Credit_Card={Element_Acct_ID=EA-8801", "Expire_Date=1222", "Delete=1" );
	}

	@Test
	void customerSubmitReportsAnUnknownCustomer() {
		assertHas( testOp( "CustomerSubmit", "999", "CCOnly" ),
				"INVALID_CUSTOMER: Customer 999 does not exist. (SETUP_ELEMENT_ACCOUNT)", "1 Tests Failed." );
	}

	@Test
	void massCustomerInquiryShowsTheShipTosAndContacts() {
		// SHIPTOS and CONTACTS become Include_Shiptos=1 and Include_Contacts=1 on a
		// table-collection request. The printout has three sections: the bill-to, each ship-to
		// with its BillTo ID, and the contacts.
		assertHas( testOp( "MassCustomerInquiry", "406", "SHIPTOS", "CONTACTS" ),
				"Bill-to Customer", "Customer ID: 406", "ShipTo IDs:  407, 408", "   Available Credit:  3250.50",
				"Ship-to Customers", "Customer ID: 408\nBillTo ID:   406", "Name:       Acme South Yard",
				"Contacts", "Contact ID:     78", "First Name:     Lee", "Test Succeeded." );
		assertHas( serverLog(), "REQUEST MASS_CUSTOMER expect=TABLE_COLLECTION", "Customer_ID=406",
				"Include_Shiptos=1", "Include_Contacts=1" );
	}

	@Test
	void massCustomerInquiryWithNoShipTosShowsOnlyTheContacts() {
		// The printed text is kept so the test can check that the ship-to heading is absent when
		// SHIPTOS is not given; lowercase "contacts" still selects the contacts.
		String printed = testOp( "MassCustomerInquiry", "406", "contacts" );
		assertHas( printed, "Bill-to Customer", "Contacts", "Contact ID:     77", "Test Succeeded." );
		assertFalse( printed.contains( "Ship-to Customers" ), printed );
	}

	@Test
	void massCustomerInquiryReportsAnUnknownCustomer() {
		assertHas( testOp( "MassCustomerInquiry", "999" ), "Customer 999 does not exist....", "1 Tests Failed." );
	}

	@Test
	void massCustomerInquiryWithoutACustomerPrintsTheSyntax() {
		assertHas( testOp( "MassCustomerInquiry" ), "Syntax is: MassCustomerInquiry <customer_id>", "1 Tests Failed." );
	}

}
