/*
 * Does the same price and stock inquiry as PriceAvailInquiry, but also asks for quantity-break
 * pricing. run parses the customer ID from args[1] and product IDs from every later argument, and
 * takes the branches from the test parameters. getPriceAvail sends the PRODUCT_PRICE_AVAIL request
 * with Incl_Qty_Breaks set. For each product row it prints the price and stock, then every entry
 * of the row's Break_Pricing sub-table on indented lines.
 */
package test.std;

import java.util.ArrayList;
import java.util.HashMap;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.TableResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

public class PriceAvailInquiryQB extends OperationTest
{
  @Override
  public boolean run(String[] args)
  {
    ArrayList<Integer> productList = new ArrayList<>();
    String priceBranch = params.getString("priceBranch");
    String stockBranch = params.getString("stockBranch");

    // Need at least two arguments, CUSTOMER_ID and PRODUCT_ID
    //
    // Gather list of provided arguments
    if (args.length < 3)
    {
      out.println("Syntax is: PriceAvailInquiry <customer_ID> <product_ID> [, ...<product_ID>]");
      return false;
    }

    // For "PriceAvailInquiryQB 1001 55 56", customerID is 1001 and productList is [55, 56]; fewer
    // than three arguments stop at the syntax message.
    int customerID = Convert.toInt(args[1]);

    for (int argument=2; argument<args.length; argument++)
      productList.add(Convert.toInt(args[argument]));

    out.println("Getting price and available quantity...");
    out.println();

    // An empty stockBranch parameter takes the price branch, so one branch serves both price and
    // stock.
    if (stockBranch.isEmpty())
      stockBranch = priceBranch;

    return getPriceAvail(customerID, productList, priceBranch, stockBranch);
  }

  boolean getPriceAvail(int customerID, ArrayList<Integer> productList, String priceBranch, String stockBranch)
  {
    Connection conn = ConnectionPool.getConnection();
    TableResult result;

    try
    {
      HashMap<String,Object> request = new HashMap<>();
      request.put("Product_ID_List", productList);
      request.put("Customer_ID", customerID);
      request.put("Price_Branch", priceBranch);
      request.put("Stock_Branch", stockBranch);
      // Setting this flag is the only way this request map differs from the one built in
      // PriceAvailInquiry.
      request.put("Incl_Qty_Breaks", true);

      result = conn.requestTable("PRODUCT_PRICE_AVAIL", request);
    }
    catch (Contingency c)
    {
      out.println(c.getFullMessage());
      return false;
    }
    finally
    {
      // The connection is released here before any row is printed, whether the request succeeded
      // or not.
      conn.close();
    }

    // Show the list of products.
    while (result.hasNext())
    {
      out.print("Product ID: " + result.getInt("Product_ID"));
      out.print("  Unit Price: " + result.getDecimal("Unit_Price"));
      out.print("  List Price: " + result.getDecimal("List_Price"));
      out.print("  Stock Qty: " + result.getInt("Stock_Qty"));
      out.println();
      
      // A null sub-table means the row has no break pricing, so only the product line is printed
      // for it.
      TableResult breaks = result.getSubTable("Break_Pricing");
      
      if (breaks != null)
      {
        while (breaks.hasNext())
        {
          out.print("      ");
          out.print("Break Quantity: " + breaks.getInt("Qty"));
          out.print("Break Price: " + breaks.getDecimal("Price"));
          out.println();
        }
      }
    }

    return true;
  }
}
