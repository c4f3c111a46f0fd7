/*
 * Looks up one invoice or one order by number through a header/detail request and prints it in a
 * fixed text layout. run picks INVOICE or ORDER from the arguments. getInvoice and getOrder build
 * the request map, share requestOrder for the round trip, and pass the result to displayInvoice or
 * displayOrder. Both display paths reuse displayHeader, displayShippingAddress, displayDetail and
 * displayLineItem. A boolean passed down that chain decides whether product lines without a ship
 * quantity are hidden.
 */
package test.std;

import java.util.HashMap;
import java.util.Map;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.HeaderDetailResult;
import prinovan.u2mv.result.MultiRowResult;
import prinovan.u2mv.result.RowResult;
import prinovan.u2mv.result.TableResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

public class OrderInquiry extends OperationTest
{
    @Override
    public boolean run(String[] args)
    {
        // args[0] is not read; args[1] is the type and args[2] the number. The type match is
        // case-sensitive, so anything other than exactly INVOICE or ORDER falls through to the
        // syntax message.
        if (args.length >= 3)
        {
            String type = args[1];
            if (type.equals("INVOICE"))
            {
                String invoiceNo = args[2];

                out.println("Retrieving invoice " + invoiceNo + "...");
                out.println();

                return getInvoice(invoiceNo);
            }
            else
            if (type.equals("ORDER"))
            {
                String orderNo = args[2];

                out.print("Retrieving order " + orderNo);

                int generationID = 0;
                // The generation is optional; when omitted it stays 0, which getOrder treats as a
                // request for all generations.
                if (args.length >= 4)
                {
                    generationID = Convert.toInt(args[3]);

                    out.print(" generation " + generationID);
                }

                out.println("...");
                out.println();

                return getOrder(orderNo, generationID);
            }
        }

        out.println();
        out.println("Syntax is: OrderInquiry INVOICE|ORDER <order_number> [<generation>]");

        return false;
    }

    /**
     * Returns false only when the request failed, and by then requestOrder has already printed the
     * error.
     */
    boolean getInvoice(String invoiceNo)
    {
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("Invoice_No", invoiceNo);
        HeaderDetailResult result = requestOrder("INVOICE", request);
        if (result == null)
        {
            return false;
        }

        displayInvoice(result);
        return true;
    }

    /**
     * Prints the invoice header, then the optional Payments, Document_List and Tracking
     * sub-tables, then every line item. Passing false to displayDetail means no product line is
     * skipped.
     */
    public void displayInvoice(HeaderDetailResult result)
    {
        RowResult header = result.getHeaderResult();

        out.println("Invoice Number: " + header.getString("Invoice_No"));
        out.println("Invoice Date:   " + Convert.toString(header.getDate("Invoice_Date")));
        displayHeader(header);
        out.println("Due Date:       " + Convert.toString(header.getDate("Due_Date")));
        out.println("Cash Disc:      " + header.getDecimal("Cash_Disc"));
        out.println("Web Disc:       " + header.getDecimal("Web_Disc"));
        out.println("Disc Amt:       " + header.getDecimal("Disc_Amt"));
        out.println("Disc Date:      " + Convert.toString(header.getDate("Disc_Date")));
        out.println("Disc Taken:     " + header.getDecimal("Disc_Taken"));
        out.println("Deposit:        " + header.getDecimal("Deposit"));
        out.println("Amt Paid:       " + header.getDecimal("Amt_Paid"));
        out.println();

        // A missing sub-table prints nothing, while a present but empty one prints its heading
        // with no rows.
        TableResult payments = header.getSubTable("Payments");
        if (payments != null)
        {
            out.println("Payments: ");
            while (payments.hasNext())
            {
                out.print(payments.getString("Payment_ID"));
                out.print(" " + Convert.toString(payments.getDate("Payment_Date")));
                out.print(" " + payments.getDecimal("Payment_Amt"));
                out.print(" " + payments.getString("Payment_Ref"));
                out.println();
            }
            out.println();
        }

        TableResult documents = header.getSubTable("Document_List");
        if (documents != null)
        {
            out.println("Documents: ");
            while (documents.hasNext())
            {
                out.print(documents.getString("Document_ID"));
                out.print(" - " + documents.getString("Description"));
                out.println();
            }
            out.println();
        }

        TableResult tracking = header.getSubTable("Tracking");
        if (tracking != null)
        {
            out.println("Tracking Numbers:");
            while (tracking.hasNext())
            {
                out.print(" " + tracking.getString("Tracking_No"));
                out.print(" - " + tracking.getString("Carrier"));
                out.println();
            }
            out.println();
        }

        displayDetail(result,  false);
    }

