package test.std;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.HeaderDetailResult;
import prinovan.u2mv.result.RowResult;

/**
 * Locks one order, updates its header, then its line items, all under one session ID. Each later
 * step relies on the lock taken by the first.
 */
public class OrderUpdateSubmit extends OrderSubmit
{
  @Override
  public boolean run(String[] args)
  {
    String sessionID = "X3HADN9TO2CP"; // HardCode the session ID so we can step through the locking
    List<String> argList = toArgList(args);
    String orderNo;

    // An order number is read from args[1] only when given. Otherwise a new order is built first,
    // and its number is used.
    if (args.length >= 2)
      orderNo = args[1];
    else
    {
      // If no order number is supplied with the command, call createOrder() to build a
      // new order. If this fails, stop right here because there is nothing to update.
      HeaderDetailResult order = createOrder(argList);

      if (order == null)
        return false;

      orderNo = order.getHeaderString("Order_No");
      waitKey("Order created: " + orderNo);
    }

    // Check for the "HELP" parameter on the command and display help if present.
    if (argList.contains("HELP"))
    {
      out.println();
      out.println("Syntax is: OrderUpdateSubmit [<order_number>] | [HELP]");
      return false;
    }

    // One pooled connection serves the lock, both updates and any unlock. The finally block
    // returns it on every path.
    Connection conn = ConnectionPool.getConnection();

    try
    {
      // Lock the order under the session ID.
      out.println("Locking order...");
      out.println();

      // Each step reassigns order so the next request is built from the latest result, including
      // its Generation.
      HeaderDetailResult order = lockOrder(conn, orderNo, sessionID);
      OrderInquiry.displayOrder(order);
      waitKey("Order locked.");

      // Update the order header using the same session ID.
      out.println("Updating order header...");
      out.println();
      order = updateHeader(conn, order, sessionID);
      OrderInquiry.displayOrder(order);
      waitKey("Header updated");

      // Update the line items of the locked order.
      out.println("Updating line item...");
      out.println();
      order = updateLineItems(conn, order, sessionID);
      OrderInquiry.displayOrder(order);
    }
    catch (Contingency c)
    {
      // A failed lock or update releases the lock before returning false. The finally block runs
      // after this catch, so the unlock still has an open connection.
      out.println(c.getFullMessage());
      out.println("Releasing order lock...");
      this.unLockOrder(conn, orderNo, sessionID);
      return false;
    }
    catch (NoSuchElementException e)
    {
      out.println(e.getMessage());
      out.println("Releasing order lock...");
      this.unLockOrder(conn, orderNo, sessionID);
      return false;
    }
    finally
    {
      conn.close();
    }

    return true;
  }

  /**
   * Sends the current Generation with the header change. Retain_Lock is set so the lock is asked
   * to stay in place for the line item step.
   */
  HeaderDetailResult updateHeader(Connection conn, HeaderDetailResult order, String sessionID) throws Contingency
  {
    Map<String, Object> header = new HashMap<String,Object>();
    // The detail list stays empty, so this request carries header fields only.
    List<Map<String,Object>> detail = new ArrayList<Map<String,Object>>();

    header.put("Order_No", order.getHeaderString("Order_No"));
    header.put("Generation", order.getHeaderInt("Generation"));
    header.put("Session_ID", sessionID);
    header.put("Order_Status", "W");
    header.put("Ship_Date", "01/01/2020");
    header.put("Retain_Lock", true);

    return conn.submitHeaderDetail("UPDATE_ORDER", header, detail);
  }

  HeaderDetailResult updateLineItems(Connection conn, HeaderDetailResult order, String sessionID) throws Contingency
  {
    int[] productList = params.getIntArray("productList");
    // This exception is not a Contingency; run() catches it apart and also releases the lock.
    if (productList.length < 4)
      throw new NoSuchElementException("A productList test parameter containing at least four product ID's was not found.");
    Map<String, Object> header = new HashMap<String,Object>();
    List<Map<String,Object>> detail = new ArrayList<Map<String,Object>>();

    header.put("Order_No", order.getHeaderString("Order_No"));
    header.put("Generation", order.getHeaderString("Generation"));
    header.put("Session_ID", sessionID);

    // Add a new product line item:
    Map<String,Object> line = new HashMap<>();
    // Three detail rows follow: a new product line, a change to an existing line, and a delete.
    line = new HashMap<>();
    line.put("Item_Code", "P");
    line.put("Product_ID", productList[3]); // fourth product of the test parameter list
    line.put("Order_Qty", "1");
    line.put("Sell_Unit", "ea");
    detail.add(line);

    // Then, double the quantity of an existing line item
    RowResult row = order.getRowResult(1);
    line = new HashMap<>();
    line.put("Line_Item_ID", row.getInt("Line_Item_ID")); // this means it will modify the existing.
    // Quantity is doubled from the locked result, for example 5 becomes 10.
    line.put("Order_Qty", row.getInt("Order_Qty")*2);
    detail.add(line);

    // and delete line item 4.
    line = new HashMap<>();
    // Line item 4 is addressed by its ID, not by its position in the detail list.
    line.put("Line_Item_ID", 4);
    line.put("Delete", true);
    detail.add(line);

    return conn.submitHeaderDetail("UPDATE_ORDER", header, detail);
  }

  HeaderDetailResult lockOrder(Connection conn, String orderNo, String sessionID) throws Contingency
  {
    Map<String, Object> request = new HashMap<>();

    request.put("Order_No", orderNo);
    request.put("Session_ID", sessionID);

    return conn.requestHeaderDetail("LOCK_ORDER", request);
  }

  /**
   * Failures are printed, not thrown, so this can run inside run()'s catch block without replacing
   * the original error.
   */
  void unLockOrder(Connection conn, String orderNo, String sessionID)
  {
    Map<String, Object> request = new HashMap<>();

    request.put("Order_No", orderNo);
    request.put("Session_ID", sessionID);

    try
    {
      conn.sendRequest("UNLOCK_ORDER", request);
    }
    catch (Contingency c)
    {
      // A NO_LOCK code is not reported.
      if (!c.getCode().equals("NO_LOCK"))
        out.println(c.getFullMessage());
    }

  }
}
