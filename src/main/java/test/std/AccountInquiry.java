/*
 * Command-line test that fetches one customer's account summary and invoice lines and prints them.
 * run reads a customer id and an optional as-of date. getAccount sends them as an ACCOUNT
 * header-detail request over a pooled connection, and displayAccount prints the header values
 * followed by one line per detail row. When the request raises a Contingency it is logged,
 * getAccount returns null and run reports failure.
 */
package test.std;

import java.util.Date;
import java.util.HashMap;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.Logging;
import prinovan.u2mv.result.HeaderDetailResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

public class AccountInquiry extends OperationTest {

  public boolean run(String[] args) {
    int customerID = 1;
    Date asOfDate = null;

    // A customer id is required; any argument after the as-of date is ignored.
    if (args.length > 1) {
      customerID = Convert.toInt(args[1]);
      if (args.length > 2) {
        // If stringToDate gives null here, the date stays unset and the request is sent without
        // it.
        asOfDate = stringToDate(args[2]);
      }

      out.println("Retrieving account information...");
      out.println();
      HeaderDetailResult account = getAccount(customerID, asOfDate);
      if (account == null) {
        return false;
      }
      displayAccount(account);
      return true;
    }
    else {
      out.println("Syntax is: AccountInquiry <customer_id> [<as_of_date>]");
      return false;
    }
  }

  HeaderDetailResult getAccount(int customerID, Date asOfDate) {
    HeaderDetailResult result = null;
    Connection conn = ConnectionPool.getConnection();
    try {
      HashMap<String, Object> request = new HashMap<String, Object>();
      request.put("Customer_ID", customerID);
      // As_Of_Date is added to the request only when a date was parsed; otherwise the key is
      // absent rather than null.
      if (asOfDate != null) {
        request.put("As_Of_Date", asOfDate);
      }
      result = conn.requestHeaderDetail("ACCOUNT", request);
    }
    catch (Contingency c) {
      Logging.info("Contingency - " + c.getFullMessage());
    }
    finally {
      // Closing in finally releases the connection on both the success path and the Contingency
      // path; a non-Contingency exception still propagates after the close.
      conn.close();
    }
    return result;
  }

  /**
   * Header fields are read first by name, then hasNext advances through the detail rows, whose
   * getters read the current row; aging header keys such as 30+ and 120+ are shown as Over 30 and
   * Over 120.
   */
  void displayAccount(HeaderDetailResult account) {
    out.println("Customer Name:      " + account.getHeaderString("Customer_Name"));
    out.println("Open Balance:       " + account.getHeaderDecimal("Open_Balance"));
    out.println("Future:             " + account.getHeaderDecimal("Future"));
    out.println("Current:            " + account.getHeaderDecimal("Current"));
    out.println("Over 30:            " + account.getHeaderDecimal("30+"));
    out.println("Over 60:            " + account.getHeaderDecimal("60+"));
    out.println("Over 90:            " + account.getHeaderDecimal("90+"));
    out.println("Over 120:           " + account.getHeaderDecimal("120+"));
    out.println("Deposit:            " + account.getHeaderDecimal("Deposit"));
    out.println("Pending Orders:     " + account.getHeaderDecimal("Open_Orders"));
    out.println("Available Discount: " + account.getHeaderDecimal("Disc_Available"));
    out.println("Year_To_Date:       " + account.getHeaderDecimal("Year_To_Date"));
    out.println("Month_To_Date:      " + account.getHeaderDecimal("Month_To_Date"));
    out.println("6_Month_Avg:        " + account.getHeaderDecimal("6_Month_Avg"));
    out.println("6_Month_High:       " + account.getHeaderDecimal("6_Month_High"));
    out.println("Payment_Days:       " + account.getHeaderInt("Payment_Days"));
    out.println("Last Sale:          " + account.getHeaderDecimal("Last_Sale"));
    out.println("Last Sale Date:     " + Convert.toString(account.getHeaderDate("Last_Sale_Date")));
    out.println("Last Payment:       " + account.getHeaderDecimal("Last_Payment"));
    out.println("Last Payment Date:  " + Convert.toString(account.getHeaderDate("Last_Payment_Date")));
    out.println("Credit Limit:       " + account.getHeaderDecimal("Credit_Limit"));
    out.println("Credit Available:   " + account.getHeaderDecimal("Credit_Available"));
    // Each detail row prints as one space-separated line, with the invoice number first and the
    // aging and document flag last.
    while (account.hasNext()) {
      out.print(account.getString("Invoice_No"));
      out.print(" " + Convert.toString(account.getDate("Invoice_Date")));
      out.print(" Br-" + account.getString("Price_Branch"));
      out.print(" " + account.getString("Customer_PO"));
      out.print(" " + account.getDecimal("Invoice_Amt"));
      out.print(" " + account.getDecimal("Payment_Amt"));
      out.print(" " + Convert.toString(account.getDate("Payment_Date")));
      out.print(" " + account.getString("Order_Status"));
      out.print(" " + account.getString("Print_Status"));
      out.print(" " + account.getDecimal("Balance"));
      out.print(" " + account.getString("Aging"));
      out.print(" " + account.getBool("Has_Documents"));
      out.println();
    }
  }
}
