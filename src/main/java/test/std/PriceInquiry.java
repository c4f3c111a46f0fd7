/*
 * Fetches the sell price of one product for a customer at a given quantity. run parses three
 * integers after args[0] and passes them to getPrice. getPrice sends them as a PRODUCT_PRICE
 * request on a pooled connection. It then prints either the Contingency message or the product ID
 * and unit price from the single response.
 */
package test.std;

import java.util.HashMap;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.ResponseResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

public class PriceInquiry extends OperationTest
{
  @Override
  public boolean run(String[] args)
  {
    // Need at least three arguments, CUSTOMER_ID, PRODUCT_ID and SELL_QTY
    //
    // Gather list of provided arguments
    if (args.length < 4)
    {
      out.println("Syntax is: PriceInquiry <customer_ID> <product_ID> <sell_quantity>");
      return false;
    }

    // For "PriceInquiry 1001 55 10", the request carries Customer_ID 1001, Product_ID 55 and
    // Sell_Qty 10.
    int customerID = Convert.toInt(args[1]);
    int productID = Convert.toInt(args[2]);
    int sellQty = Convert.toInt(args[3]);

    out.println("Retrieving price...");
    out.println();

    return getPrice(customerID, productID, sellQty);
  }

  boolean getPrice(int customerID, int productID, int sellQty)
  {
    Connection conn = ConnectionPool.getConnection();
    ResponseResult result;

    try
    {
      HashMap<String,Object> request = new HashMap<>();
      request.put("Customer_ID", customerID);
      request.put("Product_ID", productID);
      request.put("Sell_Qty", sellQty);

      result = conn.requestResponse("PRODUCT_PRICE", request);
    }
    catch (Contingency c)
    {
      out.println(c.getFullMessage());
      return false;
    }
    finally
    {
      // Closing in finally releases the connection whether or not the request fails; the response
      // fields are read afterwards.
      conn.close();
    }

    out.println("Product:    " + result.getInt("Product_ID"));
    out.println("Sell Price: " + result.getDecimal("Unit_Price"));
    out.println();

    return true;
  }
}
