/*
 * Parses command-line arguments into an order-history query, sends it as an ORDER_HISTORY
 * header/detail request over a pooled connection, and prints what comes back. run turns the
 * arguments into filter values and hands them to getOrderHistory. getOrderHistory builds the
 * request map and closes the connection in a finally block. It then prints one line per invoice
 * row from the detail and one line per header field as month totals. run returns false for a bad
 * command line and, through getOrderHistory, for a failed request.
 */
package test.std;

import java.util.Date;
import java.util.HashMap;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.Logging;
import prinovan.u2mv.result.HeaderDetailResult;
import prinovan.u2mv.result.RowResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

public class OrderHistory extends OperationTest
{
    @Override
    public boolean run(String[] args)
    {
        // Customer_ID
        int customerID = 1;

        // Start_Date and End_Date; the first date argument is the start date, the second the end date.
        Date startDate = null;
        // Both dates stay null unless date arguments are given, and null goes into the request map
        // unchanged.
        Date endDate = null;

        // Customer_PO
        String customerPO = "";

        // Product_ID
        int productID = 0;

        // Ignore_Case
        boolean ignoreCase = false;

        // args[0] is never read; a customer ID in args[1] is required, otherwise the syntax help
        // is printed.
        if (args.length > 1)
        {
            customerID = Convert.toInt(args[1]);

            // Each remaining argument is tested in a fixed order: date first, then integer, then
            // the IGNORE keyword in any case, and anything else becomes the customer PO. The first
            // date is the start date and the second the end date, and any further dates are
            // dropped. A later integer or PO replaces an earlier one, so the last one given wins.
            for (int index = 2; index < args.length; index++)
            {
                String argument = args[index];
                Date dateArgument = stringToDate(argument);
                if (dateArgument != null)
                {
                    if (startDate == null)
                    {
                        startDate = dateArgument;
                    }
                    else if (endDate == null)
                    {
                        endDate = dateArgument;
                    }
                }
                else if (isInt(argument))
                {
                    productID = Convert.toInt(argument);
                }
                else if (argument.equalsIgnoreCase("IGNORE"))
                {
                    ignoreCase = true;
                }
                else
                {
                    customerPO = argument;
                }
            }

            out.println("Retrieving order history...");
            out.println();

            return getOrderHistory(customerID, startDate, endDate, customerPO, productID, ignoreCase);
        }

        out.println();
        out.println("Syntax is: OrderHistory <customer_id> [<start_date> [<end_date>]] [<product_id>] [<customer_po>] [IGNORE]");

        return false;
    }

    boolean getOrderHistory(int customerID, Date startDate, Date endDate, String customerPO, int productID, boolean ignoreCase)
    {
        Connection conn = ConnectionPool.getConnection();
        HeaderDetailResult result = null;

        // Every filter key is put even when unset, so the request always carries all six keys,
        // with null dates and a product ID of 0 when none was given.
        try
        {
            HashMap<String, Object> request = new HashMap<String, Object>();
            request.put("Customer_ID", customerID);
            request.put("Start_Date", startDate);
            request.put("End_Date", endDate);
            request.put("Product_ID", productID);
            request.put("Customer_PO", customerPO);
            request.put("Ignore_Case", ignoreCase);
            result = conn.requestHeaderDetail("ORDER_HISTORY", request);
        }
        catch (Contingency c)
        {
            Logging.logException(c);
            return false;
        }
        finally
        {
            // Runs on both the success and the Contingency path; the result is only iterated after
            // this point.
            conn.close();
        }

        out.println("Invoices: ");
        // Each detail row is one invoice, printed with its fields space-separated on a single
        // output line.
        while (result.hasNext())
        {
            out.print(result.getString("Invoice_No"));
            out.print(" " + result.getString("Order_No"));
            out.print(" " + result.getInt("Generation"));
            out.print(" " + result.getString("Order_Status"));
            out.print(" " + result.getString("Price_Branch"));
            out.print(" " + result.getString("Ship_Branch"));
            out.print(" " + Convert.toString(result.getDate("Order_Date")));
            out.print(" " + Convert.toString(result.getDate("Ship_Date")));
            out.print(" " + result.getString("Customer_PO"));
            out.print(" " + result.getString("Order_By"));
            out.print(" " + result.getString("Release_No"));
            out.print(" " + result.getDecimal("Total_Amt"));
            out.print(" Ship Customer: " + result.getString("ShipTo") + " (" + result.getInt("ShipTo_ID") + ")");
            // The shipping address is optional per row. When present, only the first two street
            // lines are printed, so an Address array of A, B, C prints as A, B.
            RowResult shipAddr = result.getSubMap("Shipping_Address");
            if (shipAddr != null)
            {
                String[] street = shipAddr.getArray("Address");   // Address is an array.
                out.print(" Name: " + shipAddr.getString("Name"));
                if (street.length > 0)
                {
                    out.print(" Address: " + street[0] + (street.length > 1  ?  ", " + street[1]  :  ""));
                }
                out.print(" City: " + shipAddr.getString("City"));
                out.print(" State: " + shipAddr.getString("State"));
                out.print(" Zip: " + shipAddr.getString("Zip"));
            }
            out.println();
        }
        out.println();

        out.println("Month Totals: ");
        // Each header field name is printed as a month label together with its decimal total.
        for (String monthName : result.headerFieldNames())
        {
            out.println(monthName + ": " + result.getHeaderDecimal(monthName));
        }
        out.println();

        return true;
    }
}
