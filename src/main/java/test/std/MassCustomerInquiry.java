/*
 * Fetches a bill-to customer, with optional ship-to and contact lists, in one MASS_CUSTOMER
 * request and prints them. run turns the command-line words into request flags, and
 * getCustomerCollection sends the request over a pooled connection, returning null on any
 * Contingency. displayCustomerCollection reads the returned tables by position and hands each row
 * to CustomerInquiry or ContactInquiry for printing.
 */
package test.std;

import java.util.HashMap;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.Logging;
import prinovan.u2mv.result.RowResult;
import prinovan.u2mv.result.TableCollection;
import prinovan.u2mv.result.TableResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

public class MassCustomerInquiry extends OperationTest
{
    public boolean run(String[] args)
    {               
        // Extract arguments
        HashMap<String, Object> request = new HashMap<String, Object>();
        if (args.length >= 2)
        {
            // args[1] becomes the customer ID. Each later word is matched regardless of case,
            // unknown words are ignored, and repeats just set the same flag again; for example,
            // {x, "12", "contacts", "foo"} requests customer 12 with Include_Contacts only.
            request.put("Customer_ID", Convert.toInt(args[1]));
            
            for (int n = 2; n < args.length; n++)
            {
                if (args[n].equalsIgnoreCase("SHIPTOS"))
                    request.put("Include_Shiptos", true);
                else if (args[n].equalsIgnoreCase("CONTACTS"))
                    request.put("Include_Contacts", true);
            }
        }
        else
        {
            out.println("Syntax is: MassCustomerInquiry <customer_id> [SHIPTOS] [CONTACTS]");
            return false;
        }
        
        out.println("Retrieving customers...");
        out.println();
        
        // Do the test
        TableCollection result = getCustomerCollection(request);
        if (result == null)
            return false;
        
        // Display the result
        displayCustomerCollection(result);
        
        return true;
    }
    
    // Returns TableCollection(Customer, Shipto_List, Contact_List)
    public static TableCollection getCustomerCollection(HashMap<String, Object> request)
    {
        TableCollection result = null;
        Connection conn = ConnectionPool.getConnection();
        
        try
        {
            result = conn.requestTableCollection("MASS_CUSTOMER", request);
        }
        catch (Contingency c)
        {
            // An unknown customer's message is shown to the operator and waits for a key, while
            // other failures are only logged. In both cases result stays null, which run treats as
            // failure.
            if (c.getCode().equals("INVALID_CUSTOMER"))
                waitKey(c.getMessage());
            else
                Logging.info("Contingency - " + c.getFullMessage());
        }
        finally
        {
            conn.close();                    
        }
                        
        return result;
    }
    
    public static void displayCustomerCollection(TableCollection collection)
    {
        // Position 0 holds the bill-to table, and only its first row is shown.
        RowResult billTo = ((TableResult) collection.getResult(0)).getRowResult(0);
        
        out.println("Bill-to Customer");
        out.println("----------------");
        CustomerInquiry.displayCustomer(billTo);
        out.println();
        
        // Display shiptos if included
        if (collection.collectionSize() > 1)
        {
            // Ship-to and contact tables are read by position 1 and 2, so the contact table is
            // looked at only when the collection has more than two results.
            TableResult shipToList = (TableResult) collection.getResult(1);            
            if (!shipToList.isEmpty())
            {
                out.println("Ship-to Customers");
                out.println("-----------------");
                
                // Ship-to rows are read with hasNext and the no-argument getRowResult, a different
                // access path from the indexed call used for the bill-to row.
                while (shipToList.hasNext())
                {
                    RowResult shipTo = shipToList.getRowResult();
                    CustomerInquiry.displayCustomer(shipTo);
                }
            }
            
            // Display contacts if included as third item in collection
            if (collection.collectionSize() > 2)
            {
                TableResult contactList = (TableResult) collection.getResult(2);            
                if (!contactList.isEmpty())
                {
                    out.println("Contacts");
                    out.println("--------");
                    
                    while (contactList.hasNext())
                    {
                        RowResult contact = contactList.getRowResult();
                        ContactInquiry.displayContact(contact);
                    }
                }
            }
        }
    }
}
