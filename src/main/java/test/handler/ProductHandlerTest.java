/*
 * Downloads product records, prints them and collects their IDs. run sets the row count and calls
 * DownloadProducts. DownloadProducts sends REFRESH_PRODUCTS with that count over a pooled
 * connection, passing a ProductHandler. ProductHandler appends each row's Product_ID to the static
 * productList and prints the product's fields. Here a Contingency is rethrown as
 * UnexpectedContingency, so run either returns true or throws.
 */
package test.handler;

import java.util.ArrayList;
import java.util.HashMap;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.UnexpectedContingency;
import prinovan.u2mv.result.Result;
import prinovan.u2mv.result.ResultHandler;
import prinovan.u2mv.result.RowResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

//------------------------------------------------------------------------------
public class ProductHandlerTest extends OperationTest
{
  /**
   * The list is static, so IDs from every instance and every run build up in one list; nothing
   * here clears it.
   */
  private static ArrayList<Integer> productList =
    new ArrayList<Integer>();

  //----------------------------------------------------------------------------
  //
  // Executes the test target(s).  Must return true unless some unexpected
  // contingency or other problem is encountered.
  //
  //----------------------------------------------------------------------------
  @Override
  public boolean run(String[] args_)
  {
    // The count defaults to 10. args_[1], when present, replaces it, so {"x","50"} asks for 50
    // products.
    int rowCount = 10;

    if (args_.length > 1)
        // user supplied an alternative count
        rowCount = Convert.toInt(args_[1]);

    out.println("Downloading products...");
    out.println();

    DownloadProducts(rowCount);

    // run always returns true: a failure leaves DownloadProducts as an exception, not as a return
    // value.
    return true;
  }

  void DownloadProducts(int rowCount_)
  {
    Connection conn = ConnectionPool.getConnection(); //Get a connection
    try
    {
      // create handler to process the stream
      ResultHandler rh = new ProductHandler();

      HashMap<String, Object> request = new HashMap<String, Object>();
      request.put("Count", Integer.valueOf(rowCount_));

      conn.sendRequest("REFRESH_PRODUCTS", request, rh);
    }
    catch(Contingency c)
    {
      // The checked Contingency is wrapped so it can leave a void method that has no throws
      // clause. The finally block still closes the connection first.
      throw new UnexpectedContingency(c);
    }
    finally
    {
      conn.close(); //close the connection
    }
  }

  //----------------------------------------------------------------------------
  // We shall define an inner class to match the data structure returned by the 
  // server.
  //----------------------------------------------------------------------------
  class ProductHandler extends ResultHandler
  {
    public void storeResult(Result r_)
    {
      if (r_ instanceof RowResult)
      {
        RowResult rr = (RowResult)r_;
        int productId = rr.getInt("Product_ID");

        // The ID goes into the list before any printing, so it is recorded even if a later field
        // read fails.
        productList.add(productId);

        out.println("ID:                  " + rr.getInt("Product_ID"));
        out.println("Name:                " + rr.getString("Name"));
        out.println("Spanish Name:        " + rr.getString("Spanish_Name"));
        out.println("Description:         " + rr.getString("Description"));
        out.println("Spanish Description: " +
                    rr.getString("Spanish_Description"));
        out.println("Price Line:          " + rr.getString("Price_Line"));
        out.println("Sell Group:          " + rr.getString("Sell_Group"));
        out.println("Image File:          " + rr.getString("Image_File"));
        out.println("Sell_Unit:           " + rr.getString("Sell_Unit"));
        out.println("Quality:             " + rr.getInt("Quality"));
        // Weight and List_Price are read as decimals, Quality and Stock_Qty as ints, and the two
        // flags as booleans.
        out.println("Weight:              " + rr.getDecimal("Weight"));
        out.println("Oversize:            " + rr.getBool("Oversize"));
        out.println("Flamable:            " + rr.getBool("Flamable"));
        out.println("List Price:          " + rr.getDecimal("List_Price"));
        out.println("Stock Quantity:      " + rr.getInt("Stock_Qty"));
        out.println();
      }
    }
  }
}
