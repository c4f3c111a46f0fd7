/*
 * Runs an interactive contact round trip against the server. It adds a contact built from fixed
 * sample data, or reuses a contact ID given on the command line, then sends a series of partial
 * updates and finally deletes the contact it created. With the CCOnly flag it instead runs a
 * credit card sequence that sets up an account, attaches it to the contact, updates it and deletes
 * it. The static contactID is the shared state: run or addContact sets it, and every later update,
 * delete and card submission reads it. Every request goes through sendUpload, which takes one
 * pooled connection per call.
 */
package test.std;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.Logging;
import prinovan.u2mv.result.DataResult;
import prinovan.u2mv.result.ResponseResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

public class ContactSubmit extends OperationTest {

	/**
	 * Static, so it is shared by every method and every instance. It must be set by run or
	 * addContact before any update, delete or card call, because those calls send it as it stands.
	 */
	private static int contactID;
	
	public boolean run(String[] args) {
		int customerID = params.getInt("customerID", 1);
		boolean delete = false;
		boolean ccOnly = false;
		// args[0] is not read here. A second argument is taken as an existing contact ID, and a
		// third is compared case-insensitively with CCOnly. On this path delete stays false, so a
		// contact supplied by the user is not deleted at the end.
		if (args.length > 1) {
			contactID = Convert.toInt(args[1]);
			ccOnly = (args.length > 2 && args[2].equalsIgnoreCase("CCOnly"));
		}
		else {
			// Without a contact ID, a new contact is added from mapContact. delete is set only
			// after the add succeeds, so only a contact created by this run is removed at the end.
			if (!addContact(mapContact(customerID)))
				return false;
			delete = true;
			
			waitKey("Press any key");
		}
		// The card test returns directly, which skips the four updates and the delete. ccOnly can
		// only be true when an ID was supplied.
		if (ccOnly)
			return testContactCC();
		
		// Each update sends only the fields it changes, and the run stops at the first failure.
		// Returning early also skips the delete, so a contact added above stays on the server.
		if (!updateContact(testName()))
			return false;

		waitKey("Name updated");
		
		if (!updateContact(testAddress()))
			return false;
		
		waitKey("Address updated");

		if (!updateContact(testAccess()))
			return false;
		
		waitKey("Access settings updated");
		
		if (!updateContact(testPhoneEmail()))
			return false;
		
		waitKey("Phone and email updated");
		
		if (delete)
			if (!deleteContact())
				return false;
 
		return true;
	}

	public boolean addContact(Map<String, Object> contact) {
		try {
			// The response must carry Contact_ID. It is stored in the static field so that the
			// later steps address the new contact.
			DataResult result = sendUpload("ADD_CONTACT", contact);
			contactID = result.getInt("Contact_ID");
			
			out.println("Contact #" + contactID + " added.");
			out.println();
			return true;
		}
		// Respond appropriately to invalid_password error
		catch (Contingency c) {
			// For these two codes only the plain message is printed; any other code prints the
			// full message. Either way false is returned, and contactID keeps its previous value
			// when sendUpload throws.
			if (c.getCode().equals("DUPLICATE_LOGIN") || c.getCode().equals("INVALID_PASSWORD"))
				out.println(c.getMessage());
			else
				out.println(c.getFullMessage());
			
			return false;
		}
	}
	
	public boolean updateContact(Map<String, Object> contact) {
		// The caller's map is changed in place: Contact_ID and Changed_By are added or overwritten
		// before sending, which is why the test builders leave them out.
		contact.put("Contact_ID", contactID);
		contact.put("Changed_By", "WEBSITE");
		try {
			sendUpload("UPDATE_CONTACT", contact);
			
			out.println("Contact #" + contactID + " updated.");
			out.println();
			return true;
		}
		catch (Contingency c) {
			out.println(c.getFullMessage());
			return false;
		}
	}
	
