/*
 * Builds an order from configured params and fixed values, submits it as a SUBMIT_ORDER
 * header/detail request, and prints the returned order through OrderInquiry's shared display
 * instance. createOrder assembles the header map, optionally adding the first stored credit card
 * of the ship-to customer. createOrderDetail then picks either the plain line list or a single
 * line with nested tag-along lines. Product IDs come from the productList parameter, which must
 * hold at least three entries. A Contingency during submission is printed and leads to a null
 * result and a false return from run.
 */
package test.std;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.HeaderDetailResult;
import prinovan.u2mv.result.RowResult;
import prinovan.u2mv.result.TableResult;
import prinovan.u2mv.test.OperationTest;

public class OrderSubmit extends OperationTest
{
    @Override
    public boolean run(String[] args)
    {
        out.println("Submitting test order...");
        out.println();

        List<String> argList = toArgList(args);
        // HELP anywhere in the argument list prints the syntax and stops before any request is
        // sent.
        if (argList.contains("HELP"))
        {
            out.println("Syntax is: OrderSubmit [TAG]");
            return false;
        }

        HeaderDetailResult result = createOrder(argList);
        if (result == null)
        {
            return false;
        }

        OrderInquiry.displayOrder(result);

        return true;
    }

    public HeaderDetailResult createOrder(List<String> argList)
    {
        // Order header settings.
        boolean useCustomerDefaults = params.getBool("useCustomerDefaults", true);
        boolean useElementCC = params.getBool("useElementCC", false);
        // The ship-to ID falls back to the customerID parameter and the ship branch to the price
        // branch, so setting only customerID and priceBranch fills all four values.
        int shipToID = params.getInt("shipToID", params.getInt("customerID"));
        String priceBranch = params.getString("priceBranch");
        String shipBranch = params.getString("shipBranch", priceBranch);
        String orderBy = params.getString("orderBy", "Pat Example");
        String writer = params.getString("writer");
        String shipVia = params.getString("shipVia");
        String salesPers = params.getString("salesPerson", "HOUSE");
        String terms = params.getString("terms", "NET30");
        // Both the required date and the ship date are the current time when the order is built.
        Date requireDate = new Date();
        Date shipDate = new Date();

        // Build order header.
        Map<String, Object> header = new LinkedHashMap<String, Object>();
        header.put("ShipTo_ID", shipToID);
        header.put("Price_Branch", priceBranch);
        header.put("Ship_Branch", shipBranch);
        header.put("Order_Status", "B");
        header.put("Require_Date", requireDate);
        header.put("Ship_Date", shipDate);
        header.put("Customer_PO", "FD-375684");
        header.put("Release_No", "01-TEST");
        header.put("Writer", writer);
        header.put("Order_By", orderBy);
        header.put("Ship_Via", shipVia);
        header.put("Freight", 101.65);
        header.put("Handling", 10.0);
        header.put("Tax_Exempt_No", "COLO-1857930");
        header.put("Tax_Jurisdiction", "Grand Junction");
        header.put("Keywords", "Sampleton");
        header.put("Web_Order_No", "98765432");
        header.put("Shipping_Instr", "Must notify 24 hours before delivery.");
        header.put("Internal_Notes", Arrays.asList("Sampleton Project", "303-555-0100", "01/01/2015"));

        // Fields set explicitly when not using customer defaults.
        if (!useCustomerDefaults)
        {
            // With useCustomerDefaults left at its default of true, these five fields are left out
            // of the header entirely.
            header.put("Phone_No", "303-555-0101");
            header.put("Sales_Source", "NORM");
            header.put("Salesperson", salesPers);
            header.put("Salesperson_In", salesPers);
            header.put("Terms", terms);
        }

        Map<String, Object> shipAddress = new LinkedHashMap<String, Object>();
        shipAddress.put("Name", "Sampleton Project Jobsite");
        shipAddress.put("Address", Arrays.asList("100 Example St", "Building C"));
        shipAddress.put("City", "Palisade");
        shipAddress.put("State", "CO");
        shipAddress.put("Zip", "81526");
        header.put("Shipping_Address", shipAddress);

        // getCustomerCC returns null when the customer has no card list or no first card, and that
        // null is still put under Credit_Card.
        if (useElementCC)
        {
            Map<String, Object> cc = getCustomerCC(shipToID);
            header.put("Credit_Card", cc);
        }

        List<Map<String, Object>> detail = createOrderDetail(argList);

        return submitOrder("SUBMIT_ORDER", header, detail);
    }

    public List<Map<String, Object>> createOrderDetail(List<String> argList)
    {
        List<Map<String, Object>> detail;

        // Only TAG is checked; the tag-along detail replaces the plain lines rather than adding to
        // them.
        if (argList.contains("TAG"))
        {
            detail = buildTagAlong();
        }
        else
        {
            detail = buildItems();
        }

        return detail;
    }

