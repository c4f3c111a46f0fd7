/*
 * Submits a fixed test invoice for one ship-to customer and displays the server's confirmation.
 * run picks the customer ID, createInvoice builds a header map and an ordered list of line maps,
 * and submitOrder sends both as one SUBMIT_INVOICE request over a pooled connection. submitOrder
 * prints a failed submission's message and returns null, which makes run return false.
 */
package test.std;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.HeaderDetailResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

public class InvoiceSubmit extends OperationTest
{
    public boolean run(String[] args)
    {
        int customerID = 1;
        // The ID is read only when exactly one argument follows args[0]. With two or more extra
        // arguments the default 1 is kept, so {x, "7"} gives 7 but {x, "7", "y"} gives 1.
        if (args.length == 2)
            customerID = Convert.toInt(args[1]);
        
        out.println("Submitting invoice...");
        out.println();
        
        HeaderDetailResult result = createInvoice(customerID);
        if (result == null)
            return false;

        // Display the confirmation
        OrderInquiry.displayOrder(result);
        
        return true;
    }
    
    HeaderDetailResult createInvoice(int customerID)
    {
        // Create the invoice header
        Map<String, Object> header = new HashMap<String, Object>();
        // The customer ID goes into ShipTo_ID, and every other header value is fixed.
        header.put("ShipTo_ID", customerID);
                
        header.put("Price_Branch", "1");
        header.put("Ship_Branch", "1");
        header.put("Ship_Date", "02/18/2011");
        header.put("Ship_Via", "WEB");
        header.put("Customer_PO", "FD-375684");
        header.put("Order_By", "Pat Tester");
        header.put("Release_No", "01-TEST");
        header.put("Salesperson", "HOUSE");
        header.put("Writer", "WEBSITE");
        header.put("Internal_Notes", "Freuhoff Project");
        // Freight and Handling are autoboxed Doubles, while the quantities and prices below are
        // strings; the map carries whatever type is put in.
        header.put("Freight", 101.65);
        header.put("Handling", 10.0); 
        header.put("Tax_Exempt_No", "COLO-1857930");
        header.put("Tax_Jurisdiction", "Grand Junction");
        header.put("Keywords", "Freuhoff");
        header.put("Order_Ref", "Invoice Test");
        
        // Ship-to here
        Map<String, Object> shipAddress = new HashMap<String, Object>();
        shipAddress.put("Name", "Freuhoff Project Jobsite");
        shipAddress.put("Address", Arrays.asList("200 Sample St", "Building C")); 
        shipAddress.put("City", "Palisade");
        shipAddress.put("State", "CO");
        shipAddress.put("Zip", "81526");
        // The shipping address is nested as a map, with its street lines as a list.
        header.put("Shipping_Address", shipAddress);

        // Create the line details
        List<Map<String, Object>> detail = new ArrayList<Map<String, Object>>();
        // Lines are sent in list order, and each line gets a fresh map so one line's keys never
        // carry into the next.
        Map<String, Object> line;
        
        // Description comment
        line = new HashMap<String, Object>();
        line.put("Item_Code", "C");
        line.put("Description", "WEBSITE TEST ORDER");
        detail.add(line);
        
        // Product line
        line = new HashMap<String, Object>();
        line.put("Item_Code", "P");
        line.put("Product_ID", "121");
        line.put("Order_Qty", "5");
        line.put("Sell_Unit", "cs");
        detail.add(line);
        
        // Product line comment
        line = new HashMap<String, Object>();
        line.put("Item_Code", "P");
        line.put("Product_ID", "167");
        line.put("Description", "Additional comment line");
        // This line sends a Description with Desc_Override false, while the next line sets it true
        // along with a Unit_Price and a line-level Release_No.
        line.put("Desc_Override", false);
        line.put("Order_Qty", "2");
        detail.add(line);
        
        // A product line with an override description
        line = new HashMap<String, Object>();
        line.put("Item_Code", "P");
        line.put("Product_ID", "339");
        line.put("Description", "Replacement for Product Description");
        line.put("Desc_Override", true);
        line.put("Order_Qty", "32");
        line.put("Sell_Unit", "cs");
        line.put("Unit_Price", "1.382");
        line.put("Release_No", "72-9375");
        detail.add(line);
        
        // A null return means the submission failed and its message has already been printed.
        return submitOrder("SUBMIT_INVOICE", header, detail);
    }

    // ========= CONNMV Connection methods ==========

    private HeaderDetailResult submitOrder(String transferClass, Map<String, Object> header, List<Map<String, Object>> detail)
    {
        HeaderDetailResult result;
        Connection conn = ConnectionPool.getConnection();
        
        try
        {
            // finally closes the connection on both paths, including after the catch returns null.
            result = conn.submitHeaderDetail(transferClass, header, detail);              
        }
        catch (Contingency c)
        {
            out.println(c.getFullMessage());
            return null;
        }
        finally
        {
            conn.close();                    
        }
        
        return result;
    }
    
}
