/*
 * Test that searches PDW by UCC, by UPC, or for inactive items, and prints the matching IDs. run
 * builds a one-key request from the arguments. PerformSearch sends it as a PDW_SEARCH response
 * request on a pooled connection and reads back an ID array.
 */
package test.pdw;

import java.util.HashMap;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.Logging;
import prinovan.u2mv.result.ResponseResult;
import prinovan.u2mv.test.OperationTest;

public class PDWSearch extends OperationTest
	{
	public boolean run(String[] args)
		{
		out.println("Searching PDW...");
		out.println();

		HashMap<String, Object> request = new HashMap<String, Object>();

		// The keyword is upper-cased, so ucc matches UCC; with no keyword the empty string falls
		// through to the syntax message.
		String action = (args.length >= 2 ? args[1].toUpperCase() : "");

		// UCC and UPC need a search term in args[2], while INACTIVE takes none.
		if (action.equals("UCC") && args.length >= 3)
		    request.put("UCC", args[2]);
		else if (action.equals("UPC") && args.length >= 3)
		    request.put("UPC", args[2]);
		else if (action.equals("INACTIVE"))
		    request.put("Inactive", true);
		else
			{
			out.println("Synatax is: PDWSearch [UCC|UPC <search_term>] | INACTIVE");
			return false;
			}

		return PerformSearch(request);
		}

	public boolean PerformSearch(HashMap<String, Object> request)
		{
		Connection conn = ConnectionPool.getConnection();
		ResponseResult result;

		try
			{
			result = conn.requestResponse("PDW_SEARCH", request);
			}
		catch (Contingency c)
			{
			// NO_ITEMS counts as success, so an empty search is not reported as a failure.
			if (c.getCode().equals("NO_ITEMS"))
				{
				out.println();
				out.println(c.getMessage());
				return true;
				}
			else
				{
				Logging.info("Contingency - " + c.getFullMessage());
				return false;
				}
			}
		finally
			{
			conn.close();
			}

		out.println("PDW ID's:");

		// The IDs arrive as strings and are printed as they are, one per line.
		String pdwList[] = result.getArray("PDW_ID_List");
		for (String id : pdwList)
			{
			out.println(id);
			}
	    return true;
		}
	}
