/*
 * Command-line test operation that fetches one invoice or order from the server and prints it as
 * text. run parses the arguments and hands off to getInvoice or getOrder. Each of those builds a
 * request map keyed by field name and passes it to requestOrder, which borrows a pooled connection
 * and returns null after printing any error. The display methods then walk the returned header and
 * detail rows. Header fields are printed through displayHeader and displayShippingAddress, and
 * line items through displayLineItem, either all at once via displayDetail or one generation slice
 * at a time.
 */
package test.internal;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.HeaderDetailResult;
import prinovan.u2mv.result.MultiRowResult;
import prinovan.u2mv.result.RowResult;
import prinovan.u2mv.result.TableResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

public class OrderInquiry extends OperationTest {
	@Override
	public boolean run(String[] args) {
		// args[0] is not read here. args[1] selects INVOICE or ORDER and args[2] is the number, so
		// fewer than three arguments, or any other type word, falls through to the syntax message
		// and returns false.
		if (args.length >= 3) {
			String type = args[1];
			if (type.equals("INVOICE")) {
				String invoiceNo = args[2];
				out.println("Retrieving invoice " + invoiceNo + "...");
				out.println();
				return getInvoice(invoiceNo);
			}
			if (type.equals("ORDER")) {
				String orderNo = args[2];
				out.print("Retrieving order " + orderNo);
				// Zero means no generation was given. For example {x, ORDER, 12345, 2} requests
				// generation 2 of order 12345, while leaving out the fourth argument keeps zero
				// and asks for every generation.
				int generationID = 0;
				if (args.length >= 4) {
					generationID = Convert.toInt(args[3]);
					out.print(" generation " + generationID);
				}
				out.println("...");
				out.println();
				return getOrder(orderNo, generationID);
			}
		}
		out.println();
		out.println("Syntax is: OrderInquiry INVOICE|ORDER <order_number> [<generation>]");
		return false;
	}

	boolean getInvoice(String invoiceNo) {
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("Invoice_No", invoiceNo);
		HeaderDetailResult result = requestOrder("INVOICE", request);
		if (result == null)
			return false;
		displayInvoice(result);
		return true;
	}

	/**
	 * A generationID above zero asks for that single generation. Zero or a negative value asks for
	 * all generations with bids included, and sets multiGen so displayLineItem hides unshipped
	 * product lines.
	 */
	boolean getOrder(String orderNo, int generationID) {
		boolean multiGen = false;
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("Order_No", orderNo);
		if (generationID > 0)
			request.put("Generation", generationID);
		else {
			request.put("All_Generations", true);
			request.put("Exclude_Bids", false);
			multiGen = true;
		}
		HeaderDetailResult result = requestOrder("ORDER", request);
		if (result == null)
			return false;
		displayOrder(result, multiGen);
		return true;
	}

	/**
	 * On a Contingency the full message is printed and null is returned, so callers only need to
	 * test for null. The finally block closes the connection on both paths, including before the
	 * early return.
	 */
	private HeaderDetailResult requestOrder(String transferClass, Map<String, Object> request) {
		Connection conn = ConnectionPool.getConnection();
		HeaderDetailResult result;
		try {
			result = conn.requestHeaderDetail(transferClass, request);
		}
		catch (Contingency e) {
			out.println(e.getFullMessage());
			return null;
		}
		finally {
			conn.close();
		}
		return result;
	}

