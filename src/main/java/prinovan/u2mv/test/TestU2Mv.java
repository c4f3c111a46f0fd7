/*
 * Runs a fixed series of server requests over one Connection, opened with settings read from the
 * dev.config properties, and prints each reply to standard output. Each step sends a named request
 * with a map of fields. If the reply has the expected Result subtype, its fields are cast and
 * printed. Otherwise the reply is dumped through printResult. The order in main matters because
 * getProductTable closes the shared connection itself, so it has to stay the last step.
 */
package prinovan.u2mv.test;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prinovan.config.PropertiesWrapper;
import prinovan.u2mv.Connection;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.Logging;
import prinovan.u2mv.UnexpectedContingency;
import prinovan.u2mv.result.DataResult;
import prinovan.u2mv.result.HeaderDetailCollection;
import prinovan.u2mv.result.HeaderDetailResult;
import prinovan.u2mv.result.ResponseResult;
import prinovan.u2mv.result.Result;
import prinovan.u2mv.result.ResultHandler;
import prinovan.u2mv.result.RowResult;
import prinovan.u2mv.result.TableResult;
import prinovan.util.Convert;
import prinovan.util.Decimal;

import test.handler.ProductResultHandler;

class TestU2Mv {
	/**
	 * Loaded once for the class; it supplies both the Connection settings and the basePort value.
	 */
	private static PropertiesWrapper config = new PropertiesWrapper("dev.config");
	private static PrintStream out = System.out;

	public static void main(String[] args) {
		Connection conn = null;
		try {
			// The port comes from the basePort property and falls back to 60100 when that key is
			// absent.
			conn = new Connection(config, config.getInt("basePort", 60100));
			out.println();
			serverCount(conn);
			testOrder(conn);
			getAR(conn);				// Open Receivables
			getInvoice(conn);			// Invoice Detail
			getCollection(conn);		// Collection of Invoice Details
			getProductTable(conn);		// Refresh Website Products
			out.println("TEST COMPLETED");
			out.println();
		} catch (Exception e) {
			// Any exception from any step is logged and ends the run at once, so later steps are
			// skipped; the finally block still runs.
			Logging.logException(e);
			return;
		} finally {
			// conn stays null if the Connection constructor throws, so the null check keeps close
			// from being called on nothing.
			if (conn != null) conn.close();
		}
	}

	private static void serverCount(Connection conn) throws Exception {
		out.println("GET SERVER COUNT -");
		out.println();

		// This request needs no parameters, so an empty map is sent; the count is read as a string
		// from the Count field of a ResponseResult.
		Result result = conn.sendRequest("U2MV_SERVER_COUNT", new HashMap<String, Object>());
		out.println();
		if (result instanceof ResponseResult) {
			ResponseResult response = (ResponseResult)result;
			out.println("Server ports available: " + response.getString("Count"));
		} else {
			result.printResult(out);
		}
		out.println();
	}
	
	private static void getAR(Connection conn) throws Exception {
		out.println("GET AR -");
		out.println();

		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("Customer_ID", "4989");
		Result result = conn.sendRequest("OPEN_AR:TEST", request);
		if (result instanceof HeaderDetailResult) {
			out.println();
			HeaderDetailResult ar = (HeaderDetailResult)result;
			out.println("Open Receivables for " + ar.getHeaderString("Customer_Name"));
			out.println();
			// Header fields are printed one per line as "key: value" through the DataResult
			// overload of printValue.
			RowResult header = ar.getHeaderResult();
			printValue(header, "Customer_Name");
			printValue(header, "Open_Balance");
			printValue(header, "Future");
			printValue(header, "Current");
			printValue(header, "30+");
			printValue(header, "60+");
			printValue(header, "90+");
			printValue(header, "120+");
			printValue(header, "Disc_Avail");
			printValue(header, "Open_Orders");
			printValue(header, "Deposit");
			printValue(header, "Credit_Limit");
			printValue(header, "Credit_Avail");
			printValue(header, "Last_Sale");
			printValue(header, "Last_Sale_Date");
			printValue(header, "Last_Pymt");
			printValue(header, "Last_Pymt_Date");
			out.println();
			out.print(" Invc No "); out.print("   Date  "); out.print("   Amt "); out.print(" Balance  "); out.print("Aging"); out.println();
			// Each pass of hasNext steps to the next detail row, and the getters below read fields
			// from that row.
			while (ar.hasNext()) {
				// These calls go to the Object overload, which turns Dates into text and lists
				// into their first element.
				printValue(ar.getString("Invoice_No"));
				printValue(ar.getDate("Invoice_Date"));
				printValue(ar.getDecimal("Invoice_Amt"));
				printValue(ar.getDecimal("Balance"));
				printValue(ar.getString("Aging"));
				out.println();
			}
			out.println();
		} else {
			result.printResult(out);
		}
	}

