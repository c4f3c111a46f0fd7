/*
 * Test that fetches PDW items either by a single ID or by a meta name and value pair, then prints
 * each item's name/value fields and a count. run picks the form from the argument count.
 * PDWInquiry packs everything into one PDW table request on a pooled connection and walks the rows
 * and their Field_List sub-tables. Contingency handling matches the plain inquiry: NO_ITEMS
 * succeeds, INVALID_PDW_ID waits for a key, and anything else is logged.
 */
package test.pdw;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.Logging;
import prinovan.u2mv.result.TableResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

public class PDWMetaInquiry extends OperationTest
	{
	public boolean run(String[] args)
		{
		List<Integer> pdwList = new ArrayList<Integer>();
		String metaName = null;
		String value = null;
		Date changedSince = null;

		// One value means a PDW ID, and two values mean a meta name and its value; in the second
		// form the ID list stays empty. changedSince is never set here, so Changed_Since is always
		// sent as null.
		if (args.length == 2)
			{
			pdwList.add(Convert.toInt(args[1]));
			}
		else if (args.length == 3)
			{
			metaName = args[1];
			value = args[2];
			}
		else
			{
			out.println("Syntax is: PDWMetaInquiry [<PDW_id>] | [<meta_name> <value>]");
			out.println();
			return false;
			}

		out.println("Retrieving PDW data...");
		out.println();
		return PDWInquiry(pdwList, metaName, value, changedSince);
		}

	public boolean PDWInquiry(List<Integer> pdwList, String metaName, String value, Date changedSince)
		{
		// All four keys are put even when their values are null or the list is empty.
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("PDW_ID_List", pdwList);
		request.put("Meta", metaName);
		request.put("Value", value);
		request.put("Changed_Since", changedSince);
		Connection conn = ConnectionPool.getConnection();
		TableResult result;

		try
			{
			result = conn.requestTable("PDW", request);
			}
		catch (Contingency c)
			{
			if (c.getCode().equals("NO_ITEMS"))
				{
				out.println();
				out.println(c.getMessage());
				return true;
				}
			else if (c.getCode().equals("INVALID_PDW_ID"))
				{
				waitKey(c.getMessage());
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

		while (result.hasNext())
		    {
		    out.println("PDW ID: " + result.getInt("PDW_ID"));
		    TableResult fieldList = result.getSubTable("Field_List");
		    while (fieldList.hasNext())
		        {
		        out.print("   ");
		        out.print(fieldList.getString("Name"));
		        out.print(" = ");
		        out.print(fieldList.getString("Value"));
		        out.println();
		        }
            out.println();
		    }
	    // This is printed after all rows, so it also appears when zero rows come back without a
	    // NO_ITEMS contingency.
	    out.println(result.rowCount() + " PDW item(s) found.");
		return true;
		}
	}
