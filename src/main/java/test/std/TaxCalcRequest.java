/*
 * Builds a sample order from test parameters, a fixed shipping address and three product lines,
 * uploads it as a header with detail rows under the CALC_TAX transfer class, and prints the tax
 * amount from the response. calculateTax assembles the header, setUpItems supplies the detail
 * list, and uploadOrder holds the connection for the single call.
 */
package test.std;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.ResponseResult;
import prinovan.u2mv.test.OperationTest;

public class TaxCalcRequest extends OperationTest {

	public boolean run(String[] args) {
		out.println("Calculating tax...");
		out.println();
		return calculateTax();
	}

	private boolean calculateTax() {
		// Ship-to falls back to the customerID parameter when no shipToID is given, and branch and
		// ship-via fall back to fixed values.
		int shipToID = params.getInt("shipToID",params.getInt("customerID"));
		String priceBranch = params.getString("priceBranch","MAIN");
		String shipVia = params.getString("shipVia","OT OUR TRUCK");
		
		HashMap<String, Object> header = new HashMap<String, Object>();
		header.put("ShipTo_ID",shipToID);
		header.put("Price_Branch",priceBranch);
		header.put("Ship_Via", shipVia);
		header.put("Order_By", "Jane Tester");
		
		HashMap<String, Object> shipAddress = new HashMap<String, Object>();
		shipAddress.put("Name", "Example Site");
		shipAddress.put("Address", Arrays.asList(new String[]{"100 Example St","Building C"}));
		shipAddress.put("City", "Sampletown");
		shipAddress.put("State", "ST");
		shipAddress.put("Zip", "00000");
		header.put("Shipping_Address", shipAddress);
		header.put("Freight",2.35);

		List<Map<String, Object>> detail = setUpItems();

		// A null result means the upload raised a Contingency whose message has already been
		// printed; the method still returns true in that case.
		ResponseResult result = uploadOrder("CALC_TAX", header, detail);
		if (result != null) {
			out.println("Tax Amount:  " + result.getDecimal("Tax_Amount"));
		}
		return true;
	}

	List<Map<String, Object>> setUpItems() {
		int[] productList = params.getIntArray("productList");
		// Only the first three IDs are used, so a list such as {10, 20, 30, 40} yields lines for
		// 10, 20 and 30 and ignores 40.
		if (productList.length < 3)	throw new NoSuchElementException("A productList test parameter containing at least three product ID's was not found.");
		List<Map<String, Object>> detail = new ArrayList<Map<String,Object>>();
		// Each line gets a fresh map so the three entries in detail do not share state.
		HashMap<String, Object> line = new HashMap<String,Object>();
		line.put("Item_Code","P");
		line.put("Product_ID", productList[0]);
		line.put("Order_Qty", 2);
		line.put("Sell_Unit", "ea");
		detail.add(line);
		line = new HashMap<String,Object>();
		line.put("Item_Code","P");
		line.put("Product_ID", productList[1]);
		line.put("Order_Qty", 5);
		line.put("Sell_Unit", "cs");
		detail.add(line);
		line = new HashMap<String,Object>();
		line.put("Item_Code","P");
		line.put("Product_ID", productList[2]);
		line.put("Order_Qty", 10);
		line.put("Sell_Unit", "ea");
		detail.add(line);
		return detail;
	}
	
	private ResponseResult uploadOrder(String transferClass, Map<String,Object> header, List<Map<String,Object>> detail) {
		Connection conn = ConnectionPool.getConnection();
		ResponseResult result;
		try {
			result = conn.uploadHeaderDetail(transferClass, header, detail);
		} catch (Contingency c) {
			out.println(c.getFullMessage());
			return null;
		} finally {
			// Closing in finally runs before either return, so the connection is released whether
			// the upload succeeds or fails.
			conn.close();
		}
		return result;
	}
	
}
