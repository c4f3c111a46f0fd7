/*
 * Command-line test that fetches PDW items by ID, optionally limited to items changed since a
 * date, and prints each item's fields. run turns the arguments into an ID list and a date.
 * PerformInquiry then sends both in one PDW_INQUIRY table request on a pooled connection. It walks
 * the returned rows and goes into each row's Field_List sub-table unless the row is flagged as
 * purged. The outcome is returned as a boolean, and a NO_ITEMS contingency counts as success.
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

public class PDWInquiry extends OperationTest
	{
	public boolean run(String[] args)
		{
		out.println("Retrieving PDW data...");
		out.println();

		List<Integer> pdwList = new ArrayList<Integer>();
		Date changedSince = null;

		// At least one argument after args[0] is required, and the loop skips args[0].
		if (args.length >= 2)
			{
			for (int n = 1; n < args.length; n++)
				{
				String argument = args[n];
				// Any argument that stringToDate does not turn into a date is parsed as an ID, and
				// if several dates are given the last one wins; for example, arguments 101 102
				// give IDs [101, 102] and a null date.
				Date dateArgument = stringToDate(argument);

				if (dateArgument == null)
					pdwList.add(Convert.toInt(argument));
				else				
					changedSince = dateArgument;
				}
			return PerformInquiry(pdwList, changedSince);
			}
		else
			{
			out.println("Syntax is: PDWInquiry <PDW_ID_1> [...<PDW_ID_n>] [<changed_since_date>]");
			return false;
			}
		}

	public boolean PerformInquiry(List<Integer> pdwList, Date changedSince)
		{
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("PDW_ID_List", pdwList);
		request.put("Changed_Since", changedSince);
		Connection conn = ConnectionPool.getConnection();
		TableResult result;

		try
			{
			result = conn.requestTable("PDW_INQUIRY", request);
			}
		catch (Contingency c)
			{
			// NO_ITEMS is reported as an empty but successful inquiry, INVALID_PDW_ID waits for a
			// key and then fails, and any other code is only logged.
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
		    if (result.getBool("Is_Purged"))
		    	{
		    	out.println("The item has been purged.");
		    	}
		    else
		    	{
			    TableResult fieldList = result.getSubTable("Field_List");
			    while (fieldList.hasNext())
			        {
			        out.print("   ");
			        out.print(fieldList.getString("Name"));
			        out.print(" = ");
			        out.print(fieldList.getString("Value"));
			        out.println();
			        }
		    	}

            out.println();
		    }
		return true;
		}
	}
