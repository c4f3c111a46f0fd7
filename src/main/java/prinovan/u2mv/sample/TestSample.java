package prinovan.u2mv.sample;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionFault;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.ServerError;
import prinovan.u2mv.UnexpectedContingency;
import prinovan.u2mv.UnexpectedResult;
import prinovan.u2mv.result.HeaderDetailResult;
import prinovan.u2mv.result.ResponseResult;
import prinovan.u2mv.result.TableResult;
import prinovan.util.Decimal;

public class TestSample
{
	private static final PrintStream out = System.out;

	/**
	 * Establish a connection with the server and execute example requests
	 *
	 * @param	args	not used.
	 */
	public static void main(String[] args)
	{
		try
		{
			ConnectionPool.init("demo.config");
			// Any exception aborts the remaining tests and lands in one of the handlers below.
			runSamples();
		}
		catch (UnexpectedResult e)
		{
			out.println(e.getMessage());
			// The result that triggered the exception is printed so its content can be inspected.
			e.getResult().printResult(out);
		}
		catch (ServerError e)
		{
			out.println("Server Error: " + e.getMessage());
		}
		catch (ConnectionFault e)
		{
			displayException("Fault: " + e.getMessage(), e);
		}
		catch (Exception e)
		{
			displayException(e.getMessage(), e);
		}
		finally
		{
			// The pool is closed on every path, including after an init failure.
			ConnectionPool.close();
		}
	}

	/**
	 * Run the example transactions
	 */
	static void runSamples() throws Exception
	{
		out.println();
		out.println("Testing Price and Available Quantity...");
		List<Integer> productList = new ArrayList<Integer>();
		productList.add(1245);
		productList.add(3956);
		productList.add(3390);
		productList.add(1047);
		testProductPriceAvail(productList);
		
		out.println();
		out.println("Testing Retreive AR...");
		int customerID = 4635;
		testAR(customerID);
		
		out.println();
		out.println("Testing Submit Order...");
		testOrder();
	}
	
	/**
	 * Get price and available quantity info from the server's PRODUCT_PRICE_AVAIL transaction.
	 */
	static void testProductPriceAvail(List<Integer> productList)
	{
		Connection conn = ConnectionPool.getConnection();
		TableResult result;

		try
		{
			// Create the data request map for the PRODUCT_PRICE_AVAIL transaction.
			// All the products that will be priced are contained in one request.
			HashMap<String, Object> request = new HashMap<String, Object>();
			// The whole list travels under one key, so one request prices every product. The reply
			// has one row per product.
			request.put("Product_List", productList);

			// Retrieve the product information from the server.
			result = conn.requestTable("PRODUCT_PRICE_AVAIL", request);
		}
		catch(Contingency e)
		{
			// This example expects no contingencies
			out.println(e.getFullMessage());
			// Printing is skipped, but finally still returns the connection.
			return;
		}
		finally
		{
			conn.close();
		}
		
		// The PRODUCT_PRICE_AVAIL transaction is requested as a table.
		// So the result is a TableResult object.
		out.println("Product ID  Unit Price  Available Qty");
		// hasNext advances to each row in turn, so no separate next call is needed.
		while (result.hasNext())
		{
			// Iterate through the rows using the hasNext() method.
			out.print(result.getInt("Product_ID"));
			out.print(" " + result.getDecimal("Unit_Price"));
			out.print(" " + result.getInt("Stock_Qty"));
			out.println();
		}
	}

