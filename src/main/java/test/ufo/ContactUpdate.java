/*
 * Applies two successive updates to one contact named on the command line: first the name fields,
 * then the phone and email lists, with a waitKey pause after each. run stores the ID in a static
 * field that updateContact stamps onto every payload before sendUpload sends it as one
 * UPDATE_CONTACT row. A Contingency stops the sequence and makes run return false.
 */
package test.ufo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.DataResult;
import prinovan.u2mv.result.ResponseResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

public class ContactUpdate extends OperationTest {
	
	/**
	 * The field is static and set only in run, so updateContact depends on run having been called
	 * first, and the value is shared by all instances.
	 */
	private static int contactID;

	public boolean run(String[] args) {
		if (args.length > 1) {
			contactID = Convert.toInt(args[1]);
			boolean ok = updateContact(testName());
			if (!ok) return false;
			waitKey("Name updated");
			ok = updateContact(testPhoneEmail());
			if (!ok) return false;
			waitKey("Phone and email updated");
			return true;
		} else out.println("Syntax is: ContactUpdate <contact_id>");
		return false;
	}


	public boolean updateContact(Map<String, Object> contact) {
		// The caller's map is modified in place by adding the ID and the change marker.
		contact.put("Contact_ID", contactID);
		contact.put("Changed_By", "WEBTEST");
		try {
			sendUpload("UPDATE_CONTACT", contact);
		} catch (Contingency c) {
			out.println(c.getFullMessage());
			return false;	
		}
		out.println("Contact #" + contactID + " updated.");
		out.println();
		
		return true;
	}
	
	private Map<String, Object> testName() {
		Map<String, Object> contact = new HashMap<String, Object>();
		contact.put("Title", "newTitle");
		contact.put("First_Name", "newFirstName");
		contact.put("Middle_Name", "newMiddleName");
		return contact;
	}
	
	private Map<String, Object> testPhoneEmail() {
		Map<String, Object> contact = new HashMap<String, Object>();

		ArrayList<Map<String, Object>> phoneList = new ArrayList<Map<String,Object>>();
		HashMap<String, Object> phone = new HashMap<String,Object>();
		phone.put("Phone_No", "newPhoneNo");
		phone.put("Code", "code");
		phone.put("Description", "newDescription");
		phoneList.add(phone);
		phone = new HashMap<String,Object>();
		// This second phone entry carries only an index and a Delete flag, alongside the new phone
		// added above.
		phone.put("Index", 1);
		phone.put("Delete", true);
		phoneList.add(phone);
		contact.put("Phone_List", phoneList);

		ArrayList<Map<String, Object>> emailList = new ArrayList<Map<String,Object>>();
		HashMap<String, Object> email = new HashMap<String,Object>();
		email.put("Email_Address", "email1@domain.example");
		email.put("Type", "Business");
		email.put("Preference", "Plain");
		emailList.add(email);
		email = new HashMap<String,Object>();
		email.put("Email_Address", "email2@domain.example");
		// The second email entry names an address with a Delete flag instead of a type and
		// preference.
		email.put("Delete", true);
		emailList.add(email);
		contact.put("Email_List", emailList);

		return contact;
	}
	
	private DataResult sendUpload(String transferClass, Map<String,Object> hash) throws Contingency {
		Connection conn = ConnectionPool.getConnection();
		ResponseResult result = null;
		try {
			// A Contingency is not caught here; it propagates to updateContact after finally
			// closes the connection.
			result = conn.uploadRow(transferClass, hash);
		} finally {
			conn.close();
		}
		return result;
	}

}
