/*
 * Command-line test that looks up a customer's ledger entries and prints one line per entry. run
 * parses the customer id and optional filters from the arguments. getAccountHistory sends them as
 * an ACCOUNT_LEDGER table request over a pooled connection, and displayAccountHistory walks the
 * returned rows. A null result, which getAccountHistory returns when the request raises a
 * Contingency, makes run report failure.
 */
package test.std;

import java.util.Date;
import java.util.HashMap;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.Logging;
import prinovan.u2mv.result.TableResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

public class AccountHistory extends OperationTest {

  public boolean run(String[] args) {
    Date startDate = null;
    Date endDate = null;
    String orderNo = null;
    String customerPO = null;

    if (args.length > 1) {
      int customerID = Convert.toInt(args[1]);
      // Arguments from index 2 onward are classified in any order. The first two that parse as
      // dates become the start and end dates, and any further date is dropped. A later non-date PO
      // argument replaces an earlier one.
      for (int index = 2; index < args.length; index++) {
        String argument = args[index];
        Date dateArgument = stringToDate(argument);
        if (dateArgument != null) {
          if (startDate == null) {
            startDate = dateArgument;
          }
          else if (endDate == null) {
            endDate = dateArgument;
          }
        }
        // An order number is "S" followed by digits; anything else is taken as the customer PO
        else if (orderNo == null && argument.length() >= 8 && argument.substring(0, 1).equals("S") && isInt(argument.substring(1, 7))) {
          orderNo = argument;
        }
        else {
          customerPO = argument;
        }
      }

      out.println("Retrieving account history...");
      out.println();

      TableResult history = getAccountHistory(customerID, startDate, endDate, orderNo, customerPO);
      if (history == null) {
        return false;
      }
      displayAccountHistory(history);
      return true;
    }
    else {
      out.println();
      out.println("Syntax is: AccountHistory <customer_id> [<start_date> [<end_date>]] [<order_no>] [<customer_po>]");
      return false;
    }
  }

  TableResult getAccountHistory(int customerID, Date startDate, Date endDate, String orderNo, String customerPO) {
    TableResult result = null;
    Connection conn = ConnectionPool.getConnection();
    try {
      HashMap<String, Object> request = new HashMap<String, Object>();
      // Filters that were not given are still put into the map, with null values.
      request.put("Customer_ID", customerID);
      request.put("Start_Date", startDate);
      request.put("End_Date", endDate);
      request.put("Order_No", orderNo);
      request.put("Customer_PO", customerPO);
      request.put("Release_No", "");
      result = conn.requestTable("ACCOUNT_LEDGER", request);
    }
    catch (Contingency c) {
      Logging.info("Contingency - " + c.getFullMessage());
    }
    finally {
      // The connection is closed in finally, so it is released on both the success path and the
      // Contingency path.
      conn.close();
    }
    return result;
  }

  void displayAccountHistory(TableResult history) {
    while (history.hasNext()) {
      out.print(history.getString("Reference_ID"));
      out.print(" " + Convert.toString(history.getDate("Post_Date")));
      out.print(" Br-" + history.getString("Price_Branch"));
      out.print(" " + history.getString("Description"));
      out.print(" " + history.getString("Order_Status"));
      out.print(" " + history.getDecimal("Debit_Amt"));
      // Credit amounts are printed with a leading minus; a credit of 25.00 shows as -25.00 between
      // the debit and the Balance field.
      out.print(" -" + history.getDecimal("Credit_Amt"));
      out.print(" " + history.getDecimal("Balance"));
      out.println();
    }
  }
}
