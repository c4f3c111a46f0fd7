/*
 * Retrieves a customer's purchase history for a list of products, optionally limited by dates. run
 * takes the customer ID from args[1] and then sorts each later argument: the first two that
 * stringToDate accepts become the start and end dates, and any other that isInt accepts becomes a
 * product ID. getProductHistory sends a PRODUCT_HISTORY request on a pooled connection. It prints
 * every header field as a month total, then each product row with its Items sub-table of invoice
 * lines.
 */
package test.std;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.Logging;
import prinovan.u2mv.result.HeaderDetailResult;
import prinovan.u2mv.result.TableResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

public class ProductHistory  extends OperationTest
{
  @Override
  public boolean run(String[] args)
  {
    if (args.length < 3)
    {
      out.println("Syntax is: ProductHistory <customer_ID>, [<start_date>,] [<end_date>,] <product_ID_1>, ...<product_ID_n>");
      return false;
    }

    // Initial assignments for the request parameters
    Date startDate = null;
    // Dates that are never supplied stay null and are still put into the request map under their
    // keys.
    Date endDate = null;
    ArrayList<Integer> productList = new ArrayList<>();

    // Get the customer ID
    int customerID = Convert.toInt(args[1]);

    // Review all the parameters and determine which are dates and which are product ID's
    for (int index=2; index<args.length; index++)
    {
      String argument = args[index];

      // The date test comes first, so an argument that stringToDate accepts is never tried as a
      // product ID.
      Date dateArgument = stringToDate(argument);

      if (dateArgument != null)
      {
        // A third accepted date is dropped, as is any argument that is neither a date nor an
        // integer. For example, one date argument followed by 55 and 56 sets only startDate and
        // gives products [55, 56].
        if (startDate == null)
          startDate = dateArgument;
        else if (endDate == null)
          endDate = dateArgument;
      }
      else
        if (isInt(argument))
          productList.add(Convert.toInt(argument));
    }

    out.println("Retrieving product history...");
    out.println();

    return getProductHistory(customerID, startDate, endDate, productList);
  }

  // Call the Operation and show the results:
  boolean getProductHistory(int customerID, Date startDate, Date endDate, List<Integer> productList)
  {
    Connection conn = ConnectionPool.getConnection();
    HeaderDetailResult result;

    try
    {
      HashMap<String,Object> request = new HashMap<>();
      request.put("Customer_ID", customerID);
      request.put("Start_Date", startDate);
      request.put("End_Date", endDate);
      request.put("Product_ID_List", productList);

      result = conn.requestHeaderDetail("PRODUCT_HISTORY", request);
    }
    catch (Contingency c)
    {
      // Here a failure goes to Logging.logException instead of being printed with getFullMessage,
      // and false is returned.
      Logging.logException(c);
      return false;
    }
    finally
    {
      conn.close();
    }

    // Working with the month totals in the HEADER fields of the HeaderDetailResult
    out.println("Month Totals --");

    // Every header field name is printed as a month label, with its value read as a decimal.
    for (String monthName : result.headerFieldNames())
      out.println("   " + monthName + ": " + result.getHeaderDecimal(monthName));

    out.println();

    // Show the list of products.
    out.println("Products --");

    while (result.hasNext())
    {
      // Show the product ID:
      out.println("Product ID: " + result.getInt("Product_ID"));

      // Show the sub-table of invoice line transactions.
      TableResult items = result.getSubTable("Items");

      // Each invoice line of the current product prints its invoice number, date, shipped quantity
      // and unit price on one line.
      while (items.hasNext())
      {
        out.print("   " + items.getString("Invoice_No"));
        out.print(" " + Convert.toString(items.getDate("Invoice_Date")));
        out.print(" " + items.getInt("Ship_Qty"));
        out.print(" " + items.getDecimal("Unit_Price"));
        out.println();
      }

      out.println();
    }

    out.println();

    return true;
  }
}