	private static void getInvoice(Connection conn) throws Exception {
		out.println("GET INVOICE -");
		out.println();
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("Invoice_No", "S1258536.001");
		Result result = conn.sendRequest("INVOICE", request);
		if (result instanceof HeaderDetailResult) {
			out.println();
			HeaderDetailResult invoice = (HeaderDetailResult)result;
			printHeaderValues(invoice);
			printInvoiceDetail(invoice);
		} else {
			result.printResult(out);
		}
	}
	
	private static void getSalesHist(Connection conn) throws Exception {
		out.println("GET SALES HISTORY -");
		out.println();

		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("Customer_ID", "1");
		request.put("Start_Date", "05/01/2009");
		request.put("End_Date", "06/30/2009");
		Result result = conn.sendRequest("SALES_HIST", request);
		if (result instanceof TableResult) {
			TableResult history = (TableResult)result;
			out.println();
			while (history.hasNext()) {
				printValue(history.getString("Invoice_No"));
				printValue(history.getDate("Ship_Date"));
				printValue(history.getDecimal("Invoice_Amt"));
				out.println();
			}
			out.println();
		} else {
			result.printResult(out);
		}
	}

	private static void getCollection(Connection conn) throws Exception {
		out.println("GET INVOICE COLLECTION -");
		out.println();

		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("Customer_ID", "1");
		request.put("Start_Date", "05/01/2009");
		request.put("End_Date", "06/30/2009");
		Result result = conn.sendRequest("INVOICE_LIST", request);
		if (result instanceof HeaderDetailCollection) {
			out.println();
			HeaderDetailCollection invoiceList = (HeaderDetailCollection)result;
			// The post-increment labels the invoices 1, 2, 3 in the order the collection yields
			// them.
			int invcNo = 1;
			for (HeaderDetailResult invoice : invoiceList) {
				out.println("Invoice #" + invcNo++);
				out.println();
				printHeaderValues(invoice);
				printInvoiceDetail(invoice);
				out.println();
			}
		} else {
			result.printResult(out);
		}
	}

	private static void testOrder(Connection conn) throws Exception {
		out.println("SUBMIT ORDER -");
		out.println();

		// The header map and the list of line maps are sent together in one sendHeaderDetail call,
		// one map per order line.
		HashMap<String, Object> header = new HashMap<String, Object>();
		ArrayList<Map<String, Object>> detail = new ArrayList<Map<String, Object>>();
		header.put("Web_Order_ID", "9999");
		header.put("Customer_ID", "1258");
		header.put("Ship_Date", "03/15/2008");
		header.put("Notes", "IMPORTANT: Call if delivery date can't be met.");
		HashMap<String, Object> line;
		// The first line carries only a product code and a description, with no quantity or price;
		// only the second line sets a UOM.
		line = new HashMap<String, Object>();
		line.put("Product_ID", "C");
		line.put("Description", "*** Confirm freight charges before shipment ***");
		detail.add(line);
		line = new HashMap<String, Object>();
		line.put("Product_ID", "16798");
		line.put("Order_Qty", "2");
		line.put("UOM", "c");
		line.put("Unit_Price", "69.95");
		detail.add(line);
		line = new HashMap<String, Object>();
		line.put("Product_ID", "16757");
		line.put("Order_Qty", "5");
		line.put("Unit_Price", "133.95");
		detail.add(line);
		Result result = conn.sendHeaderDetail("SUBMIT_ORDER:TEST", header, detail);
		if (result instanceof ResponseResult) {
			ResponseResult response = (ResponseResult)result;
			String label = "Total_Price";
			// The reply is expected to carry Total_Price, which is read as a Decimal and printed
			// under the same label.
			Decimal totalPrice = response.getDecimal(label);
			out.println();
			out.println(label + ": " + totalPrice);
			out.println();
		} else {
			result.printResult(out);
		}
	}

