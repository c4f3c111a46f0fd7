/*
 * Two-stage test that searches PDW by UCC and then downloads the matching items as a stream. The
 * PDW_SEARCH response supplies a list of PDW IDs, and that list becomes the only key of a
 * PDW_DOWNLOAD request whose results go to a PDWHandler callback. The request map is reused across
 * both stages. The handler's startTransfer, storeResult and endTransfer share a record counter,
 * and records are printed unless the caller passed OFF.
 */
package test.pdw;

import java.util.HashMap;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.Logging;
import prinovan.u2mv.result.CollectionResult;
import prinovan.u2mv.result.HeaderDetailResult;
import prinovan.u2mv.result.ResponseResult;
import prinovan.u2mv.result.Result;
import prinovan.u2mv.result.ResultHandler;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;
import prinovan.util.DynamicList;

public class PDWSearchRetrieve extends OperationTest
	{
	public boolean run(String[] args)
		{
		out.println("Searching PDW...");
		out.println();

		HashMap<String, Object> request = new HashMap<String, Object>();
		boolean displayResults = true;

		if (args.length >= 2)
			request.put("UCC", args[1]);
		else
			{
			out.println("Synatax is: PDWSearchRetrieve <ucc> [OFF]");
			return false;
			}
		// Only the word OFF, in any case, turns display off; any other third argument leaves it
		// on.
		if (args.length >= 3)
		    displayResults = !args[2].equalsIgnoreCase("OFF");

		return PDWRetrieve(request, displayResults);
		}

	public boolean PDWRetrieve(HashMap<String, Object> request, boolean displayResults)
		{
		Connection conn = ConnectionPool.getConnection();

		try
			{

			ResponseResult result = conn.requestResponse("PDW_SEARCH", request);
			// The IDs are read as a DynamicList and passed unchanged as PDW_ID_List to the
			// download.
			DynamicList subValueList = result.getSubValueList("PDW_ID_List");

			ResultHandler handler = new PDWHandler(displayResults);
			// Clearing removes the UCC key so the download carries only the ID list; this changes
			// the caller's map.
			request.clear();
			request.put("PDW_ID_List", subValueList);

			conn.sendRequest("PDW_DOWNLOAD", request, handler);
			return true;
			}
		catch (Contingency c)
			{
			// Here NO_ITEMS returns false, whereas the other inquiry tests return true for it.
			if (c.getCode().equals("NO_ITEMS"))
				{
				out.println();
				out.println(c.getMessage());
				return false;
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
		}

	class PDWHandler extends ResultHandler
		{
		private boolean displayResultData;
		/**
		 * This counts every HeaderDetailResult stored, whether or not it is displayed.
		 */
		private int recordCount = 0;

		PDWHandler(boolean displayResultData)
			{
			this.displayResultData = displayResultData;
			}

		public void startTransfer(Result genericResult)
			{
			// Only a CollectionResult announces a total, and other start results print nothing.
			if (genericResult instanceof CollectionResult)
				{
				CollectionResult result = (CollectionResult)genericResult;
				out.println("Total records being sent: " + result.collectionSize());
				}
			}

		public void storeResult(Result genericResult)
			{
			if (genericResult instanceof HeaderDetailResult)
				{
				if (displayResultData)
					{
					HeaderDetailResult result = (HeaderDetailResult)genericResult;
					out.println("PDW ID: " + result.getHeaderInt("PDW_ID"));
					// Each detail line shows a field name, its value and its change date in
					// parentheses.
					while (result.hasNext())
					    {
					    out.print("   ");
					    out.print(result.getString("Name"));
					    out.print(" = ");
					    out.print(result.getString("Value"));
				        out.print(" (");
				        out.print(Convert.toString(result.getDate("Change_Date")));
				        out.print(")");
					    out.println();
					    }
					out.println();
					}
				recordCount++;
				// A progress line is printed on every tenth record, for example after 10 and 20
				// but not after 25.
				if (recordCount % 10 == 0)
					{
					out.println(recordCount + " downloaded...");
					out.println();
					}
				}
			}

		public void endTransfer()
			{
			out.println("Total records downloaded: " + recordCount);
			out.println();
			}
		}
	}