	public boolean deleteContact() {
		// The delete request carries only Contact_ID. Unlike add and update, a failure here is
		// logged through Logging rather than printed.
		HashMap<String, Object> contact = new HashMap<String, Object>();
		contact.put("Contact_ID", contactID);
		
		try {
			sendUpload("DELETE_CONTACT", contact);
			
			out.println("Contact #" + contactID + " deleted.");
			out.println();
			return true;
		} catch (Contingency c) {
			Logging.logException(c);
			return false;
		}
	}
	
	/**
	 * Builds the full add payload, with nested maps for Access_Control and Contact_Address and
	 * lists for phones and emails. Changed_By is put here because addContact, unlike
	 * updateContact, adds nothing to the map.
	 */
	public static HashMap<String, Object> mapContact(int customerID) {
		HashMap<String, Object> contact = new HashMap<String, Object>();
		contact.put("Customer_ID", customerID);
		contact.put("First_Name", "firstName");
		contact.put("Last_Name", "lastName");
		contact.put("Middle_Name", "middleName");
		contact.put("Title", "title");
		contact.put("Salutation", "salutation");
		contact.put("Classification", "classification");
		
		HashMap<String, Object> access = new HashMap<String, Object>();
		access.put("Login", "login");
		access.put("Password", "password");
		access.put("Superuser", false);
		access.put("Account_Access", true);
		access.put("Order_History_Access", true);
		access.put("Create_ShipTos", true);
		access.put("Edit_ShipTos", true);
		access.put("Modify_Non_Web_Bids", false);
		access.put("Credit_Manager", false);
		access.put("Override_Ship_Branch", false);
		access.put("Job_Mgmt_Login", false);
		access.put("Order_Limit", "");
		access.put("Remote_Access_Method", "");
		contact.put("Access_Control", access);
		
		HashMap<String, Object> contactAddress = new HashMap<String, Object>();
		contactAddress.put("Address", Arrays.asList("100 Sample St", "Building C"));
		contactAddress.put("City", "Palisade");
		contactAddress.put("State", "CO");
		contactAddress.put("Zip", "81526");
		contact.put("Contact_Address", contactAddress);
		
		ArrayList<Map<String, Object>> phoneList = new ArrayList<Map<String, Object>>();
		int phoneCount= 3;
		// Creates three phone entries whose numbers are suffixed by the loop index: 987-654-3210,
		// 987-654-3211 and 987-654-3212.
		for (int elem = 0; elem < phoneCount; ++elem) {
			HashMap<String, Object> phone = new HashMap<String, Object>();
			phone.put("Phone_No", "987-654-321"+elem);
			phone.put("Code", "Cell");
			phone.put("Description", "description");
			phoneList.add(phone);
		}
		contact.put("Phone_List", phoneList);
		
		ArrayList<Map<String, Object>> emailList = new ArrayList<Map<String, Object>>();
		int emailCount= 3;
		// Numbering starts at 1 because of elem+1, which gives email1, email2 and email3 at the
		// sample domain.
		for (int elem = 0; elem < emailCount; ++elem) {
			HashMap<String, Object> email = new HashMap<String, Object>();
			String emailAddress = "email" + (elem+1) + "@domain.com";
			email.put("Email_Address", emailAddress);
			email.put("Type", "Business");
			email.put("Preference", "HTML");
			emailList.add(email);
		}
		contact.put("Email_List", emailList);
		
		contact.put("Changed_By", "WEBSITE");
		
		return contact;
	}
	
	/**
	 * Returns a partial map holding only the fields to change; updateContact fills in the ID and
	 * Changed_By.
	 */
	private Map<String,Object> testName() {
		Map<String,Object> contact = new HashMap<String,Object>();
		contact.put("Title","newTitle");
		contact.put("First_Name", "newFirstName");
		contact.put("Middle_Name", "newMiddleName");
		
		return contact;
	}
	
	private Map<String,Object> testAddress() {
		Map<String,Object> contact = new HashMap<String,Object>();
		
		HashMap<String, Object> contactAddress = new HashMap<String, Object>();
		contactAddress.put("Address", Arrays.asList("999999 Way Outthere Rd", "Suite 215"));
		contactAddress.put("City", "Palisade");
		contactAddress.put("State", "CO");
		contactAddress.put("Zip", "81526");
		contact.put("Contact_Address", contactAddress);
		
		return contact;
	}
	
