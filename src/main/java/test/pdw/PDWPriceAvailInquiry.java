/*
 * Test that asks for unit price and available quantity of one or more PDW items for a customer.
 * run parses the customer ID and PDW IDs and takes the branch from the test parameters.
 * getPriceAvailable sends one PRODUCT_PRICE_AVAIL table request on a pooled connection and prints
 * a row per item.
 */
package test.pdw;

import java.util.ArrayList;
import java.util.HashMap;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.TableResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

public class PDWPriceAvailInquiry extends OperationTest
	{
	public boolean run(String[] args)
		{
		ArrayList<Integer> pdwList = new ArrayList<Integer>();
		// The branch defaults to "1" when the parameter is absent, and the same value is reused
		// below as the stock branch.
		String priceBranch = params.getString("priceBranch", "1");
		// args[1] must be the customer ID, followed by at least one PDW ID; for example, arguments
		// 42 100 200 give customer 42 and IDs [100, 200].
		if (args.length < 3)
			{
			out.println("Syntax is: ProductPriceAvailableInquiry <customer_ID> <pdw_ID> " +
					"[...<pdw_ID>]");
			return false;
			}

		int customerID = Convert.toInt(args[1]);

		for (int i = 2; i < args.length; i++)
			{
			pdwList.add(Convert.toInt(args[i]));
			}

		out.println("Getting price and available quantity...");
		out.println();

		String stockBranch = priceBranch;
		return getPriceAvailable(customerID, pdwList, priceBranch, stockBranch);
		}

	boolean getPriceAvailable(int customerID, ArrayList<Integer> pdwList, String  priceBranch,
		String  stockBranch)
		{
		Connection conn = ConnectionPool.getConnection();
		TableResult result;
		try
			{
			HashMap<String, Object> request = new HashMap<String, Object>();
			request.put("PDW_ID_List", pdwList);
			request.put("Customer_ID", customerID);
			request.put("Price_Branch", priceBranch);
			request.put("Stock_Branch", stockBranch);

			result = conn.requestTable("PRODUCT_PRICE_AVAIL", request);
			}
		catch (Contingency e)
			{
			out.println(e.getFullMessage());
			return false;
			}
		finally
			{
			conn.close();
			}

		// Each row prints ID, unit price and stock quantity separated by single spaces, without
		// column alignment.
		out.println("PDW ID  Unit Price  Available Qty");
		while (result.hasNext())
			{
			out.print(result.getInt("PDW_ID"));
			out.print(" " + result.getDecimal("Unit_Price"));
			out.print(" " + result.getInt("Stock_Qty"));
			out.println();
	    	}
		return true;
		}
	}