    boolean getOrder(String orderNo, int generationID)
    {
        boolean multiGen = false;

        Map<String, Object> request = new HashMap<String, Object>();
        request.put("Order_No", orderNo);

        // A value of 1 or more asks for that single generation. 0 or a negative value asks for all
        // generations with Exclude_Bids and Include_Canceled both false, and also switches the
        // display to the mode that hides product lines with no ship quantity.
        if (generationID > 0)
        {
            request.put("Generation", generationID);
        }
        else
        {
            request.put("All_Generations", true);
            request.put("Exclude_Bids", false);
            request.put("Include_Canceled", false);

            multiGen = true;
        }

        HeaderDetailResult result = requestOrder("ORDER", request);
        if (result == null)
        {
            return false;
        }

        displayOrder(result, multiGen);
        return true;
    }

    /**
     * The result comes in one of two shapes. When the header's Generation field is not indexed, it
     * holds a single order and is printed directly. Otherwise each Generation index is sliced out
     * as its own header/detail result.
     */
    public void displayOrder(HeaderDetailResult result, boolean multiGen)
    {
        RowResult header = result.getHeaderResult();

        out.println("Order Number:   " + header.getString("Order_No"));

        if (!header.isIndexed("Generation"))
        {
            displayHeader(header);

            out.println();

            displayDetail(result, multiGen);
        }
        else  // multiple generations
        {
            int generationCount = header.getElementCount("Generation");
            for (int index = 0; index < generationCount; index++)
            {
                // Each slice supplies its own header and its own line items, so the generation
                // number, header block and lines repeat per generation; an element count of 3
                // prints three blocks in index order.
                HeaderDetailResult generation = result.getHeaderDetailSlice("Generation", index);

                out.println("Generation:   #" + generation.getHeaderInt("Generation") + "  " + Convert.repeat("-", 80));

                displayHeader(generation.getHeaderResult());

                out.println();

                result.reset();
                while (generation.hasNext())
                {
                    displayLineItem(generation.getRowResult(),  multiGen);
                }

                out.println();
            }
        }
    }

    /**
     * Prints the fields shared by invoices and orders. The shipping address is printed
     * unconditionally, while the credit card block appears only when a Credit_Card sub-map exists.
     */
    public void displayHeader(RowResult result)
    {
        out.println("Status:         " + result.getString("Order_Status"));
        out.println("Order Date:     " + Convert.toString(result.getDate("Order_Date")));
        out.println("Require Date:   " + Convert.toString(result.getDate("Require_Date")));
        out.println("Ship Date:      " + Convert.toString(result.getDate("Ship_Date")));
        out.println("Bill Customer:  " + result.getString("BillTo") + " (" + result.getInt("BillTo_ID") + ")");
        out.println("Ship Customer:  " + result.getString("ShipTo") + " (" + result.getInt("ShipTo_ID") + ")");

        displayShippingAddress(result.getSubMap("Shipping_Address"));

        out.println("PO Number:             " + result.getString("Customer_PO"));
        out.println("Ordered By:            " + result.getString("Order_By"));
        out.println("Release Number:        " + result.getString("Release_No"));
        out.println("Salesperson:           " + result.getString("Salesperson"));
        out.println("Writer:                " + result.getString("Writer"));
        out.println("Ship Via:              " + result.getString("Ship_Via"));
        out.println("Terms:                 " + result.getString("Terms"));
        out.println("Freight:               " + result.getDecimal("Freight"));
        out.println("Handling:              " + result.getDecimal("Handling"));
        out.println("Tax:                   " + result.getDecimal("Tax"));
        out.println("FET:                   " + result.getDecimal("FET"));
        out.println("Service Charge:        " + result.getDecimal("Service_Chrg"));
        out.println("Total:                 " + result.getDecimal("Total"));
        out.println("Shipping Instructions: " + result.getString("Shipping_Instr"));

        RowResult cc = result.getSubMap("Credit_Card");
        if (cc == null)
        {
            return;
        }

        out.print("Credit Card - ");
        out.print(cc.getString("Card_Type") + " ");
        out.print("xxxx-xxxx-xxxx-");
        out.print(cc.getString("Card_Number") + " ");
        out.print(cc.getString("Expire_Date") + " ");
        out.print(cc.getString("Card_Holder") + " ");
        out.print(cc.getString("Street_Address") + " ");
        out.print(cc.getString("Postal_Code") + " ");
        String acctID = cc.getString("Element_Acct_ID");
        String ccv = cc.getString("CCV_Code");
        int auth = cc.getInt("Auth_Type");
        // The auth type is shown only next to a non-empty account ID, and an empty ID prints a
        // notice instead. The CCV code is printed only when non-empty.
        if (!acctID.isEmpty())
        {
            out.print("Element Acct: " + acctID + " ");
            out.print("Auth Type: " + auth + " ");
        }
        else
        {
            out.print("***No Element Account***");
        }
        if (!ccv.isEmpty())
        {
            out.print("CCV: " + ccv + " ");
        }
        out.println();
    }

