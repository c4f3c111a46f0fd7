/*
 * Fetches the reorder pad rows for one customer through a pooled connection and prints each row's
 * fields as a labelled block. It reports false only when the request itself raises a Contingency.
 */
package test.std;

import java.util.HashMap;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.Logging;
import prinovan.u2mv.result.TableResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

public class RetrieveReorderPad extends OperationTest {

	public boolean run(String[] args) {
		int customerID = 1;
		// The customer ID comes from the second argument when one is given; otherwise 1 is used.
		if (args.length > 1) customerID = Convert.toInt(args[1]);
		out.println("Retrieving customer reorder pad...");
		out.println();
		return getReorderPad(customerID);
	}
	
	boolean getReorderPad(int customerID) {
		Connection conn = ConnectionPool.getConnection();
		TableResult result;
		try {
			HashMap<String, Object> request = new HashMap<String, Object>();
			request.put("Customer_ID",customerID);
			result = conn.requestTable("REORDER_PAD",request);
		} catch (Contingency e) {
			Logging.logException(e);
			return false;
		} finally {
			// The finally block releases the connection on both the success path and the early
			// return after a Contingency.
			conn.close();
		}
		while (result.hasNext()) {
			out.println("Customer ID:     " + result.getInt("Customer_ID"));
			out.println("Product ID:      " + result.getInt("Product_ID"));
			out.println("Customer Part#:  " + result.getString("Customer_Part_No"));
			out.println("Last Sale Date:  " + Convert.toString(result.getDate("Last_Sale_Date")));
			out.println("Last Sale Qty:   " + result.getInt("Last_Sale_Qty"));
			out.println("Last Sale Unit:  " + result.getString("Last_Sale_Unit"));
			out.println("Last Sale Price: " + result.getDecimal("Last_Sale_Price"));
			out.println("Suggested Qty:   " + result.getInt("Suggested_Qty"));
			out.println();
		}
		// An empty result prints nothing and still counts as success.
		return true;
	}

}