	private static void transferFile(Connection conn) throws Exception {
		out.println("TRANSFER UV FILE -");
		out.println();

		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("File", "TERMS");
		Result result = conn.sendRequest("TRANSFER_FILE", request);
		if (result instanceof TableResult) {
			result.printResult();
		} else {
			result.printResult(out);
		}
	}

	/**
	 * String values print as "key: value". For a Collection, the key is printed without a newline,
	 * so the first element lands on the key's line and each later element gets its own line.
	 * Values of any other type are skipped without output.
	 */
	private static void printHeaderValues(HeaderDetailResult result) {
		for (String key : result.headerFieldNames()) {
			Object value = result.getHeaderValue(key);
			if (value instanceof String) {
				out.println(key + ": " + value);
			} else if (value instanceof Collection<?>) {
				out.print(key + ": ");
				for (Object elem : (Collection<?>)value) {
					out.println(elem);
				}
			}
		}
		out.println();
	}

	/**
	 * Only element 0 of the multi-valued Description goes on the item's line; the rest follow on
	 * indented lines. For example, an element count of 3 prints elements 1 and 2 below the row,
	 * and a count of 1 prints nothing extra.
	 */
	private static void printInvoiceDetail(HeaderDetailResult invoice) {
		out.print("Item No");
		out.print("    Description     ");
		out.print("  Quantity   ");
		out.print("  Price");
		out.println();
		while (invoice.hasNext()) {
			out.print(invoice.getString("Item_No") + "  ");
			out.print(invoice.getString("Description", 0) + "  ");
			out.print(invoice.getString("Ship_Qty_Desc") + "  ");
			out.print(invoice.getInt("Ship_Qty") + "  ");
			out.print(invoice.getString("Ship_UOM") + "  ");
			out.print(invoice.getDecimal("Unit_Price"));
			out.println();
			int lineCount = invoice.getElementCount("Description");
			for (int n = 1; n < lineCount; n++) {
				out.println("        " + invoice.getString("Description", n));
			}
		}
		out.println();
	}

	/**
	 * The reply is not returned but fed to a ProductResultHandler. A Contingency is rethrown
	 * wrapped in UnexpectedContingency, and the connection is closed on every exit path.
	 */
	static void getProductTable(Connection conn) {
		try {
			HashMap<String, Object> request = new HashMap<String, Object>();
			ResultHandler handler = new ProductResultHandler();
			conn.sendRequest("REFRESH_PRODUCTS", request, handler);
		} catch (Contingency e) {
			throw new UnexpectedContingency(e);
		} finally {
			conn.close();
		}
	}

	/**
	 * A Date is formatted through Convert.toString, and a List is reduced to its element at index
	 * 0, so an empty list makes get throw. Everything else, null included, is printed through
	 * string concatenation followed by a space.
	 */
	private static void printValue(Object value) {
		if (value instanceof Date) {
			value = Convert.toString((Date)value);
		} else if (value instanceof List<?>) {
			List<?> list = (List<?>)value;
			value = list.get(0);
		}
		out.print(value + " ");
	}

	/**
	 * Prints one named field of a row as "key: value" on its own line.
	 */
	private static void printValue(DataResult result, String key) {
		out.println(key + ": " + result.getString(key));
	}
}