	/**
	 * Sends a new password and inverts every flag listed here relative to mapContact. Login,
	 * Order_Limit and Remote_Access_Method are left out of this map.
	 */
	private Map<String,Object> testAccess() {
		Map<String,Object> contact = new HashMap<String,Object>();
		HashMap<String, Object> access = new HashMap<String, Object>();
		access.put("Password", "newPassword");
		
		access.put("Superuser", true);
		access.put("Account_Access", false);
		access.put("Order_History_Access", false);
		access.put("Create_ShipTos", false);
		access.put("Edit_ShipTos", false);
		access.put("Modify_Non_Web_Bids", true);
		access.put("Override_Ship_Branch", true);
		access.put("Credit_Manager", true);
		access.put("Job_Mgmt_Login", true);
		contact.put("Access_Control", access);
		
		return contact;

	}
	
	private Map<String,Object> testPhoneEmail() {
		Map<String,Object> contact = new HashMap<String,Object>();
	
		ArrayList<Map<String, Object>> phoneList = new ArrayList<Map<String, Object>>();
		// The first phone entry has no Index key and carries full values; the second carries only
		// Index 3 and Delete true.
		HashMap<String, Object> phone = new HashMap<String, Object>();
		phone.put("Phone_No", "987-654-9999");
		phone.put("Code", "Office");
		phone.put("Description", "Additional");
		phoneList.add(phone);
		
		phone = new HashMap<String, Object>();

		phone.put("Index",3);
		phone.put("Delete", true);
		phoneList.add(phone);
		contact.put("Phone_List", phoneList);

		ArrayList<Map<String, Object>> emailList = new ArrayList<Map<String, Object>>();
		// Both email entries name an Index: index 1 carries replacement values, and index 2
		// carries only Delete true.
		HashMap<String, Object> email = new HashMap<String, Object>();
		email.put("Index", 1);
		email.put("Email_Address", "email1@Domain.com");
		email.put("Type", "Business");
		email.put("Preference", "Plain");
		emailList.add(email);

		email = new HashMap<String, Object>();
		email.put("Index", 2);
		email.put("Delete", true);
		emailList.add(email);
		contact.put("Email_List", emailList);
		
		return contact;
	}
	
	/**
	 * Runs the card flow against the current contactID. sendMinimalCC, which defaults to false,
	 * chooses the flat setup request over the one with nested billing and shipping addresses. Any
	 * Contingency stops the remaining steps and returns false.
	 */
	private boolean testContactCC() {
		boolean sendMinimalCC = params.getBool("sendMinimalCC", false);
		try {
			Map<String, Object> request;
			if (sendMinimalCC) {
				request = getMinimalSetupRequest(contactID);
			}
			else {
				request = getSetupRequest(contactID);
			}

			// Change to your own server url to test URL parameters
			request.put("Return_URL", "http://www.test-host.example/test/urlparametertest.php");
					
			// Return_URL is added to either request before sending. The setup response supplies
			// Setup_ID and Redirect_URL, which are printed, and the run then pauses on waitKey.
			DataResult setupResult = sendUpload("SETUP_ELEMENT_ACCOUNT", request);
			out.println("Setup ID: " + setupResult.getString("Setup_ID"));

			
			waitKey("Redirect user to: " + setupResult.getString("Redirect_URL"));
			
			// This example just sends the DataResult information as the request to
			// ELEMENT_ACCOUNT. It also allows returned data from ELEMENT_ACCOUNT to be used in SUBMIT_CONTACT_CC.
			
			DataResult ccResult;
			String accountID;
			Map<String, Object> cc;
			
			// The whole setup response map is sent back unchanged as the ELEMENT_ACCOUNT request.
			// Its response map becomes cc, the card record reused in the three submissions below.
			ccResult = sendUpload("ELEMENT_ACCOUNT", setupResult.resultData());
			
			accountID = ccResult.getString("Element_Acct_ID");
			cc = ccResult.resultData();
			
			waitKey("Element Account ID is: " + accountID);
			
			Map<String, Object> contact;

			contact = new HashMap<String, Object>();
			contact.put("Credit_Card", cc);
			// submitCC adds Contact_ID and Changed_By to the outer map and throws on failure,
			// which ends the card flow.
			submitCC(contact);
			
			waitKey("Credit card account " + accountID + " attached to contact " + contactID);
			
			// update an existing credit card account
			contact = new HashMap<String, Object>();
			// cc is the same map each time, so these edits accumulate: the delete submission below
			// also carries this Expire_Date value.
			cc.put("Expire_Date", "1222");
			contact.put("Credit_Card", cc);
			submitCC(contact);
			
			waitKey("Credit card account " + accountID + " updated");			
	
			// delete an existing credit card account
			contact = new HashMap<String, Object>();
			// Setting Delete on the reused map makes the third submission a removal of the same
			// card account.
			cc.put("Delete", true);
			contact.put("Credit_Card", cc);
			submitCC(contact);
			
			out.println("Credit card account " + accountID + " deleted.");			
			
			return true;
		} catch (Contingency c) {
			out.println(c.getFullMessage());
			return false;
		}
	}

