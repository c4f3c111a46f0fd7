/*
 * Test that updates description, price and cost of an existing PDW product whose ID is given as
 * args[1]. It sends one row with uploadRow on a pooled connection and reports either success or
 * the contingency message.
 */
package test.pdw;

import java.util.HashMap;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

public class PDWUpdate extends OperationTest
	{
	public boolean run(String[] args)
		{
		// args[0] is not used, so the ID must be in args[1].
		if (args.length > 1)
			{
			int pdwID = Convert.toInt(args[1]);
			return updateTest(pdwID);
			}
		else
			{
			out.println("Syntax is: PDWUpdate <pdw_id>");
			return false;
			}
		}

	boolean updateTest(int pdwID)
		{
		out.println("Updating PDW Product...");
		out.println();

		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("PDW_ID", pdwID);
		request.put("Description", "Updated Test Part");
		request.put("Price", "25.75");
		request.put("Cost", "1.789");

		// The connection is closed in finally on both outcomes, and true is returned only when the
		// upload raised no contingency.
		Connection conn = ConnectionPool.getConnection();
		try
			{
			conn.uploadRow("PDW_UPDATE", request);
			out.println("PDW ID " + pdwID + " updated.");
			out.println();
			}
		catch (Contingency c)
			{
	        out.println(c.getFullMessage());
	        return false;
			}
		finally
			{
			conn.close();
			}
		return true;
		}
	}
