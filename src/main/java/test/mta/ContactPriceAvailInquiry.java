/*
 * Requests price and available stock for a list of products as seen by one contact, then prints
 * one line per product. run reads the price and stock branches from params and parses the contact
 * and product IDs from the arguments. It uses the price branch as the stock branch when the stock
 * branch is empty. getPriceAvail sends one PRODUCT_PRICE_AVAIL table request over a pooled
 * connection, closes it on every path, and prints the product ID, unit price, list price and stock
 * quantity for each row.
 */
package test.mta;

import java.util.ArrayList;
import java.util.HashMap;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.TableResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

public class ContactPriceAvailInquiry extends OperationTest {
  @Override
  public boolean run(String[] args) {
    int contactID;
    ArrayList<Integer> productList = new ArrayList<>();
    String priceBranch = params.getString("priceBranch");
    String stockBranch = params.getString("stockBranch");

    // args[1] is the contact and args[2] onward are products, so at least three entries are
    // needed; for example, {name, 501, 10, 11} asks for products 10 and 11.
    if (args.length < 3) {
      out.println("Syntax is: ContactPriceAvailInquiry <contact_ID> <product_ID> [, ...<product_ID>]");
      return false;
    }

    contactID = Convert.toInt(args[1]);
    // Process product IDs (expect at least one):
    for (int argument = 2; argument < args.length; argument++)
      productList.add(Convert.toInt(args[argument]));
    out.println("Getting price and available quantity...");
    out.println();

    // With no stock branch configured, stock is looked up at the price branch.
    if (stockBranch.isEmpty())
      stockBranch = priceBranch;
    return getPriceAvail(contactID, productList, priceBranch, stockBranch);
  }


  /**
   * Returns false after printing the server message on a Contingency, and true once all rows are
   * printed.
   */
  boolean getPriceAvail(int contactID, ArrayList<Integer> productList, String priceBranch, String stockBranch) {
    TableResult result;
    Connection conn = ConnectionPool.getConnection();
    // Request product price and availability
    try {
      HashMap<String, Object> request = new HashMap<>();
      request.put("Product_ID_List", productList);
      request.put("Contact_ID", contactID);
      request.put("Price_Branch", priceBranch);
      request.put("Stock_Branch", stockBranch);

      result = conn.requestTable("PRODUCT_PRICE_AVAIL", request);

    } catch (Contingency e) { // abort upon server error:
      out.println(e.getFullMessage());
      return false;
    } finally {
      conn.close();
    }

    // Print result data for each detail row:
    // hasNext() returns false when no more rows:
    while (result.hasNext()) {
      out.print("Product ID: " + result.getInt("Product_ID"));
      out.print("  Unit Price: " + result.getDecimal("Unit_Price"));
      out.print("  List Price: " + result.getDecimal("List_Price"));
      out.print("  Stock Qty: " + result.getInt("Stock_Qty"));
      out.println();
    }
    return true;
  }
}
