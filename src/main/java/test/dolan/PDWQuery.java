/*
 * Runs a two-step PDW lookup. A "PDW_SEARCH" request by UCC returns a list of PDW IDs, and that
 * list is resent as a "PDW_DOWNLOAD" request whose results stream into a PDWHandler for printing.
 * queryByUCC initialises the connection pool before borrowing a connection.
 */
package test.dolan;

import java.io.PrintStream;
import java.util.HashMap;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.Logging;
import prinovan.u2mv.result.ResponseResult;
import prinovan.u2mv.result.ResultHandler;
import prinovan.util.DynamicList;

/** Query PDW for products */
public class PDWQuery
{	public static void main(String[] args)
	{	queryByUCC("611728");
	}
	
	public static void queryByUCC(String ucc)
	{	ConnectionPool.init("dest.test.config");
		PrintStream out = System.out;
   	out.println("Searching PDW...\n");

	   HashMap<String,Object> request = new HashMap<String,Object>();
	   request.put("UCC", ucc);

	   Connection c = ConnectionPool.getConnection();

	   try
	   {
	      ResponseResult result = c.requestResponse("PDW_SEARCH",
	         request);
	
	      DynamicList productIds = result.getSubValueList("PDW_ID_List");
	
	      ResultHandler handler = new PDWHandler();
	      // The same map is cleared and reused, so the download request carries only the ID list
	      // and not the UCC.
	      request.clear();
	      request.put("PDW_ID_List", productIds);
	      c.sendRequest("PDW_DOWNLOAD", request, handler);
	   }
	   catch(Contingency pdwX)
	   {
	      // A NO_ITEMS contingency is shown to the user, while any other is only logged at info
	      // level. Either way the finally block closes the connection.
	      if(pdwX.getCode().equals("NO_ITEMS"))
	      {
	         out.println();
	         out.println(pdwX.getMessage());
	      } 
	      else 
	      {
	         Logging.info("Contingency - " + pdwX.getFullMessage());
	      }
	   }
	   finally 
	   {
	      c.close();
	   }
	}

	public static void queryByChangeDate()
	{
	}
	
	public static void queryAllInactiveProducts()
	{		
	}
}
