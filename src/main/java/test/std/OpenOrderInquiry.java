/*
 * Lists a customer's open orders, optionally filtered by a date range, a customer PO and a release
 * number. run classifies the loose arguments after the customer ID, and getOrderList sends them in
 * one OPEN_ORDERS request over a pooled connection and prints one line per returned order.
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

public class OpenOrderInquiry extends OperationTest
{
    public boolean run(String[] args)
    {
        int customerID = 1;
        Date startDate = null;
        Date endDate = null;
        String customerPO = null;
        String releaseNo = null;
        
        if (args.length > 1)
        {
            customerID = Convert.toInt(args[1]);
            
            for (int index = 2; index < args.length; index++)
            {
                String argument = args[index];
                // Each later argument is sorted by whether stringToDate can parse it. Parsed
                // values fill the start date and then the end date, other values fill the PO and
                // then the release number, and surplus values of either kind are dropped. For {x,
                // "5", "PO-1", "R-2", "R-3"} the PO is PO-1, the release is R-2 and R-3 is
                // ignored.
                Date dateArgument = stringToDate(argument);
                
                if (dateArgument != null)
                {
                    if (startDate == null)
                        startDate = dateArgument;
                    else if (endDate == null)
                        endDate = dateArgument;
                }
                else if (customerPO == null)
                    customerPO = argument;
                else if (releaseNo == null)
                    releaseNo = argument;
            }
        }
        else
        {
            out.println();
            out.println("Syntax is: OpenOrderInquiry <customer_id> [<start_date> [<end_date>]] [<customer_po>] [<release_number>]");
            return false;
        }
        
        out.println("Retrieving open order list...");
        out.println();
        
        return getOrderList(customerID, startDate, endDate, customerPO, releaseNo);
    }
    
    boolean getOrderList(int customerID, Date startDate, Date endDate, String customerPO, String releaseNo)
    {
        TableResult result;
        Connection conn = ConnectionPool.getConnection();
        
        // Populate the request
        try
        {
            HashMap<String, Object> request = new HashMap<String, Object>();
            request.put("Customer_ID", customerID);

            // Unset filters are put as null values, which HashMap accepts, so every request
            // carries all four keys.
            request.put("Start_Date", startDate);
            request.put("End_Date", endDate);
            request.put("Customer_PO", customerPO);
            request.put("Release_No", releaseNo);
            request.put("Include_Bids", "All");
            
            // Include_Bids is always sent as All, whatever the arguments were.
            result = conn.requestTable("OPEN_ORDERS", request);
        }
        catch (Contingency c)
        {
            Logging.logException(c);
            return false;
        }
        finally
        {
            // The loop below runs only after the connection has been closed in finally; a
            // Contingency returns false before any row is read.
            conn.close();                    
        }
                
        // Process the data
        while (result.hasNext())
        {
            out.print(result.getString("Order_No"));
            out.print(" " + result.getString("Order_Status"));
            out.print(" " + result.getInt("Generation"));
            // Dates go through Convert.toString and amounts through getDecimal, and each order
            // prints as one space-separated line.
            out.print(" " + Convert.toString(result.getDate("Order_Date")));
            out.print(" " + Convert.toString(result.getDate("Ship_Date")));
            out.print(" " + result.getString("Customer_PO"));
            out.print(" " + result.getString("Release_No"));
            out.print(" " + result.getDecimal("Sub_Total_Amt"));
            out.print(" " + result.getDecimal("Tax_Amt"));
            out.print(" " + result.getDecimal("Total_Amt"));
            out.println();
        }
        
        return true;
    }
}
