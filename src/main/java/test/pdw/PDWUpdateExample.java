/*
 * Updates description, price and cost of one PDW product by ID with a single uploadRow request on
 * a pooled connection; on failure it prints the contingency message to standard output and returns
 * false, and it always closes the connection.
 */
package test.pdw;

import java.util.HashMap;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;

public class PDWUpdateExample
	{

	public boolean updateTest(int pdwID)
		{
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("PDW_ID", pdwID);
		request.put("Description", "Updated Test Part");
		request.put("Price", "25.75");
		request.put("Cost", "1.789");

		Connection conn = ConnectionPool.getConnection();
		try
			{
			conn.uploadRow("PDW_UPDATE", request);
			}
		catch (Contingency c)
			{
	        System.out.println(c.getFullMessage());
	        return false;
			}
		finally
			{
			conn.close();
			}
		return true;
		}
	}
