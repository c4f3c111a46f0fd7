package prinovan.u2mv.sample;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.Logging;
import prinovan.u2mv.UnexpectedContingency;
import prinovan.u2mv.result.DataResult;
import prinovan.u2mv.result.HeaderDetailResult;
import prinovan.u2mv.result.ResponseResult;
import prinovan.u2mv.result.Result;
import prinovan.u2mv.result.ResultHandler;
import prinovan.u2mv.result.TableResult;

// ****************************************************************************
/**
 * This sample shows how to use the Connection class to perform transactions
 * with the U2 MultiView server.
 */

public class ConnectionSample
// ****************************************************************************
{
	private static final PrintStream out = System.out;

	/**
	 * Establish a connection with the server and execute example transactions
	 *
	 * @param	args	not used.
	 */
	public static void main(String[] args)
	{
		try
		{
			// Update this file path and name as needed.
			ConnectionPool.init("dev.config");
			runSamples();
		}
		catch (Exception e)
		{
			Logging.logException(e);
		}
		finally
		{
			// The pool is closed even when init or a sample throws.
			ConnectionPool.close();
		}
	}

	/**
	 * Run the example transactions
	 */
	static void runSamples()
	{
		// The same customerID is used for pricing here and for the account request below.
		int productID = 14535;
		int customerID = 12870;
		getProduct(productID, customerID);

		getAccount(customerID);
		
		String invoiceNumber = "S1497632.001";
		getInvoice(invoiceNumber);

		submitOrder();
		
		getProductTable();
	}

	/**
	 * Get product information from the server's PRODUCT transaction.
	 *
	 * @param	productID	ID of the product to retrieve
	 * @param	customerID	ID of the requesting customer (for pricing and availability)
	 */
	static void getProduct(int productID, int customerID)
	{
		Connection conn = ConnectionPool.getConnection();
		ResponseResult result;
		
		try
		{
			// Create the data request map for the PRODUCT transaction to
			// retrieve product information for this productID and customerID.
			HashMap<String, Object> request = new HashMap<String, Object>();
			request.put("Product_ID", productID);
			request.put("Customer_ID", customerID);

			// Retrieve the product information from the server.
			result = conn.requestResponse("PRODUCT", request);
		}
		catch (Contingency e)
		{
			// A failed request is relayed back by requestResponse as a contingency.
			Logging.logException(e);
			return;
		}
		finally
		{
			// The connection goes back on every path, including the early return and a thrown
			// runtime exception.
			conn.close();
		}
		
		// This point is reached only when the request succeeded, because the catch returns. The
		// result is read after the connection was closed in finally.
		displayProduct(result);
	}

	/**
	 * Display info from a PRODUCT transaction response.
	 *
	 * @param	result	server response to a PRODUCT transaction.
	 */
	static void displayProduct(DataResult result)
	{
		// Use the getInt, getString, getDecimal functions to retrieve
		// the product info. Include the field name as the key.
		out.println("Product ID:     " + result.getInt("Product_ID"));
		out.println("Name:           " + result.getString("Name"));
		out.println("Description:    " + result.getString("Description"));
		out.println("List Price:     " + result.getDecimal("List_Price"));
		out.println("Discount Price: " + result.getDecimal("Disc_Price"));
		out.println("Weight:         " + result.getInt("Unit_Weight"));
		out.println("Quantity:       " + result.getInt("Unit_Qty"));
		out.println("Unit:           " + result.getString("Unit_Of_Measure"));
		out.println("Available:      " + result.getInt("Available_Qty"));
		out.println("Dimensions:     " + result.getString("Dimensions"));
	}

	/**
	 * Get account information from the server's OPEN_AR transaction.
	 *
	 * @param	customerID	ID of the customer for the account request.
	 */
	static void getAccount(int customerID)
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
			// This request should not throw a contingency.
			// Although requestHeaderDetail requires catching the Contingency exception,
			// it throws an UnexpectedContingency exception, a descendent of RuntimeException.
			// So there is no need for explicit catching of UnexpectedContingency.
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
		out.println("Deposit:            " + result.getHeaderDecimal("Deposit"));
		out.println("Future:             " + result.getHeaderDecimal("Future"));
		out.println("Current:            " + result.getHeaderDecimal("Current"));
		// Keys such as "30+" are literal field names in the reply, not computed ranges.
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
			out.print(" " + result.getDate("Invoice_Date"));
			out.print(" " + result.getDecimal("Invoice_Amt"));
			out.print(" " + result.getDecimal("Balance"));
			out.print(" " + result.getString("Aging"));
			out.println();
		}
	}

	/**
	 * Get invoice information from the server's INVOICE transaction.
	 *
	 * @param	invoiceNumber	Invoice number to retrieve.
	 */
	static void getInvoice(String invoiceNumber)
	{
		Connection conn = ConnectionPool.getConnection();
		HeaderDetailResult result;
		
		try
		{
			// Create the data request map with the invoice number.
			HashMap<String, Object> request = new HashMap<String, Object>();
			request.put("Invoice_No", invoiceNumber);

			result = conn.requestHeaderDetail("INVOICE", request);
		}
		catch(Contingency e)
		{
			// A failed request is relayed by requestHeaderDetail as a contingency.
			Logging.logException(e);
			return;
		}
		finally
		{
			conn.close();
		}

		out.println("Invoice Number: " + result.getHeaderString("Invoice_No"));
		out.println("Order Date:     " + result.getHeaderDate("Order_Date"));
		out.println("Ship Date:      " + result.getHeaderDate("Ship_Date"));
		out.println("PO Number:      " + result.getHeaderString("Customer_PO"));
		out.println("Ordered By:     " + result.getHeaderString("Order_By"));
		out.println("Salesperson:    " + result.getHeaderString("Salesperson"));
		out.println("Ship Via:       " + result.getHeaderString("Ship_Via"));
		out.println("Terms:          " + result.getHeaderString("Terms"));
		out.println("Freight:        " + result.getHeaderDecimal("Freight"));
		out.println("Tax:            " + result.getHeaderDecimal("Tax"));
		out.println("Total:          " + result.getHeaderDecimal("Total"));

		while (result.hasNext())
		{
			// Iterate through the rows
			out.print(result.getString("Product_ID"));
			out.print(" " + result.getString("Description"));
			out.print(" " + result.getInt("Order_Qty"));
			out.print(" " + result.getInt("Ship_Qty"));
			out.print(" " + result.getDecimal("Unit_Price"));
			out.println();
		}
	}

	/**
	 * Submit an order to the server using the SUBMIT_ORDER transaction.
	 */
	static void submitOrder()
	{
		// The data (name-value pairs) associated with an order is
		// kept in a map.  Just put the data
		// name as the key a string value as the value.
		HashMap<String, Object> header = new HashMap<String, Object>();
		// Header and line values are strings even when numeric, and the reply is read back with
		// getInt.
		header.put("Web_Order_No", "102");
		header.put("Customer_ID", "1258");
		header.put("ShipTo_ID", "1962");
		header.put("Order_Date", "03/15/2008");
		header.put("Notes", "Please call before delivery");

		// The order's line items are referred to as detail.  The order
		// detail is represented by a list of maps.  Each map in the
		// list contains the attributes of the line item.
		ArrayList<Map<String, Object>> detail = new ArrayList<Map<String, Object>>();
		HashMap<String, Object> line = new HashMap<String, Object>();
		line.put("Product_ID", "16798");
		line.put("Order_Qty", "2");
		line.put("UOM_Code", "ea");
		detail.add(line);

		// Each line item needs its own map. Reusing the first map would put the same object in the
		// list twice, and these puts would overwrite the first line.
		line = new HashMap<String, Object>();
		line.put("Product_ID", "16757");
		line.put("Order_Qty", "5");
		line.put("UOM_Code", "cs");
		detail.add(line);
		
		Connection conn = ConnectionPool.getConnection();
		HeaderDetailResult result;

		try
		{
			// Unlike uploadHeaderDetail, this call returns a header plus a detail list.
			result = conn.submitHeaderDetail("SUBMIT_ORDER", header, detail);
		} 
		catch (Contingency e)
		{
			// The details of a contingency vary according to the
			// parameters passed, so the individual failures are not
			// identified in this example.
			throw new UnexpectedContingency(e);
		}
		finally
		{
			conn.close();
		}

		// The SUBMIT_ORDER transaction reply returns a header map with the order number.
		out.println("Order Number: " + result.getHeaderString("Order_No"));

		// The SUBMIT_ORDER transaction reply also returns a detail list containing
		// maps with the unit price and available date (backorder) for each item.
		while (result.hasNext())
		{
			// Iterate through the maps in the list
			out.print(result.getInt("Product_ID"));
			out.print(" " + result.getDecimal("Unit_Price"));
			out.print(" " + result.getDate("Available_Date"));
			out.println();
		}
	}

	/**
	 * Print products from the REFRESH_PRODUCTS reply through a ResultHandler rather than a
	 * returned result.
	 */
	static void getProductTable()
	{
		Connection conn = ConnectionPool.getConnection();
		
		try
		{
			ResultHandler handler = new ProductDisplayHandler();
			// The request has no fields but still passes an empty map rather than null.
			conn.sendRequest("REFRESH_PRODUCTS", new HashMap<String, Object>(), handler);
		}
		catch (Contingency e)
		{
			// This request should not throw a contingency.
			// Although sendRequest requires catching the Contingency exception,
			// it throws an UnexpectedContingency exception, a descendent of RuntimeException.
			// So there is no need for explicit catching of UnexpectedContingency.
			throw new UnexpectedContingency(e);
		}
		finally
		{
			conn.close();
		}
	}

	public static class ProductDisplayHandler extends ResultHandler
	{
		/**
		 * Results arrive here one at a time through the handler instead of being returned. Results
		 * other than tables are ignored.
		 */
		public void storeResult(Result genericResult)
		{
			// Only table results with a row are displayed as products.
			if (genericResult instanceof TableResult)
			{
				TableResult result = (TableResult)genericResult;
				// Each hasNext moves to the next row, which displayProduct reads, so every product
				// of the table is displayed. Tables with no rows are skipped.
				while (result.hasNext())
				{
					// A TableResult is accepted where displayProduct expects a DataResult.
					displayProduct(result);
				}
			}
		}
	}
}
