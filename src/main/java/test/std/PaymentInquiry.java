/*
 * Looks up one payment by the ID given in args[1] and prints it. run checks the argument count and
 * hands the ID to getPayment. getPayment builds a one-key request and sends it through
 * requestHeaderDetail, which borrows a pooled connection and returns null after printing the
 * message of any Contingency. When a result comes back, displayPayment prints the header fields
 * and then one line for each detail row.
 */
package test.std;

import java.util.HashMap;
import java.util.Map;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.HeaderDetailResult;
import prinovan.u2mv.result.RowResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

public class PaymentInquiry extends OperationTest
{
  @Override
  public boolean run(String[] args)
  {
    // args[0] is never read. With fewer than two elements the syntax line is printed and run
    // returns false.
    if (args.length >= 2)
    {
      String paymentID = args[1];

      out.println("Retrieving payment " + paymentID + "...");
      out.println();

      return getPayment(paymentID);
    }
    else
      out.println("Syntax is: PaymentInquiry <cash_receipt_ID>");

    return false;
  }

  boolean getPayment(String paymentID)
  {
    HashMap<String,Object> request = new HashMap<>();
    request.put("Payment_ID", paymentID);

    // A null result means the request failed and its message has already been printed, so nothing
    // more is shown.
    HeaderDetailResult result = requestHeaderDetail("PAYMENT", request);

    if (result == null)
      return false;

    displayPayment(result);

    return true;
  }

  public static void displayPayment(HeaderDetailResult result)
  {
    RowResult header = result.getHeaderResult();

    out.println("Payment ID:        " + header.getString("Payment_ID"));
    out.println("Payment Date:      " + Convert.toString(header.getDate("Payment_Date")));
    out.println("Payment Amount:    " + header.getDecimal("Payment_Amt"));
    out.println("Payment Reference: " + header.getString("Payment_Ref"));

    // Each hasNext call moves to the next detail row, and the getters below read the fields of
    // that current row.
    while (result.hasNext())
    {
      out.print(result.getString("Invoice_No"));
      out.print(" " + Convert.toString(result.getDate("Invoice_Date")));
      out.print(" " + result.getDecimal("Open_Amt"));
      out.print(" " + result.getDecimal("Disc_Amt"));
      out.print(" " + result.getDecimal("Cash_Applied"));
      out.print(" " + result.getDecimal("Balance"));
      out.println();
    }

    out.println();
  }
  
  private HeaderDetailResult requestHeaderDetail(String transferClass, Map<String,Object> request)
  {
    Connection conn = ConnectionPool.getConnection();
    HeaderDetailResult result;
    
    // The finally block closes the connection on both the success path and the Contingency path.
    // The caller reads the returned result after that close.
    try
    {
      result = conn.requestHeaderDetail(transferClass, request);
    }
    catch (Contingency e)
    {
      out.println(e.getFullMessage());
      // A Contingency is not rethrown; it becomes a null return, which getPayment turns into
      // false.
      return null;
    }
    
    finally
    {
      conn.close();
    }
    
    return result;
  }
}
