/*
 * Requests user login records and prints them. run picks the row count. downloadUsers takes a
 * pooled connection and sends a REFRESH_USERS request carrying that count, with a ContactHandler.
 * ContactHandler prints the fields of each row result it receives. A Contingency is logged and
 * makes run return false, and the connection is closed on both paths.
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
public class ContactHandlerTest extends OperationTest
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
  	 // The count defaults to 10 rows and only the second argument (index 1) is read. So {"x","25"}
  	 // asks for 25, and a single argument keeps 10.
  	 int nCount = 10;
  
     if (args_.length > 1)
        // user supplied an alternative count
        nCount = Convert.toInt(args_[1]);
  
	 out.println("Downloading user logins...");
	 out.println();

	 return downloadUsers(nCount);
  }
  
  
  //-----------------------------------------------------------------
  boolean downloadUsers(int count_)
  //-----------------------------------------------------------------
  {
    Connection conn = ConnectionPool.getConnection();
    try
    {
      // create handler to process the stream
      ResultHandler rh = new ContactHandler();

      HashMap<String, Object> request = new HashMap<String, Object>();
      // The count is sent under the "Count" key, boxed as an Integer.
      request.put("Count", Integer.valueOf(count_));
      conn.sendRequest("REFRESH_USERS", request, rh);

      return true;
    }
    catch(Contingency c)
    {
      Logging.logException(c);
      return false;
    }
    finally
    {
      // This runs after both the success return and the logged failure, so the connection is
      // closed on every path out of the try.
      conn.close();
    }
  }

  //----------------------------------------------------------------------------
  // We shall define an inner class to match the data structure returned by the
  // client request.
  //----------------------------------------------------------------------------
  class ContactHandler extends ResultHandler
  {
    public void storeResult(Result r_)
    {
  	  // Only row results are printed; any other result type is ignored.
  	  if (r_ instanceof RowResult)
  	  {
        RowResult rr = (RowResult)r_;
		out.println("User_ID:         " + rr.getString("User_ID"));
		out.println("Customer ID:     " + rr.getString("Customer_ID"));
		out.println("Login:           " + rr.getString("Login"));
		out.println("Password:        " + rr.getString("Password"));
		out.println("Phone:           " + rr.getString("Phone"));
		out.println("Email:           " + rr.getString("Email"));
		out.println("Administrator:   " + rr.getString("Administrator"));
		out.println("Account_Inquiry: " + rr.getString("Account_Inquiry"));
		out.println("Edit_ShipTos:    " + rr.getString("Edit_ShipTos"));
		// A blank line separates one user's block from the next.
		out.println();
  	  }
    }
  }
  //----------------------------------------------------------------------------

}
//------------------------------------------------------------------------------