	/**
	 * Prints the shared header, then the invoice-only amounts, then the Payments and Document_List
	 * sub-tables (each skipped when null) and the Tracking values, and finally every line item
	 * with multiGen false, so no line is hidden.
	 */
	public static void displayInvoice(HeaderDetailResult result) {
		RowResult header = result.getHeaderResult();
		out.println("Invoice Number: " + header.getString("Invoice_No"));
		out.println("Invoice Date:   " + Convert.toString(header.getDate("Invoice_Date")));
		displayHeader(header);
		out.println("Due Date:       " + Convert.toString(header.getDate("Due_Date")));
		out.println("Cash Disc:      " + header.getDecimal("Cash_Disc"));
		out.println("Web Disc:       " + header.getDecimal("Web_Disc"));
		out.println("Disc Amt:       " + header.getDecimal("Disc_Amt"));
		out.println("Disc Date:      " + Convert.toString(header.getDate("Disc_Date")));
		out.println("Disc Taken:     " + header.getDecimal("Disc_Taken"));
		out.println("Deposit:        " + header.getDecimal("Deposit"));
		out.println("Amt Paid:       " + header.getDecimal("Amt_Paid"));
		out.println();
		TableResult payments = header.getSubTable("Payments");
		if (payments != null) {
			out.println("Payments: ");
			while (payments.hasNext()) {
				out.print(payments.getString("Payment_ID"));
				out.print(" " + Convert.toString(payments.getDate("Payment_Date")));
				out.print(" " + payments.getDecimal("Payment_Amt"));
				out.print(" " + payments.getString("Payment_Ref"));
				out.println();
			}
			out.println();
		}
		TableResult documents = header.getSubTable("Document_List");
		if (documents != null) {
			out.println("Documents: ");
			while (documents.hasNext()) {
				out.print(documents.getString("Document_ID"));
				out.print(" - " + documents.getString("Description"));
				out.println();
			}
			out.println();
		}
		// Tracking is multi-valued; each value is read by index and printed on its own line, the
		// first prefixed by a space and later ones by a comma and space.
		int trackingNumberCount = header.getElementCount("Tracking");
		if (trackingNumberCount > 0) {
			out.println("Tracking Numbers:");
			for (int n = 0; n < trackingNumberCount; n++) {
				out.print(n == 0 ? " " : ", ");
				out.print(header.getString("Tracking", n));
				out.println();
			}
			out.println();
		}
		displayDetail(result, false);
	}

	/**
	 * This form never hides line items, because multiGen is passed as false.
	 */
	public static void displayOrder(HeaderDetailResult result) {
		displayOrder(result, false);
	}

	public static void displayOrder(HeaderDetailResult result, boolean multiGen) {
		RowResult header = result.getHeaderResult();
		out.println("Order Number:   " + header.getString("Order_No"));
		// A header without an indexed Generation field is printed once as a single order.
		// Otherwise each generation is cut out as its own header-detail slice, so a Generation
		// field with three elements gives three sections, each headed by that slice's Generation
		// value and a rule of 80 dashes.
		if (!header.isIndexed("Generation")) {
			displayHeader(header);
			out.println();
			displayDetail(result, multiGen);
		}
		else {
			int generationCount = header.getElementCount("Generation");
			for (int index = 0; index < generationCount; index++) {
				HeaderDetailResult generation = result.getHeaderDetailSlice("Generation", index);
				out.println("Generation:   #" + generation.getHeaderInt("Generation") + "  " + Convert.repeat("-", 80));
				displayHeader(generation.getHeaderResult());
				out.println();
				result.reset();
				while (generation.hasNext())
					displayLineItem(generation.getRowResult(), multiGen);
				out.println();
				// These lists describe the whole result, not the slice, so the same two lists
				// repeat after each generation.
				out.println("Indexed subsets are: " + Arrays.toString(result.subSetNames().toArray()));
				out.println("Indexed header subsets are: " + Arrays.toString(result.headerSubSetNames().toArray()));
			}
		}

	}

	/**
	 * Takes a RowResult rather than a whole result, so a generation slice's header can be passed
	 * in as well.
	 */
	public static void displayHeader(RowResult result) {
		out.println("Status:         " + result.getString("Order_Status"));
		out.println("Order Date:     " + Convert.toString(result.getDate("Order_Date")));
		out.println("Require Date:   " + Convert.toString(result.getDate("Require_Date")));
		out.println("Ship Date:      " + Convert.toString(result.getDate("Ship_Date")));
		out.println("Bill Customer:  " + result.getString("BillTo") + " (" + result.getInt("BillTo_ID") + ")");
		out.println("Ship Customer:  " + result.getString("ShipTo") + " (" + result.getInt("ShipTo_ID") + ")");
		displayShippingAddress(result.getSubMap("Shipping_Address"));
		out.println("Ordered By:     " + result.getString("Order_By"));
		out.println("Release Number: " + result.getString("Release_No"));
		out.println("Salesperson:    " + result.getString("Salesperson"));
		out.println("Writer:         " + result.getString("Writer"));
		out.println("Ship Via:       " + result.getString("Ship_Via"));
		out.println("Terms:          " + result.getString("Terms"));
		out.println("Freight:        " + result.getDecimal("Freight"));
		out.println("Handling:       " + result.getDecimal("Handling"));
		out.println("Tax:            " + result.getDecimal("Tax"));
		out.println("FET:            " + result.getDecimal("FET"));
		out.println("Service Charge: " + result.getDecimal("Service_Chrg"));
		out.println("Total:          " + result.getDecimal("Total"));
		out.println("Shipping Instructions: " + result.getString("Shipping_Instr"));
		RowResult cc = result.getSubMap("Credit_Card");
		if (cc != null) {
			out.print("Credit Card - ");
			out.print(cc.getString("Card_Type") + " ");
			// The card number is printed after a fixed masked prefix. Auth_Type is shown only when
			// Element_Acct_ID is non-empty, and the CCV only when it is non-empty.
			out.print("xxxx-xxxx-xxxx-");
			out.print(cc.getString("Card_Number") + " ");
			out.print(cc.getString("Expire_Date") + " ");
			out.print(cc.getString("Card_Holder") + " ");
			out.print(cc.getString("Street_Address") + " ");
			out.print(cc.getString("Postal_Code") + " ");
			String acctID = cc.getString("Element_Acct_ID");
			String ccv = cc.getString("CCV_Code");
			int auth = cc.getInt("Auth_Type");
			if (!acctID.isEmpty()) {
				out.print("Element Acct: " + acctID + " ");
				out.print("Auth Type: " + auth + " ");
			}
			else
				out.print("***No Element Account***");
			if (!ccv.isEmpty())
				out.print("CCV: " + ccv + " ");
			out.println();
		}
	}

