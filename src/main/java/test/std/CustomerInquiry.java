/*
 * Reads one customer by ID from the server and prints its record to the console. run requires
 * exactly one argument after args[0], passes it to getCustomer, and hands a non-null result to
 * displayCustomer. getCustomer uses one pooled connection for the single CUSTOMER request and
 * returns null on any Contingency. displayCustomer walks the returned row, its sub-maps and its
 * sub-tables, skipping sections that the response lacks, and finishes with printClassifyFields,
 * which prints the Classify sub-map as aligned name and value columns.
 */
package test.std;

import java.util.HashMap;
import java.util.List;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.Logging;
import prinovan.u2mv.result.DataResult;
import prinovan.u2mv.result.RowResult;
import prinovan.u2mv.result.TableResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

public class CustomerInquiry extends OperationTest {

	public boolean run(String[] args) {
		// Exactly two arguments are needed; more or fewer prints the syntax and returns false.
		if (args.length == 2) {
			int customerID = Convert.toInt(args[1]);
			out.println("Reading customer...");
			out.println();
			
			RowResult result = getCustomer(customerID);
			// null means getCustomer has already reported the problem, so run just fails.
			if (result == null)
				return false;
			displayCustomer(result);
			return true;
		} else {
			out.println("Syntax is: CustomerInquiry <customer_id>");
			return false;
		}
	}
	
    /**
     * Example of how to request a customer
     */
    public static RowResult getCustomer(int customerID) {
    	// Stays null unless requestResponse returns normally, which is how callers detect failure.
    	RowResult result = null;
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("Customer_ID", customerID);
		
		Connection conn = ConnectionPool.getConnection();
		try {
			result = conn.requestResponse("CUSTOMER", request);
		} catch (Contingency c) {
			// An unknown customer shows its message and waits for a key, while other codes are
			// only logged at info level. Both paths fall through and return null.
			if (c.getCode().equals("INVALID_CUSTOMER")) {
				waitKey(c.getMessage());
			} else { 
				Logging.info("Contingency - " + c.getFullMessage());
			}
		} finally {
			// Closed in finally, so the connection is closed on success and on every failure.
			conn.close();
		}
		
		return result;
    }
    