	/**
	 * Builds a flat request with only the card holder, street address and postal code besides
	 * Contact_ID.
	 */
	private Map<String, Object> getMinimalSetupRequest(int contactID) {
		Map<String, Object> request = new HashMap<>();
		request.put("Contact_ID", contactID);
		request.put("Card_Holder", "Card DeHolder");
		request.put("Street_Address", "1111 First Ave");
		request.put("Postal_Code", "10001");

		return request;
	}
	
	/**
	 * Builds a fuller request with Billing_Address and Shipping_Address as nested maps.
	 */
	private Map<String, Object> getSetupRequest(int contactID) {
		Map<String, Object> request = new HashMap<>();
		request.put("Contact_ID", contactID);
		
		Map<String, Object> billAddr = new HashMap<>();
		billAddr.put("Name", "Jane Sample");
		billAddr.put("Address", Arrays.asList("200 Sample Ave", "Apt 331"));
		billAddr.put("City", "Winter Springs");
		billAddr.put("State", "FL");
		billAddr.put("Zip", "32708");
		billAddr.put("Email", "jane.sample@mail.example");
		billAddr.put("Phone", "555-555-5555");

		request.put("Billing_Address", billAddr);
		
		HashMap<String, Object> shipAddr = new HashMap<String, Object>();
		shipAddr.put("Name", "Sample Supply Co");
		shipAddr.put("Address","623589 Somewhere Else");
		shipAddr.put("City", "Casselberry");
		shipAddr.put("State", "FL");
		shipAddr.put("Zip", "32708");
		shipAddr.put("Phone", "111-111-1111");
		shipAddr.put("Email", "myaccount@mail.example");
		
		request.put("Shipping_Address", shipAddr);
		
		return request;
	}
	
	/**
	 * Overwrites Contact_ID and Changed_By in the given map with the current contactID and the
	 * WEBSITE marker, then lets any Contingency reach the caller.
	 */
	public DataResult submitCC(Map<String, Object> contact) throws Contingency {
		contact.put("Contact_ID", contactID);				
		contact.put("Changed_By", "WEBSITE");
		
		return sendUpload("SUBMIT_CONTACT_CC", contact);
	}
	
	/**
	 * Takes one connection from ConnectionPool per request and closes it in finally, so it is
	 * closed whether uploadRow returns or throws. A Contingency then propagates to the caller.
	 */
	private DataResult sendUpload(String transferClass, Map<String, Object> hash) throws Contingency {
		ResponseResult result; 
		Connection conn = ConnectionPool.getConnection();
		try {
			result = conn.uploadRow(transferClass, hash);
		} finally {
			conn.close();
		}
		
		return result;
	}
}
