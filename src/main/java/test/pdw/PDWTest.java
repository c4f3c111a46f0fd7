/*
 * Test that runs a full add, update and delete cycle for one PDW product against the server. The
 * pdwID field is the state shared by the steps: run either takes it from args[1] and skips the
 * add, or addTest fills it from the PDW_ID the server returns. updateTest and deleteTest then both
 * target that ID. Each step ends the chain on its first failure, and the test waits for a key
 * between steps. All three steps go through sendRequest, which takes a pooled connection for each
 * call.
 */
package test.pdw;

import java.util.HashMap;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.DataResult;
import prinovan.u2mv.result.ResponseResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

public class PDWTest extends OperationTest
	{
	private int pdwID;

	/**
	 * junk() combines IM, UVM and OK, and tm() uses TM, to build raw characters for the memo text.
	 */
	static final byte IM = (byte)0xff;
	static final byte AM = (byte)0xfe;
	static final byte VM = (byte)0xfd;
	static final byte SVM = (byte)0xfc;
	static final byte UVM = (byte)0xf0;
	static final byte OK = (byte)0xef;
	static final byte TM = (byte)0x99;

	public boolean run(String[] args)
		{
		if (args.length > 1)
			{
			// Passing an ID skips addTest, so update and delete act on an existing product.
			pdwID = Convert.toInt(args[1]);
			}
		else
			{
			if (!addTest())
				return false;
			waitKey("Press any key");
			}
		if (!updateTest())
			return false;
		waitKey("Press any key");
		if (!deleteTest())
			return false;
		waitKey("Press any key");
		return true;
		}

	boolean addTest()
		{
		out.println("Adding Product to PDW...");
		out.println();

		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("Category_1", "Commodity Code");
		request.put("Category_2", "Keywords");
		request.put("Category_3", "More Keywords");
		request.put("Category_4", "More and More Keywords");
		request.put("Category_5", "They Keep On Coming");
		// The memo embeds the junk() and tm() characters and a newline inside ordinary text.
		request.put("Memo", "Lengthy verbose verbage " + junk() +
			" for testing purposes." + "\nAdditional" + tm() +
			" extended, prosaic description." + junk());
		request.put("Part_Number", "AAAAAAAAAAA");
		request.put("Price", "22.50");
		request.put("Description", "New Test Part");
		request.put("UPC", "ZZZZZZZZZZZ");
		request.put("Brand", "AAA");
		request.put("Buy_Line", "TESTOR");
		request.put("Cube", "1");
		request.put("Weight", "2");
		request.put("Cost", "1.380");
		request.put("Sell_Qty", "5");
		try
			{
			DataResult result = sendRequest("PDW_UPDATE", request);

			// This must be set before updateTest and deleteTest run, since both send this field as
			// PDW_ID.
			pdwID = result.getInt("PDW_ID");
			out.println("PDW ID " + pdwID + " added.");
			out.println();
			return true;
			}
		catch (Contingency c)
			{
	        out.println(c.getFullMessage());
	        return false;
			}
		}

	boolean updateTest()
		{
		out.println("Updating PDW Product...");
		out.println();

		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("PDW_ID", pdwID);
		request.put("UPC", "ZZZZZZZZZZZ");
		request.put("Description", "Updated Test Part");
		request.put("Price", "25.75");
		request.put("Cost", "1.789");
		try
			{
			sendRequest("PDW_UPDATE", request);
			out.println("PDW ID " + pdwID + " updated.");
			out.println();
			return true;
			}
		catch (Contingency c)
			{
	        out.println(c.getFullMessage());
	        return false;
			}
		}

	boolean deleteTest()
		{
		out.println("Deleting PDW Product...");
		out.println();

		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("PDW_ID", pdwID);
		try
			{
			sendRequest("PDW_DELETE", request);
			out.println("PDW ID " + pdwID + " deleted.");
			out.println();
			return true;
			}
		catch (Contingency c)
			{
	        out.println(c.getFullMessage());
	        return false;
			}
		}

	/**
	 * There is no catch here: a Contingency from the request propagates to the caller after
	 * finally closes the connection.
	 */
	DataResult sendRequest(String transferClass, HashMap<String, Object> request)
		throws Contingency
		{
		Connection conn = ConnectionPool.getConnection();
		ResponseResult result;
		try
			{
			result = conn.requestResponse(transferClass, request);
			}
		finally
			{
			conn.close();
			}
		// The ResponseResult is returned as a DataResult, and callers read it after the connection
		// has been closed.
		return result;
		}

	static String junk()
		{
		byte[] array = new byte[]{IM, UVM, OK, };
		return getJunk(array);
		}

	static String getJunk(byte[] array)
		{
		String ret = "";
		// ISO-8859-1 maps each byte to the character with the same code, giving one char per byte;
		// any exception is swallowed and the initial value is returned.
		try { ret = new String(array, "ISO-8859-1"); } catch (Exception e) {};
		return ret;
		}

	static String tm()
		{
		byte[] array = new byte[]{TM, };
		return getJunk(array);
		}
	}
