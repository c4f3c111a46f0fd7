/*
 * Minimal example that looks up one PDW item by ID with a PDW response request on a pooled
 * connection and prints its description, image URL and list price to standard output. If the
 * request raises a contingency, it prints the full message and returns false.
 */
package test.pdw;

import java.io.PrintStream;
import java.util.HashMap;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.ResponseResult;

public class PDWInquiryExample
	{
	public boolean PDWInquiry(int pdwID)
		{
		PrintStream out = System.out;
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("PDW_ID", pdwID);
		Connection conn = ConnectionPool.getConnection();
		ResponseResult result;

		try
			{
			result = conn.requestResponse("PDW", request);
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

	    out.println("Description: " + result.getString("Description"));
	    out.println("Image URL:   " + result.getString("Image_URL"));
	    out.println("List Price:  " + result.getDecimal("Price"));

	    return true;
		}
	}