    /**
     * Produces four lines, or five when the pdwID parameter is positive. The first is a comment
     * line, followed by product lines using productList entries 0, 1 and 2 in that order, with the
     * optional PDW line placed before the third product. Quantities and the price override are
     * sent as strings.
     */
    public List<Map<String, Object>> buildItems()
    {
        // Build order detail.
        int[] productList = readProductList();
        List<Map<String, Object>> detail = new ArrayList<Map<String, Object>>();
        Map<String, Object> line;

        line = new LinkedHashMap<String, Object>();
        line.put("Item_Code", "C");
        line.put("Description", "WEBSITE TEST ORDER");
        detail.add(line);

        line = new LinkedHashMap<String, Object>();
        line.put("Item_Code", "P");
        line.put("Product_ID", productList[0]);
        line.put("Order_Qty", "5");
        line.put("Sell_Unit", "cs");
        detail.add(line);

        line = new LinkedHashMap<String, Object>();
        line.put("Item_Code", "P");
        line.put("Product_ID", productList[1]);
        line.put("Description", "Additional comment line");
        line.put("Desc_Override", false);                    // Retain product description; do not override it.
        line.put("Order_Qty", "2");
        detail.add(line);

        // The PDW line carries a PDW_ID instead of a Product_ID.
        int pdwID = params.getInt("pdwID");
        if (pdwID > 0)
        {
            line = new LinkedHashMap<String, Object>();
            line.put("Item_Code", "P");
            line.put("PDW_ID", pdwID);
            line.put("Order_Qty", "2");
            line.put("Sell_Unit", "ea");
            detail.add(line);
        }

        line = new LinkedHashMap<String, Object>();  // Replacement product description
        line.put("Item_Code", "P");
        line.put("Product_ID", productList[2]);
        line.put("Description", "Replacement for Product Description");
        line.put("Desc_Override", true);
        line.put("Order_Qty", "32");
        line.put("Sell_Unit", "cs");
        line.put("Unit_Price", "1.382");                    // Overrides the price.
        line.put("Release_No", "72-9375");
        detail.add(line);

        return detail;
    }

    /**
     * Returns a single-item list whose one item holds its two tag-alongs under Tag_Alongs. The
     * item is added to the list before Tag_Alongs is put, which works because the list holds the
     * same map reference.
     */
    public List<Map<String, Object>> buildTagAlong()
    {
        // Build order detail.
        int[] productList = readProductList();
        List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
        Map<String, Object> item;

        item = new LinkedHashMap<String, Object>();
        item.put("Item_Code", "P");
        item.put("Product_ID", productList[0]);
        item.put("Order_Qty", "3");
        itemList.add(item);

        List<Map<String, Object>> tagAlongList = new ArrayList<Map<String, Object>>();
        Map<String, Object> tagAlong;

        tagAlong = new LinkedHashMap<String, Object>();
        tagAlong.put("Item_Code", "P");
        tagAlong.put("Product_ID", productList[1]);
        tagAlong.put("Order_Qty", "6");
        tagAlongList.add(tagAlong);

        tagAlong = new LinkedHashMap<String, Object>();
        tagAlong.put("Item_Code", "P");
        tagAlong.put("Product_ID", productList[2]);
        tagAlong.put("Description", "This too happens to be a tag-along");
        tagAlong.put("Order_Qty", "9");
        tagAlongList.add(tagAlong);

        item.put("Tag_Alongs", tagAlongList);

        return itemList;
    }

    public Map<String, Object> getCustomerCC(int customerID)
    {
        out.println("Retrieving customer credit card...");

        // Uses only the first row of the customer's Credit_Card_List and returns that row's field
        // map.
        RowResult customer = CustomerInquiry.getCustomer(customerID);
        TableResult ccList = customer.getSubTable("Credit_Card_List");
        if (ccList == null)
        {
            return null;
        }

        RowResult cc = ccList.getRowResult(0);
        if (cc == null)
        {
            return null;
        }

        return cc.resultData();
    }

    /**
     * Works like OrderInquiry.requestOrder but submits a header and detail. On a Contingency it
     * prints the full message and returns null; the connection is closed on both paths.
     */
    public HeaderDetailResult submitOrder(String transferClass, Map<String, Object> header, List<Map<String, Object>> detail)
    {
        Connection conn = ConnectionPool.getConnection();
        HeaderDetailResult result;

        try
        {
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

    /**
     * The builders use only entries 0 to 2. Fewer than three entries throws NoSuchElementException
     * while the detail is being built, before submitOrder opens a connection.
     */
    public int[] readProductList()
    {
        int[] productList = params.getIntArray("productList");
        if (productList.length < 3)
        {
            throw new NoSuchElementException("A productList test parameter containing at least three product ID's was not found.");
        }
        return productList;
    }
}
