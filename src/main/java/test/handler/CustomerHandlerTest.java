/*
 * Downloads customer records and prints them. run chooses how many rows to ask for.
 * downloadCustomers sends REFRESH_CUSTOMERS with that count over a pooled connection. The inner
 * CustomerHandler prints each row's ID, bill-to/ship-to flags, address, pricing, branch and
 * contact fields. A Contingency is logged and becomes a false result, and the connection is closed
 * on both paths.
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
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

//------------------------------------------------------------------------------
public class CustomerHandlerTest extends OperationTest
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
  	 // The row count starts at 10. A second argument replaces it through Convert.toInt, so
  	 // {"x","3"} requests 3 customers.
  	 int nCount = 10;
  
     if (args_.length > 1)
        // user supplied an alternative count
        nCount = Convert.toInt(args_[1]);
  
	 out.println("Downloading customers...");
	 out.println();

	 return downloadCustomers(nCount);
  }
  
  
  //-----------------------------------------------------------------
  boolean downloadCustomers(int count_)
  //-----------------------------------------------------------------
  {
    // The connection is taken before the try, so the finally block always has a connection to
    // close.
    Connection conn = ConnectionPool.getConnection();
    try
    {
      // create handler to process the stream
      ResultHandler rh = new CustomerHandler();

      HashMap<String, Object> request = new HashMap<String, Object>();
      request.put("Count", Integer.valueOf(count_));
      conn.sendRequest("REFRESH_CUSTOMERS", request, rh);

      // True only means sendRequest finished without a Contingency; it does not check how many
      // rows came back.
      return true;
    }
    catch(Contingency c)
    {
      Logging.logException(c);
      return false;
    }
    finally
    {
      conn.close();
    }
  }

  //----------------------------------------------------------------------------
  // We shall define an inner class to match the data structure returned by the
  // client request.
  //----------------------------------------------------------------------------
  class CustomerHandler extends ResultHandler
  {
    public void storeResult(Result r_)
    {
  	  // Results that are not rows are ignored.
  	  if (r_ instanceof RowResult)
  	  {
        RowResult rr = (RowResult)r_;
		// Customer_ID and BillTo_ID are read as ints and the two Is_ flags as booleans; every
		// other field is read as a string.
		out.println("Customer ID:   " + rr.getInt("Customer_ID"));
		out.println("Is BillTo:     " + rr.getBool("Is_BillTo"));
		out.println("Is ShipTo:     " + rr.getBool("Is_ShipTo"));
		out.println("BillTo ID:     " + rr.getInt("BillTo_ID"));
		out.println("Name:          " + rr.getString("Name"));
		out.println("Address1:      " + rr.getString("Address1"));
		out.println("Address2:      " + rr.getString("Address2"));
		out.println("City:          " + rr.getString("City"));
		out.println("State:         " + rr.getString("State"));
		out.println("Zip:           " + rr.getString("Zip"));
		out.println("Price Class:   " + rr.getString("Price_Class"));
		out.println("Customer Type: " + rr.getString("Customer_Type"));
		out.println("Home Branch:   " + rr.getString("Home_Branch"));
		out.println("Phone:         " + rr.getString("Phone"));
		out.println("Email:         " + rr.getString("Email"));
		// A blank line ends each customer block.
		out.println();
  	  }
    }
  }
  //----------------------------------------------------------------------------

}
//------------------------------------------------------------------------------
