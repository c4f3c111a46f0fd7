/*
 * Asks the server for a customer's quick sell entries, optionally as of an effective date, and
 * prints each entry with its current price and, when one exists, its previous price. run checks
 * the arguments and calls getQuickSell, which sends one QUICK_SELL table request over a pooled
 * connection, closes the connection, and then walks the rows. For each price entry,
 * showMatrixEntry prints the price matrix, and the cost matrix only when one is present, as braced
 * blocks on the same line.
 */
package test.janpak;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.RowResult;
import prinovan.u2mv.result.TableResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

public class QuickSellInquiry extends OperationTest {
  /**
   * A customer ID is required and the effective date is optional; a date that cannot be parsed
   * only prints a warning and stays null, so the request still goes ahead.
   */
  @Override
  public boolean run(String[] args) {
    int customerID;
    Date effectiveDate = null;

    if (args.length < 2) {
      out.println("Syntax is: QuickSellInquiry <customer_ID> [<effective_date>]");
      return false;
    }

    customerID = Convert.toInt(args[1]);

    if (args.length >= 3) {
      try {
        effectiveDate = Convert.toDate(args[2]);
      } catch (ParseException e) {
        out.println("Invalid effective date " + args[2]);
      }
    }
    out.println("Getting quick sell details...");
    out.println();

    return getQuickSell(customerID, effectiveDate);
  }

  /**
   * Returns false only when the server throws a Contingency, after printing its message; otherwise
   * it prints every row and returns true.
   */
  boolean getQuickSell(int customerID, Date effectiveDate) {
    // If true, display matrix entries associated with a quick sell:
    boolean showMatrix = true;

    TableResult result;
    Connection conn = ConnectionPool.getConnection();
    // Request quick sell table; abort upon server error:
    try {
      HashMap<String, Object> request = new HashMap<>();

      request.put("Customer_ID", customerID);
      // Effective_Date is put even when it is null, so the request always carries that key.
      request.put("Effective_Date", effectiveDate);

      // Send request
      result = conn.requestTable("QUICK_SELL", request);

    } catch (Contingency e) { // abort upon server error:
      out.println(e.getFullMessage());
      return false;
    } finally {
      conn.close();
    }
    // Print quick sell instances.
    // hasNext() returns false when no more rows:
    while (result.hasNext()) {
      // An empty branch means the entry is not tied to one branch, and it is shown as All.
      String branch = result.getString("Branch");
      if (branch.isEmpty())
        branch = "All";

      // A row with no product ID is a sell group entry, and its group is printed from Sell_UOM;
      // product rows print the unit, the unit quantity and the last cost instead.
      if (result.isValueEmpty("Product_ID")) {
        out.print("Sell Group: " + result.getString("Sell_UOM"));
        out.print(" Branch: " + branch);
      } else {
        out.print("Product ID: " + result.getInt("Product_ID"));
        out.print(" Branch: " + branch);
        out.print(" Sell UOM: " + result.getString("Sell_UOM"));
        out.print(" UOM Qty: " + result.getInt("Sell_UOM_Qty"));
        // Only show last cost for products:
        out.print(" Last Cost: " + result.getDecimal("Last_Cost"));
      }
      out.print(" Date Added: " + Convert.toString(result.getDate("Added_Date")));
      out.println();

      //------------------------------
      // Process nested current price entry:
      //------------------------------
      RowResult curr = result.getSubMap("Current");
      // Display current entry fields:
      out.print("     Current  -");
      out.print(" Price: " + curr.getDecimal("Price"));
      out.print(" Cost: " + curr.getDecimal("COGS"));
      out.print(" Effective Date: " + Convert.toString(curr.getDate("Effective_Date")));
      out.print(" Expire Date: " + Convert.toString(curr.getDate("Expire_Date")));
      // Price_Matrix is read without an emptiness check, while COGS_Matrix is checked first, so
      // the cost matrix is the only one this code allows to be absent.
      if (showMatrix) {
        RowResult priceMatrix = curr.getSubMap("Price_Matrix");
        showMatrixEntry("Price Matrix", priceMatrix);
        if (!curr.isValueEmpty("COGS_Matrix")) {
          RowResult costMatrix = curr.getSubMap("COGS_Matrix");
          showMatrixEntry("Cost Matrix", costMatrix);
        }
      }
      out.println();

      //------------------------------
      // Process nested previous price entry:
      //------------------------------
      if (result.isValueEmpty("Previous"))
        continue;
      // Reached only when the row has a Previous entry; rows without one go straight to the next
      // row through continue.
      RowResult prev = result.getSubMap("Previous");
      out.print("     Previous -");
      out.print(" Price: " + prev.getDecimal("Price"));
      out.print(" Cost: " + prev.getDecimal("COGS"));
      out.print(" Effective Date: " + Convert.toString(prev.getDate("Effective_Date")));
      out.print(" Expire Date: " + Convert.toString(prev.getDate("Expire_Date")));
      if (showMatrix) {
        RowResult priceMatrix = prev.getSubMap("Price_Matrix");
        showMatrixEntry("Price Matrix", priceMatrix);
        if (!prev.isValueEmpty("COGS_Matrix")) {
          RowResult costMatrix = prev.getSubMap("COGS_Matrix");
          showMatrixEntry("Cost Matrix", costMatrix);
        }
      }
      out.println();

    } // end of while loop
    return true;
  }


  /**
   * Prints a matrix as " Title {...}". Type LP prints only its formula. Any other type also prints
   * the basis, the branch (empty shown as All), the customer ID or, when that is empty, the price
   * class, the product ID or else the sell group, and the effective date.
   */
  void showMatrixEntry(String title, RowResult row) {
    out.print(" " + title + " {");

    // Process last sale price matrix entry:
    if (row.getString("Matrix_Type").equals("LP"))
      out.print("Last Sale Price Formula: " + row.getString("Formula"));
    // Otherwise process other matrix entry types:
    else {
      String branch = row.getString("Branch");
      if (branch.isEmpty())
        branch = "All";
      out.print("Formula: " + row.getString("Formula"));
      out.print(" Basis: " + row.getInteger("Basis"));

      out.print(" Branch: " + branch);
      if (row.isValueEmpty("Customer_ID"))
        out.print(" Price Class: " + row.getString("Price_Class"));
      else
        out.print(" Customer ID: " + row.getInt("Customer_ID"));
      if (row.isValueEmpty("Product_ID"))
        out.print(" Sell Group: " + row.getString("Sell_Group"));
      else
        out.print(" Product ID: " + row.getInt("Product_ID"));

      out.print(" Effective Date: " + Convert.toString(row.getDate("Effective_Date")));
    }
    out.print("}");
  }

} // end of class
