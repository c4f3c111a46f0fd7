/*
 * Applies two successive updates to one customer named on the command line: first the postal
 * address, then the phone and email lists, with a waitKey pause after each. run sets the ID in a
 * static field, and updateCustomer adds it and a change marker to each payload before sendUpload
 * sends it as one UPDATE_CUSTOMER row. A Contingency prints its full message and makes run return
 * false without running the later steps.
 */
package test.ufo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.DataResult;
import prinovan.u2mv.result.ResponseResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

public class CustomerUpdate extends OperationTest {
	
	/**
	 * The field is static and assigned only in run, so updateCustomer sends whatever ID the most
	 * recent run set, shared across instances.
	 */
	private static int customerID;

	public boolean run(String[] args) {
		boolean ok = false;
		// Without a second argument only the usage line prints and the method returns false.
		if (args.length > 1) {
			customerID = Convert.toInt(args[1]);
			ok = updateCustomer(testAddress());
			if (!ok) return false;
			waitKey("Address updated");
			ok = updateCustomer(testPhoneEmail());
			if (!ok) return false;
			waitKey("Phone and email updated");
			return true;
		} else out.println("Syntax is: CustomerUpdate <customer_id>");
		return false;
	}


	public boolean updateCustomer(Map<String, Object> customer) {
		customer.put("Customer_ID", customerID);
		customer.put("Changed_By", "WEBTEST");
		try {
			sendUpload("UPDATE_CUSTOMER", customer);
		} catch (Contingency c) {
			out.println(c.getFullMessage());
			return false;	
		}
		out.println("Customer #" + customerID + " updated.");
		out.println();
		
		return true;
	}
	
	private Map<String, Object> testAddress() {
		Map<String, Object> customer = new HashMap<String, Object>();
		HashMap<String, Object> customerAddress = new HashMap<String,Object>();
		// The street address is a two-element list, one element per address line.
		customerAddress.put("Address", Arrays.asList(new String[]{"100 Example St","Building XYZ"}));
		customerAddress.put("City", "Sampletown");
		customerAddress.put("State", "ST");
		customerAddress.put("Zip", "00000");
		customer.put("Customer_Address", customerAddress);
		
		return customer;
	}
	
	private Map<String, Object> testPhoneEmail() {
		Map<String, Object> customer = new HashMap<String, Object>();

		// Null entries leave the first three phone slots untouched
		ArrayList<Map<String, Object>> phoneList = new ArrayList<Map<String,Object>>();
		phoneList.add(null);
		phoneList.add(null);
		phoneList.add(null);
		// This entry is added after the three nulls, so it sits at index 3 of the list.
		HashMap<String, Object> phone = new HashMap<String,Object>();
		phone.put("Contact", "Accounts Payable");
		phone.put("Phone_No", "666-666-6666");
		phoneList.add(phone);
		customer.put("Phone_List", phoneList);

		ArrayList<Map<String, Object>> emailList = new ArrayList<Map<String,Object>>();
		HashMap<String, Object> email = new HashMap<String,Object>();
		email.put("Email_Address", "email1@domain.example");
		email.put("Type", "Business");
		email.put("Preference", "Plain");
		emailList.add(email);
		email = new HashMap<String,Object>();
		email.put("Email_Address", "email2@domain.example");
		// This entry carries a Delete flag instead of a type and preference.
		email.put("Delete", true);
		emailList.add(email);
		customer.put("Email_List", emailList);

		return customer;
	}
	
	private DataResult sendUpload(String transferClass, Map<String,Object> hash) throws Contingency {
		Connection conn = ConnectionPool.getConnection();
		ResponseResult result = null;
		try {
			// A Contingency passes up to updateCustomer once finally has closed the connection.
			result = conn.uploadRow(transferClass, hash);
		} finally {
			conn.close();
		}
		return result;
	}

}