	private static void displayShippingAddress(RowResult shipAddr) {
		out.println("Shipping Address:");
		// street[0] is read unconditionally, so Address must hold at least one entry. A second
		// entry is appended after a comma, and any further entries are not printed.
		String street[] = shipAddr.getArray("Address");
		out.println("   Name:    " + shipAddr.getString("Name"));
		out.println("   Address: " + street[0] + (street.length > 1 ? ", " + street[1] : ""));
		out.println("   City:    " + shipAddr.getString("City"));
		out.println("   State:   " + shipAddr.getString("State"));
		out.println("   Zip:     " + shipAddr.getString("Zip"));
		out.println("   Phone:   " + shipAddr.getString("Phone"));
		out.println();
	}

	private static void displayDetail(MultiRowResult result, boolean multiGen) {
		out.println("Line Items: ");
		while (result.hasNext()) {
			displayLineItem(result.getRowResult(), multiGen);
		}
		out.println();
	}

	/**
	 * When multiGen is set, P lines with a ship quantity of zero print nothing at all, not even a
	 * blank line. P and L lines print product, quantity, price, availability and serial data. M
	 * lines print the description, order quantity and price. Any other code prints only the code
	 * and description.
	 */
	private static void displayLineItem(RowResult result, boolean multiGen) {
		String itemCode = result.getString("Item_Code");
		String unit = result.getString("Sell_Unit");
		int shipQty = result.getInt("Ship_Qty");
		if (multiGen && itemCode.equals("P") && shipQty == 0)
			return;
		out.print(result.getInt("Line_Item_ID"));
		if (itemCode.equals("P") || itemCode.equals("L")) {
			out.print(" " + result.getInt("Product_ID"));
			out.print(" " + result.getInt("Order_Qty") + unit);
			out.print(" " + shipQty + unit);
			out.print(" " + result.getDecimal("Unit_Price"));
			out.print(" " + result.getString("Ship_Qty_Alpha"));
			out.print(" " + unit + "=" + result.getInt("Sell_Unit_Qty"));
			out.print(" " + Convert.toString(result.getDate("Available_Date")));
			out.print(" " + result.getInt("Available_Qty"));
			// Description lines are joined with a literal <CR> marker, which keeps the item on one
			// output line.
			out.print(" " + join(result.getArray("Description"), "<CR>"));
			out.print(" " + result.getString("UPC"));
			out.print(" " + result.getString("Item_Release_No"));
			if (!result.isValueEmpty("PDW_ID"))
				out.print(" " + result.getInt("PDW_ID"));
			int serialCount = result.getElementCount("Serial_Numbers");
			for (int n = 0; n < serialCount; n++) {
				out.print(n == 0 ? " " : ",");
				out.print(result.getString("Serial_Numbers", n));
			}
		}
		else if (itemCode.equals("M")) {
			out.print(" " + itemCode + " " + join(result.getArray("Description"), ", "));
			out.print(" " + result.getInt("Order_Qty") + unit);
			out.print(" " + result.getDecimal("Unit_Price"));
		}
		else
			out.print(" " + itemCode + " " + join(result.getArray("Description"), ", "));
		out.println();
	}
}
