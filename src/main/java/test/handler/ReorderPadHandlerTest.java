/*
 * Downloads customer reorder-pad data and prints one block per line item. run chooses a count, and
 * downloadReorderPad sends REFRESH_REORDER_PAD with it over a pooled connection, using
 * ReorderPadRowHandler. That handler prints a TableCollection's size, passes over TableResult
 * objects, and prints each RowResult's customer, product, part number, last sale and suggested
 * quantity. ReorderPadTableHandler prints the same fields by looping through a TableResult itself;
 * only the row handler is passed to the request. A Contingency is logged and makes run return
 * false.
 */
package test.handler;

import java.util.HashMap;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.Logging;
import prinovan.u2mv.result.Result;
import prinovan.u2mv.result.ResultHandler;
import prinovan.u2mv.result.RowResult;
import prinovan.u2mv.result.TableCollection;
import prinovan.u2mv.result.TableResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

//------------------------------------------------------------------------------
public class ReorderPadHandlerTest extends OperationTest
{

  //----------------------------------------------------------------------------
  //
  // Executes the test target(s).  Must return true unless some unexpected
  // contingency or other problem is encountered.
  //
  //----------------------------------------------------------------------------
  @Override
  public boolean run(String[] args_)
  {
  	 // The count is ten unless a second argument gives another, so {"x","5"} asks for 5.
  	 int nCount = 10;
  
     if (args_.length > 1)
        // user supplied an alternative count
        nCount = Convert.toInt(args_[1]);
  
	 out.println("Downloading customer reorder pad data...");
	 out.println();

	 return downloadReorderPad(nCount);
  }
  
  
  //-----------------------------------------------------------------
  boolean downloadReorderPad(int count_)
  //-----------------------------------------------------------------
  {
    Connection conn = ConnectionPool.getConnection();
    try
    {
      // create handler to process the stream
      ResultHandler rh = new ReorderPadRowHandler();

      HashMap<String, Object> request = new HashMap<String, Object>();
      request.put("Count", Integer.valueOf(count_));
      conn.sendRequest("REFRESH_REORDER_PAD", request, rh);

      return true;
    }
    catch(Contingency c)
    {
      Logging.logException(c);
      return false;
    }
    finally
    {
      // The pooled connection is closed after success and after a logged Contingency alike.
      conn.close();
    }
  }

  //----------------------------------------------------------------------------
  // We shall define an inner class to match the data structure returned by the
  // client request.
  //----------------------------------------------------------------------------
  class ReorderPadTableHandler extends ResultHandler
  {
    public void storeResult(Result r_)
    {
  	  // A collection is reported only by its size; its tables are not walked here.
  	  if (r_ instanceof TableCollection)
  	  {
        TableCollection tc = (TableCollection)r_;
        out.println("Customer Reorder Pads Transmitted: " + tc.collectionSize());
        out.println();
  	  }
  	  else if (r_ instanceof TableResult)
  	  {
  	  	TableResult rt = (TableResult)r_;
  	  	// The loop runs while hasNext is true and reads each column from the table itself,
  	  	// printing one block per row. An empty table prints nothing.
  	  	while(rt.hasNext())
  	  	{
			out.println("Customer ID:     " + rt.getInt("Customer_ID"));
			out.println("Product ID:      " + rt.getInt("Product_ID"));
			out.println("Customer Part#:  " + rt.getString("Customer_Part_No"));
			out.println("Last Sale Date:  " +
                        Convert.toString(rt.getDate("Last_Sale_Date")));
			out.println("Last Sale Qty:   " + rt.getInt("Last_Sale_Qty"));
			out.println("Last Sale Unit:  " + rt.getString("Last_Sale_Unit"));
			out.println("Last Sale Price: " + rt.getDecimal("Last_Sale_Price"));
			out.println("Suggested Qty:   " + rt.getInt("Suggested_Qty"));
			out.println();
  	  	}
  	  }
    }
  }
  //----------------------------------------------------------------------------
  // We shall define an inner class to match the data structure returned by the
  // client request.
  //----------------------------------------------------------------------------
  class ReorderPadRowHandler extends ResultHandler
  {
  	/**
  	 * Returns this same handler, so any caller asking for a handler for nested results gets this
  	 * object and its storeResult.
  	 */
  	public ResultHandler getNestedHandler()
  	{
  		return this;
  	}
  	
    public void storeResult(Result r_)
    {
  	  // The branches are tried in order and at most one runs per result: the collection size, then
  	  // tables with no output, then rows.
  	  if (r_ instanceof TableCollection)
  	  {
        TableCollection tc = (TableCollection)r_;
        out.println("Customer Reorder Pads Transmitted: " + tc.collectionSize());
        out.println();
  	  }
  	  else if (r_ instanceof TableResult)
  	  {
  	  	// tables are skipped; their rows are printed one by one below
  	  	;
  	  }
  	  else if (r_ instanceof RowResult)
  	  {
        RowResult rr = (RowResult)r_;
		// These are the same fields and labels as in ReorderPadTableHandler, read from one
		// RowResult instead of from a TableResult.
		out.println("Customer ID:     " + rr.getInt("Customer_ID"));
		out.println("Product ID:      " + rr.getInt("Product_ID"));
		out.println("Customer Part#:  " + rr.getString("Customer_Part_No"));
		out.println("Last Sale Date:  " +
                    Convert.toString(rr.getDate("Last_Sale_Date")));
		out.println("Last Sale Qty:   " + rr.getInt("Last_Sale_Qty"));
		out.println("Last Sale Unit:  " + rr.getString("Last_Sale_Unit"));
		out.println("Last Sale Price: " + rr.getDecimal("Last_Sale_Price"));
		out.println("Suggested Qty:   " + rr.getInt("Suggested_Qty"));
		// A blank line separates one reorder line from the next.
		out.println();
  	  }
    }
  }

}
//------------------------------------------------------------------------------
