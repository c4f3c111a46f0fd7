/*
 * Test operation that locks an existing or newly created order, updates its header and then its
 * line items. It prints the order after each step and waits for a key between steps. Each step
 * receives the order returned by the previous one. Every server call borrows a pooled connection
 * and closes it in a finally block. A Contingency or NoSuchElementException during the locked
 * phase ends the run with an unlock request.
 */
package test.internal;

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

import test.std.OrderSubmit;

public class OrderUpdateSubmit extends OrderSubmit {
	@Override
	public boolean run(String[] args) {

		// Test order update operation.

		String sessionID = "X3HADN9TO2CP";
		String orderNo;

		// Check args for existing order number to update:

		List<String> argList = toArgList(args);
		// With an order number in args[1], that order is updated. Otherwise the inherited
		// createOrder builds a new order from the same argument list, and a null result ends the
		// run.
		if (args.length >= 2)
			orderNo = args[1];

		else {
			// Create a new order to update:

			HeaderDetailResult order = createOrder(argList);
			if (order == null)
				return false;
			orderNo = order.getHeaderString("Order_No");
			waitKey("Order created: " + orderNo);
		}

		if (argList.contains("HELP")) {
			out.println();
			out.println("Syntax is: OrderSubmitUpdate [<order_number>] | [HELP]");
			return false;
		}

		// Lock the order:

		try {
			out.println("Locking order...");
			out.println();
			// The header update sends Retain_Lock true, while the later line update does not.
			HeaderDetailResult order = lockOrder(orderNo, sessionID);
			test.std.OrderInquiry.displayOrder(order);
			waitKey("Order locked.");

			// Update the header:

			out.println("Updating order header...");
			out.println();
			order = updateHeader(order, sessionID);
			test.std.OrderInquiry.displayOrder(order);
			waitKey("Header updated");

			// Update line items:

			out.println("Updating line item...");
			out.println();
			order = updateLineItems(order, sessionID);
			test.std.OrderInquiry.displayOrder(order);

		}

		catch (Contingency c) {
			out.println(c.getFullMessage());
			out.println("Releasing order lock...");
			unLockOrder(orderNo, sessionID);
			return false;
		}

		catch (NoSuchElementException e) {
			out.println(e.getMessage());
			out.println("Releasing order lock...");
			unLockOrder(orderNo, sessionID);
			return false;
		}

		return true;
	}

	HeaderDetailResult updateHeader(HeaderDetailResult order, String sessionID) throws Contingency {
		Map<String, Object> header = new HashMap<String, Object>();
		List<Map<String, Object>> detail = new ArrayList<Map<String, Object>>();

		header.put("Order_No", order.getHeaderString("Order_No"));
		// Generation is copied from the locked order. The status and ship date are fixed test
		// values.
		header.put("Generation", order.getHeaderInt("Generation"));
		header.put("Session_ID", sessionID);
		header.put("Order_Status", "W");
		header.put("Ship_Date", "01/01/2020");
		header.put("Retain_Lock", true);
		return submitHeaderDetail("UPDATE_ORDER", header, detail);
	}

	HeaderDetailResult updateLineItems(HeaderDetailResult order, String sessionID) throws Contingency {
		int[] productList = params.getIntArray("productList");
		// Unchecked; run catches it apart and also releases the lock.
		if (productList.length < 4)
			throw new NoSuchElementException("A productList test parameter containing at least four product ID's was not found.");
		Map<String, Object> header = new HashMap<String, Object>();
		List<Map<String, Object>> detail = new ArrayList<Map<String, Object>>();

		header.put("Order_No", order.getHeaderString("Order_No"));
		header.put("Generation", order.getHeaderString("Generation"));
		header.put("Session_ID", sessionID);

		// Three detail lines are sent. The first adds a P line for the fourth productList entry
		// with quantity 1. The second doubles the Order_Qty of the row at position 1, so a
		// quantity of 3 is sent as 6. The third deletes the line item with ID 4.
		Map<String, Object> line;
		line = new HashMap<String, Object>();
		line.put("Item_Code", "P");
		line.put("Product_ID", productList[3]);
		line.put("Order_Qty", "1");
		line.put("Sell_Unit", "ea");
		detail.add(line);

		RowResult row = order.getRowResult(1);
		line = new HashMap<String, Object>();
		line.put("Line_Item_ID", row.getInt("Line_Item_ID"));
		line.put("Order_Qty", row.getInt("Order_Qty") * 2);
		detail.add(line);

		line = new HashMap<String, Object>();
		line.put("Line_Item_ID", 4);
		line.put("Delete", true);
		detail.add(line);

		return submitHeaderDetail("UPDATE_ORDER", header, detail);
	}

	HeaderDetailResult lockOrder(String orderNo, String sessionID) throws Contingency {
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("Order_No", orderNo);
		request.put("Session_ID", sessionID);
		return requestHeaderDetail("LOCK_ORDER", request);
	}

	/**
	 * A NO_LOCK code is ignored silently. Any other failure is printed but not rethrown, so this
	 * method never throws a Contingency to its caller.
	 */
	void unLockOrder(String orderNo, String sessionID) {
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("Order_No", orderNo);
		request.put("Session_ID", sessionID);
		Connection conn = ConnectionPool.getConnection();
		try {
			conn.sendRequest("UNLOCK_ORDER", request);
		}

		catch (Contingency c) {
			if (c.getCode().equals("NO_LOCK"))
				return;
			out.println(c.getFullMessage());
		}

		finally {
			conn.close();
		}
	}

	/**
	 * A Contingency propagates to the caller after the connection is closed.
	 */
	HeaderDetailResult requestHeaderDetail(String transferClass, Map<String, Object> request) throws Contingency {
		Connection conn = ConnectionPool.getConnection();
		try {
			return conn.requestHeaderDetail(transferClass, request);
		}

		finally {
			conn.close();
		}
	}

	HeaderDetailResult submitHeaderDetail(String transferClass, Map<String, Object> header, List<Map<String, Object>> detail) throws Contingency {
		Connection conn = ConnectionPool.getConnection();
		try {
			return conn.submitHeaderDetail(transferClass, header, detail);
		}

		finally {
			conn.close();
		}
	}

}
