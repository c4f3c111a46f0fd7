/*
 * Shows the stock on hand at each branch for a list of products. run splits the arguments at the
 * keyword BRANCH: words before it are product IDs and words after it are branch codes.
 * getBranchAvail sends both lists in a PRODUCT_AVAIL request on a pooled connection. displayAvail
 * then prints each product's sell unit and one line per branch from its Stock_List sub-table.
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

public class ProdBranchAvailInquiry extends OperationTest
{
  @Override
  public boolean run(String[] args)
  {
    ArrayList<Integer> productList = new ArrayList<>();
    ArrayList<String> branchList = new ArrayList<>();
    int argument;

    // Need at least three arguments, PRODUCT IDs and BRANCHES
    //
    // Gather list of provided product ID parameters
    for (argument=1; argument<args.length; argument++)
    {
      // The match ignores case. The argument++ before break skips the keyword itself, so the
      // branch loop starts at the first code after it. For example, "55 56 BRANCH 01 02" gives
      // products [55, 56] and branches [01, 02].
      if (args[argument].toUpperCase().equals("BRANCH"))
      {
        argument++;
        break;
      }
      else
        productList.add(Convert.toInt(args[argument]));
    }

    // Gather list of branch code parameters
    for (; argument<args.length; argument++)
      branchList.add(args[argument]);

    // When BRANCH is missing, the first loop takes every word as a product ID and leaves the
    // branch list empty, so the syntax message is shown. The word ALL is passed on as an ordinary
    // branch entry.
    if (productList.isEmpty() || branchList.isEmpty())
    {
      out.println("Syntax is: ProdBranchAvailInquiry <product_ID> [, ...<product_ID>] BRANCH [ALL]|[<branch> [, ...<branch>]]");
      return false;
    }

    out.println("Getting branch available quantities...");
    out.println();

    return getBranchAvail(productList, branchList);
  }

  boolean getBranchAvail(ArrayList<Integer> productList, ArrayList<String> branchList)
  {
    // The connection is closed in finally before displayAvail walks the rows.
    Connection conn = ConnectionPool.getConnection();
    TableResult result;

    try
    {
      HashMap<String,Object> request = new HashMap<>();
      request.put("Product_ID_List", productList);
      request.put("Branch_List", branchList);

      result = conn.requestTable("PRODUCT_AVAIL", request);
    }
    catch (Contingency c)
    {
      out.println(c.getFullMessage());
      return false;
    }
    finally
    {
      conn.close();
    }

    // Show the list of branches and quantity available:
    displayAvail(result);

    return true;
  }

  void displayAvail(TableResult result)
  {
    // Show the list of products.

    while (result.hasNext())
    {
      out.println("Product ID: " + result.getInt("Product_ID"));
      out.println("   Sell Unit: " + result.getString("Sell_Unit"));
      out.println("   Unit Qty: " + result.getInt("Sell_Unit_Qty"));

      // Show the stock list
      TableResult stockList = result.getSubTable("Stock_List");

      // Each branch line for the current product is indented under its product, unit and unit
      // quantity.
      while (stockList.hasNext())
      {
        String br = stockList.getString("Branch");
        int qty = stockList.getInt("Stock_Qty");

        out.println("   Branch: " + br + "   Qty: " + qty);
      }
    }
  }
}