    /**
     * Prints at most the first two street lines, joined by a comma; an empty Address array prints
     * no Address line at all.
     */
    protected void displayShippingAddress(RowResult shipAddr)
    {
        out.println("Shipping Address:");
        String[] street = shipAddr.getArray("Address");   // Address is an array.
        out.println("   Name:    " + shipAddr.getString("Name"));

        if (street.length > 0)
        {
            out.println("   Address: " + street[0] + (street.length > 1  ?  ", " + street[1]  :  ""));
        }

        out.println("   City:    " + shipAddr.getString("City"));
        out.println("   State:   " + shipAddr.getString("State"));
        out.println("   Zip:     " + shipAddr.getString("Zip"));
        out.println("   Phone:   " + shipAddr.getString("Phone"));
        out.println();
    }

    /**
     * Walks the result's rows with hasNext and getRowResult, passing mustHaveShipQty through to
     * every line.
     */
    protected void displayDetail(MultiRowResult result, boolean mustHaveShipQty)
    {
        out.println("Line Items: ");
        while (result.hasNext())
        {
            displayLineItem(result.getRowResult(), mustHaveShipQty);
        }
        out.println();
    }

    /**
     * Shorthand that never skips a line.
     */
    protected void displayLineItem(RowResult result)
    {
        displayLineItem(result, false);
    }

    /**
     * Prints one line item per output line, laid out by Item_Code. P and L get the full product
     * layout, M gets description, quantity and price, and any other code only its description.
     * With mustHaveShipQty set, a P line with an empty Ship_Qty is skipped entirely; L lines are
     * never skipped.
     */
    protected void displayLineItem(RowResult result, boolean mustHaveShipQty)
    {
        String itemCode = result.getString("Item_Code");

        if (mustHaveShipQty && itemCode.equals("P") && result.isValueEmpty("Ship_Qty"))
        {
            return;
        }

        out.print(result.getInt("Line_Item_ID"));

        String unit = result.getString("Sell_Unit");

        if (itemCode.equals("P")  ||  itemCode.equals("L"))
        {
            out.print(" " + result.getInt("Product_ID"));
            out.print(" " + result.getInt("Order_Qty") + unit);
            out.print(" " + result.getInt("Ship_Qty") + unit);
            out.format(" " + result.getDecimal("Unit_Price"));
            out.print(" " + unit + "=" + result.getInt("Sell_Unit_Qty"));
            out.print(" [" + result.getString("Ship_Qty_Alpha") + "]");
            // Description lines are joined with the literal text <CR> here, while M and other
            // codes join them with a comma.
            out.print(" " + join(result.getArray("Description"), "<CR>"));
            out.print(" " + result.getString("UPC"));
            out.print(" " + result.getString("Item_Release_No"));
            // PDW_ID is checked for emptiness before it is read, and printed only when positive.
            if (!result.isValueEmpty("PDW_ID")  &&  result.getInt("PDW_ID") > 0)
            {
                out.print(" " + result.getInt("PDW_ID"));
            }
            // The available quantity is printed only together with an available date.
            if (!result.isValueEmpty("Available_Date"))
            {
                out.print(" " + Convert.toString(result.getDate("Available_Date")));
                out.print(" " + result.getInt("Available_Qty"));
            }
            // The first serial number follows a space and the rest are comma-separated, so three
            // serials print as " S1,S2,S3".
            int serialCount = result.getElementCount("Serial_Numbers");
            for (int n = 0; n < serialCount; n++)
            {
                out.print(n  ==  0  ?  " "  :  ",");
                out.print(result.getString("Serial_Numbers", n));
            }
        }
        else if (itemCode.equals("M"))
        {
            out.print(" " + itemCode + " " + join(result.getArray("Description"), ", "));
            out.print(" " + result.getInt("Order_Qty") + unit);
            out.print(" " + result.getDecimal("Unit_Price"));
        }
        else
        {
            out.print(" " + itemCode + " " + join(result.getArray("Description"), ", "));
        }
        out.println();
    }

    /**
     * Shared request helper. On a Contingency it prints the full message and returns null, which
     * every caller treats as failure. The connection is closed on both paths.
     */
    protected HeaderDetailResult requestOrder(String transferClass, Map<String, Object> request)
    {
        Connection conn = ConnectionPool.getConnection();
        HeaderDetailResult result;

        try
        {
            result = conn.requestHeaderDetail(transferClass, request);
        }
        catch (Contingency e)
        {
            out.println(e.getFullMessage());
            return null;
        }
        finally
        {
            conn.close();
        }

        return result;
    }

    /**
     * Prints through the shared display instance with multiGen false, so every line item is shown.
     */
    public static void displayOrder(HeaderDetailResult result)
    {
        orderDisplayInstance.displayOrder(result, false);
    }

    /**
     * Static and shared by all callers, starting as a plain OrderInquiry. setDisplayInstance
     * replaces it, so a subclass's overridden display methods are used by
     * displayOrder(HeaderDetailResult).
     */
    private static OrderInquiry orderDisplayInstance = new OrderInquiry();

    public static void setDisplayInstance(OrderInquiry displayInstance)
    {
        orderDisplayInstance = displayInstance;
    }
}
