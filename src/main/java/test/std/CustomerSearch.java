/*
 * Searches customers using command-line words and prints one line per match. run splits the words
 * after args[0] into a free search string and optional NAME, CITY, STATE, ZIP and PHONE filters.
 * getCustomerList sends them as one CUSTOMER_SEARCH table request over a pooled connection, and
 * listCustomers prints the returned rows.
 */
package test.std;

import java.util.HashMap;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.Logging;
import prinovan.u2mv.result.TableResult;
import prinovan.u2mv.test.OperationTest;

public class CustomerSearch extends OperationTest {

	public boolean run(String[] args) {
		String searchString = "";
		String name = "";
		String city = "";
		String state = "";
		String zip = "";
		String phone = "";
		
		if (args.length > 1) {
			String paramType = "";
			// Keywords match case-insensitively and switch the target field, and later words are
			// appended to it with single spaces. Words before any keyword go to searchString; once
			// a keyword has been seen, none do. Example: acme city grand junction gives search
			// acme and city grand junction. A repeated keyword appends to the value it already
			// holds.
			for (int n = 1;n < args.length; ++n) {
				String word = args[n].toUpperCase();
				if (word.equals("NAME") || word.equals("CITY")
						|| word.equals("STATE") || word.equals("ZIP")
						|| word.equals("PHONE"))
					paramType = word;
				else if (!paramType.isEmpty()) {
					if (paramType.equals("NAME"))
						name = appendWord(name, args[n]);
					else if (paramType.equals("CITY"))
						city = appendWord(city, args[n]);
					else if (paramType.equals("STATE"))
						state = appendWord(state, args[n]);
					else if (paramType.equals("ZIP"))
						zip = appendWord(zip, args[n]);
					else if (paramType.equals("PHONE"))
						phone = appendWord(phone, args[n]);
				}
				else
					searchString = appendWord(searchString, args[n]);
			}
			out.println("Searching customers...");
			out.println();
			
			TableResult result = getCustomerList(searchString, name, city, state, zip, phone);
			if (result == null)
				return false;
			listCustomers(result);
			return true;
		} else {
			out.println("Syntax is: CustomerSearch [<search_string>]"
					+ " [NAME <name>] [CITY <city>] [STATE <state>] [ZIP <zip>] [PHONE <phone>]");
			return false;
		}
	}
	
    /**
     * Example of how to request customer search
     */
    public static TableResult getCustomerList(String searchString, String name, String city, String state,
    		String zip, String phone) {
    	// Every filter is sent, with unused ones as empty strings and both BillTo_Only and
    	// ShipTo_Only false. A Contingency is logged and null is returned, which run treats as
    	// failure.
    	TableResult result = null;
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("Search", searchString);
		request.put("Name", name);
		request.put("City", city);
		request.put("State", state);
		request.put("Zip", zip);
		request.put("Phone", phone);
		request.put("BillTo_Only", false);
		request.put("ShipTo_Only", false);

		Connection conn = ConnectionPool.getConnection();
		try {
			result = conn.requestTable("CUSTOMER_SEARCH", request);
		} catch (Contingency c) {
			Logging.info("Contingency - " + c.getFullMessage());
		} finally {
			conn.close();
		}
		
		return result;
    }
    
    public static void listCustomers(TableResult result) {
    	// Prints Customer_ID, Name and Index for each row that hasNext steps to.
    	while(result.hasNext()) {
			out.print("Customer ID: " + result.getInt("Customer_ID"));
			out.print("   Name: " + result.getString("Name"));
			out.print("   Index: " + result.getString("Index"));
    		out.println();
    	}
    }
    
    /**
     * A space is added only when value is already non-empty, so the result never starts with a
     * space.
     */
    private static String appendWord(String value, String word) {
    	if (!value.isEmpty())
    		value = value + " ";
    	value = value + word;
    	return value;
    }
}
