/*
 * Test operation that sends a REFRESH_CUSTOMERS request and consumes the streamed rows with an
 * inner handler. A positive count from the arguments both limits the request and turns on printing
 * of each customer; otherwise the handler only counts rows. The handler is an inner class, so it
 * writes to the same out stream as the enclosing test.
 */
package test.fishman;

import java.util.HashMap;
import java.util.Map;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.Result;
import prinovan.u2mv.result.ResultHandler;
import prinovan.u2mv.result.RowResult;
import prinovan.u2mv.result.TableResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

public class CustomerDownload extends OperationTest
{
  @Override
  public boolean run(String[] args)
  {
    int customerCount = 0;
    
    // Only the second argument is read; with fewer arguments the count stays 0.
    if (args.length > 1)
      customerCount = Convert.toInt(args[1]);
    
    out.println("Downloading customers...");
    out.println();
  
    return DownloadCustomers(customerCount);
  }

  boolean DownloadCustomers(int customerCount)
  {
    Connection conn = ConnectionPool.getConnection();    
    try
    {
      ResultHandler handler;
      Map<String, Object> params = new HashMap<String, Object>();

      // With a count of 5, for example, Count=5 is sent and each row is printed; with 0 no Count
      // is sent and only progress lines appear.
      if (customerCount > 0)
      {
        handler = new CustomerHandler(true);

        params.put("Count", customerCount);
      }
      else
        handler = new CustomerHandler(false);

      conn.sendRequest("REFRESH_CUSTOMERS", params, handler);
    }
    catch (Contingency e)
    {
      out.println(e.getFullMessage());
      return false;
    }
    finally
    {
      // The connection is closed whether the request succeeds or throws.
      conn.close();
    }
    return true;
  }
  
  class CustomerHandler extends ResultHandler
  {
    private boolean displayResultData;
    /**
     * Advanced once per RowResult in storeResult and reported by endTransfer.
     */
    private int recordCount = 0;

    
    CustomerHandler(boolean displayResultData)
    {
      super();

      this.displayResultData = displayResultData;
    }

    public void startTransfer(Result result)
    {
      if (result instanceof TableResult)
      {
        TableResult tabular = (TableResult) result;

        out.println("Total records being sent: " + tabular.totalRows());
      }
    }

    public void storeResult(Result result)
    {
      // Results of other types are skipped and not counted.
      if (result instanceof RowResult)
      {
        {
          if (displayResultData)
          {
            RowResult rslt = (RowResult) result;

            out.println("Customer ID:      " + rslt.getInt("Customer_ID"));
            out.println("Is BillTo:        " + rslt.getBool("Is_BillTo"));
            out.println("Is ShipTo:        " + rslt.getBool("Is_ShipTo"));
            out.println("BillTo ID:        " + rslt.getInt("BillTo_ID"));
            
            out.println("Name:             " + rslt.getString("Name"));
            out.println("Address1:         " + rslt.getString("Address1"));
            out.println("Address2:         " + rslt.getString("Address2"));
            out.println("City:             " + rslt.getString("City"));
            out.println("State:            " + rslt.getString("State"));
            out.println("Zip:              " + rslt.getString("Zip"));
            out.println("Price Class:      " + rslt.getString("Price_Class"));
            out.println("Customer Type:    " + rslt.getString("Customer_Type"));
            out.println("Home Branch:      " + rslt.getString("Home_Branch"));
            out.println("Phone:            " + rslt.getString("Phone"));
            out.println("Email:            " + rslt.getString("Email"));
            out.println("Show Availablity: " + rslt.getString("Show_Avail"));
            
            out.println("Cash Required:    " + rslt.getBool("Cash_Required"));

            out.println();
          }

          recordCount++;

          // Prints progress after every tenth row, such as at 10 and 20.
          if (recordCount % 10 == 0)
          {
            out.println(recordCount + " downloaded...");
            out.println();
          }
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