    public static void displayCustomer(DataResult result) {
    	out.println("Customer ID: " + result.getString("Customer_ID"));
    	
    	// Is_BillTo chooses what is printed: for a bill-to account its ShipTo_IDs are listed, and
    	// otherwise BillTo_ID is shown instead.
    	boolean isBillTo = result.getBool("Is_BillTo");
    	result.getBool("Is_ShipTo");
    	
    	if (isBillTo)
    		out.println("ShipTo IDs:  " + join(result.getArray("ShipTo_IDs"), ", "));
    	else
    		out.println("BillTo ID:   " + result.getString("BillTo_ID"));

    	out.println();
    	out.println("Name:       " + result.getString("Name"));
    	out.println("Address -");
    	// Sub-maps can be missing from the response, so each one is null-checked. A missing
    	// address prints a warning instead of its fields.
    	RowResult address = result.getSubMap("Customer_Address");
    	if (address != null) {
    		String[] streetAddress = address.getArray("Address");
    		// Street lines are joined with a newline plus padding, so continuation lines line up
    		// under the first.
    		out.println("   Address: " + join(streetAddress, "\n            "));
    		out.println("   City:    " + address.getString("City"));
    		out.println("   State:   " + address.getString("State"));
    		out.println("   Zip:     " + address.getString("Zip"));
    		out.println("   Country: " + address.getString("Country"));
    	} else {
    		out.println("WARNING: Customer address is missing.");
    	}
    	out.println();

    	out.println("Price Class:         " + result.getString("Price_Class"));
    	out.println("Ship Via:            " + result.getString("Ship_Via"));
    	out.println("PO Required:         " + result.getBool("PO_Required"));
    	out.println("Default PO:          " + result.getString("Default_PO"));
    	out.println("Release No Required: " + result.getBool("Release_Required"));
    	out.println("Default Release No:  " + result.getString("Default_Release"));
    	out.println("Invoice Select Code: " + result.getString("Invc_Sel_Code"));
    	out.println("Invoice Copies:      " + result.getInt("Invc_Copies"));
    	out.println("Fax Copies:          " + result.getInt("Fax_Copies"));
    	out.println("Pricing Decimals:    " + result.getInt("Price_Decimals"));
    	RowResult homeBranch = result.getSubMap("Home_Branch");
    	// The label is printed even when Home_Branch is absent, which leaves an empty value on
    	// that line; Salesperson and Inside Salesperson below work the same way.
    	out.print("Home Branch: ");
    	if (homeBranch != null)
    		out.print(homeBranch.getString("Branch") + " - " + homeBranch.getString("Name"));
    	out.println();

    	TableResult authBranches = result.getSubTable("Auth_Branches");
    	if (authBranches != null) {
    		out.println("Authorized Branches:");
    		// No other call in these loops moves through the table, so hasNext both tests for and
    		// steps to the next row that the getters then read.
    		while (authBranches.hasNext()) {
    			out.print("   ");
    			out.println(authBranches.getString("Branch") + " - " + authBranches.getString("Name"));
    		}
    		out.println();
    	}
    	
    	out.print("Salesperson: ");
    	RowResult salesperson = result.getSubMap("Salesperson");
    	if (salesperson != null)
    		out.print(salesperson.getString("ID") + " - " + salesperson.getString("Name"));
    	out.println();
    	
    	salesperson = result.getSubMap("Inside_Salesperson");
    	out.print("Inside Salesperson: ");
    	if (salesperson != null)
    		out.print(salesperson.getString("ID") + " - " + salesperson.getString("Name"));
    	out.println();
    	
    	out.println("Cust Types:    " + join(result.getArray("Cust_Type_List"), ", "));
    	out.println("Contact IDs:   " + join(result.getArray("Contact_IDs"), ", "));
    	out.println("Ecommerce IDs: " + join(result.getArray("Ecommerce_IDs"), ", "));
    	out.println("Website:       " + result.getString("WWW_Address"));
    	out.println();
    	
    	out.println("Shipping Instructions: " + result.getString("Shipping_Instr"));
    	out.println();

    	TableResult phones = result.getSubTable("Phone_List");
    	if (phones != null) {
    		out.println("Phones -");
    		while (phones.hasNext()) {
    	    	out.println("   Contact: " + phones.getString("Contact"));
    	    	out.println("   Phone:   " + phones.getString("Phone_No"));
    		}
    		out.println();
    	}
    	
    	TableResult tax = result.getSubTable("Tax_Exempt_List");
    	if (tax != null) {
       		out.println("Tax Exempt Numbers -");
        	while (tax.hasNext()) {
        		out.print("   Exempt No: " + tax.getString("Exempt_No"));
        		out.print("   Code: " + tax.getString("Code"));
        		out.print("   Area: " + tax.getString("Area"));
        		out.print("   State: " + tax.getString("State"));
        		// Expire_Date is read as a date and formatted through Convert.toString.
        		out.print("   Expire Date: " + Convert.toString(tax.getDate("Expire_Date")));
        		out.println();
        	}
    	}
    	
    	TableResult notes = result.getSubTable("Notes");
    	if (notes != null) {
    		out.println("Notes -");
    		while (notes.hasNext()) {
    			out.print("Type: " + notes.getString("Type"));
    			// A note's Text is read as an array and joined with newlines.
    			out.print(" Text: " + join(notes.getArray("Text"), "\n"));
    			out.println();
    		}
    	}
    	
    	TableResult emails = result.getSubTable("Email_List");
    	if (emails != null) {
    		out.println("Email -");
    		while (emails.hasNext()) {
    			out.println("   Email Index:   " + emails.getInt("Index"));
    			out.println("   Email Address: " + emails.getString("Email_Address"));
    			out.println("   Type:          " + emails.getString("Type"));
    			out.println("   Format Pref:   " + emails.getString("Preference"));
    		}
    		out.println();
    	}
    	
    	// The Credit and Remote Data headings print even when their sub-map is missing; only the
    	// field lines are skipped.
    	out.println("Credit -");
    	RowResult credit = result.getSubMap("Credit");
    	if (credit != null) {
    		out.println("   OE Allowed:        " + credit.getBool("OE_Allowed"));
    		out.println("   Terms:             " + credit.getString("Terms"));
    		out.println("   Terms Code:        " + credit.getString("Terms_Code"));
    		out.println("   Credit Limit:      " + credit.getDecimal("Credit_Limit"));
    		out.println("   Available Credit:  " + credit.getDecimal("Available_Credit"));
    		out.println("   Past Due:          " + credit.getDecimal("Past_Due"));
    	}
    	out.println();
    	
    	TableResult cc = result.getSubTable("Credit_Card_List");
    	if (cc != null) {
    		out.println("Credit Cards -");
    		while (cc.hasNext()) {
    			out.print(cc.getString("Card_Type") + " ");
    			// A fixed mask is printed before Card_Number, and all of a card's fields share one
    			// line.
    			out.print("xxxx-xxxx-xxxx-");
    			out.print(cc.getString("Card_Number") + " ");
    			out.print(cc.getString("Expire_Date") + " ");
    			out.print(cc.getString("Card_Holder") + "  ");
    			out.print(cc.getString("Street_Address") + " ");
    			out.print(cc.getString("Postal_Code") + "  ");
    			out.print(cc.getString("Element_Acct_ID") + " ");
    			out.print(cc.getInt("Auth_Type") + " ");
    			out.println();
    		}
    		out.println();
    	}
    	
    	out.println("Remote Data -");
    	RowResult remote = result.getSubMap("Remote_Data");
    	if (remote != null) {
    		out.println("   B2B Password:         " + remote.getString("B2B_Password"));
    		out.println("   AR Password:          " + remote.getString("AR_Password"));
    		out.println("   Web Order Discount:   " + remote.getDecimal("Web_Order_Discount"));
    		out.println("   Require Ordered By:   " + remote.getBool("Require_Ordered_By"));
    		out.println("   Ship Branch Override: " + remote.getBool("Ship_Branch_Override"));
    		out.println("   Login Message:        " + remote.getString("Login_Message"));
    		out.println("   Display Availability: " + remote.getString("Display_Availability"));
    		out.println("   Valid Order Statuses: " + join(remote.getArray("Valid_Order_Statuses"), "\n                         "));
    		out.println("   Valid Ship Vias:      " + join(remote.getArray("Valid_Ship_Vias"), "\n                         "));
    		out.println();
    	}
    	
    	printClassifyFields(result.getSubMap("Classify"));
    }
    
    /**
     * Prints nothing for a null map. Otherwise it pads every field name to one width so that the
     * values line up, in the order returned by fieldNames.
     */
    static void printClassifyFields(RowResult classify) {
    	if (classify == null)
    		return;
    	out.println("Classify Data:");
    	
    	List<String> fieldNames = classify.fieldNames();
    	int maxWidth = 0;
    	for(String field : fieldNames) {
			if (field.length() > maxWidth)
				maxWidth = field.length();
    	}
    	// One is added for the colon appended to each name. Example: names Region and Code give a
    	// maxWidth of 6, then 7, and the format "   %1$-7s %2$s", so "Code:" is padded to seven
    	// characters before its value.
    	maxWidth = maxWidth + 1;
    	String format = "   %1$-" + maxWidth + "s %2$s";
    	
    	for(String field : fieldNames) {
    		out.format(format, field+":", classify.getString(field));
    		out.println();
    	}
    }
}