	/**
	 * Get account information from the server's OPEN_AR transaction.
	 *
	 * @param	customerID	ID of the customer for the account request.
	 */
	static void testAR(int customerID)
	{
		Connection conn = ConnectionPool.getConnection();
		HeaderDetailResult result;
		
		try
		{
			// Create the data request map with the customerID.
			HashMap<String, Object> request = new HashMap<String, Object>();
			request.put("Customer_ID", customerID);

			result = conn.requestHeaderDetail("OPEN_AR", request);
		}
		catch (Contingency e)
		{
			// Although requestHeaderDetail requires catching Contingency
			// exceptions, a separate catch clause
			// is omitted for compactness.
			throw new UnexpectedContingency(e);
		}
		finally
		{
			conn.close();
		}

		// The OPEN_AR transaction reply returns a header map containing name-value pairs
		// with account summary data.  The getHeaderDecimal function
		// retrieves the data associated with a key.
		out.println("Open Balance:       " + result.getHeaderDecimal("Open_Balance"));
		out.println("Available Discount: " + result.getHeaderDecimal("Disc_Available"));
		out.println("Pending Orders:     " + result.getHeaderDecimal("Open_Orders"));
		out.println("Future:             " + result.getHeaderDecimal("Future"));
		out.println("Current:            " + result.getHeaderDecimal("Current"));
		out.println("Over 30:            " + result.getHeaderDecimal("30+"));
		out.println("Over 60:            " + result.getHeaderDecimal("60+"));
		out.println("Over 90:            " + result.getHeaderDecimal("90+"));
		out.println("Over 120:           " + result.getHeaderDecimal("120+"));

		// The OPEN_AR transaction reply also returns a detail table containing
		// the open invoices for this account.
		while (result.hasNext())
		{
			// Iterate through the rows
			out.print(result.getString("Invoice_No"));
			// The date is read with getString here, where ConnectionSample uses getDate.
			out.print(" " + result.getString("Invoice_Date"));
			out.print(" " + result.getDecimal("Invoice_Amt"));
			out.print(" " + result.getDecimal("Balance"));
			out.print(" " + result.getString("Aging"));
			out.println();
		}
	}
	
	/**
	 * Submit an order to the server using the SUBMIT_ORDER transaction.
	 */
	private static void testOrder() throws Exception
	{
		// The data (name-value pairs) associated with an order is
		// kept in a map.  Just put the data
		// name as the key a string value as the value.
		HashMap<String, Object> header = new HashMap<String, Object>();

		// The order's line items are referred to as detail.  The order
		// detail is represented by a list of maps.  Each map in the
		// list contains the attributes of the line item.
		ArrayList<Map<String, Object>> detail = new ArrayList<Map<String, Object>>();

		header.put("Web_Order_ID", "9999");
		header.put("Customer_ID", "1258");
		header.put("Ship_Date", "03/15/2008");
		header.put("Notes", "IMPORTANT: Call if delivery date can't be met.");

		HashMap<String, Object> line = new HashMap<String, Object>();
		// This line carries only Product_ID and Description, with no quantity or price.
		line.put("Product_ID", "C");
		line.put("Description", "*** Confirm freight charges before shipment ***");
		detail.add(line);

		line = new HashMap<String, Object>();
		line.put("Product_ID", "16798");
		line.put("Order_Qty", "2");
		line.put("UOM", "c");
		line.put("Unit_Price", "69.95");
		detail.add(line);

		// Keys may differ per line: this line omits UOM.
		line = new HashMap<String, Object>();
		line.put("Product_ID", "16757");
		line.put("Order_Qty", "5");
		line.put("Unit_Price", "133.95");
		detail.add(line);

		Connection conn = ConnectionPool.getConnection();
		ResponseResult result;
		
		try
		{
			// This convenience function uploads the header and line items
			result = conn.uploadHeaderDetail("SUBMIT_ORDER", header, detail);
		}
		catch (Contingency e)
		{
			throw new UnexpectedContingency(e);
		}
		finally
		{
			conn.close();
		}
		
		// One variable serves as both the lookup key and the printed label, so the two cannot
		// drift apart.
		String label = "Total_Price";
		
		// The Result object in this case is a ResponseResult object,
		// which returns single data elements from the server.
		Decimal totalPrice = result.getDecimal(label);
		out.println();
		out.println(label + ": " + totalPrice);
		out.println();
	}

	/**
	 * Print the message, stack trace, and cause of the given exception.
	 *
	 * @param message pre-exception message to write
	 * @param e exception to print
	 */
	private static void displayException(String message, Exception e)
	{
		out.println(message);
		e.printStackTrace(out);

		// Only the direct cause is printed, and only when one exists.
		Throwable inner = e.getCause();
		if (inner != null)
			inner.printStackTrace(out);
	}
}
