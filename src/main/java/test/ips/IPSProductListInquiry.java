/*
 * Runs a product list inquiry against the server and prints every product it returns. run takes
 * its request values either from a fixed timing set, when the second argument is TIME, or from a
 * customer ID and product IDs given on the command line. It passes them to productListInquiry,
 * which sends one PRODUCT_LIST table request over a pooled connection and closes that connection
 * on every path. A non-null result goes to displayProductList, which hands the nested unit table
 * to printUnitList and the nested classify map to printClassifyFields.
 */
package test.ips;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.RowResult;
import prinovan.u2mv.result.TableResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

public class IPSProductListInquiry extends OperationTest {
  /**
   * Returns false for a usage error or a failed request and true once results are printed; args[0]
   * is never read, so options start at index 1.
   */
  @Override
  public boolean run(String[] args) {
    out.println("Testing Product List Inquiry...");
    out.println();
    TableResult productResult;
    // Default request parameters:
    String priceBranch = "1";
    // Only priceBranch and sellQty keep these defaults, and only in the command-line branch; the
    // TIME branch resets all three values, and the other branch parses the customer ID from the
    // arguments.
    int customerID = 68006;
    int sellQty = 5;
    List<Integer> productList;
    boolean timeTest = false;

    // The length check comes first so that args[1] is never read when only one argument is given.
    if ((args.length >= 2) && args[1].equals("TIME")) {
      priceBranch = "2";
      customerID = 68006;
      sellQty = 1;
      // Arrays.asList gives a fixed-size list, so no default IDs can be added to it further down;
      // because it is not empty, that step is skipped.
      productList = Arrays.asList(new Integer[] {113134, 113135, 113137, 113136, 113138, 113139, 113140, 113141, 113142,
          113143, 113144, 113145, 113146, 113149, 113147, 113148, 113150, 113151, 113152, 113153, 113154,
          113155, 113157, 113156, 113158, 113159, 113160, 113161, 113162, 113163, 113164, 113168, 113169,
          113172, 113165, 113166, 113167, 113170, 113171, 113173, 113174, 113175, 113176, 113177, 113178,
          113179, 113180, 113182, 113181, 113183, 113184, 113185, 113186, 113187, 113188, 113189, 113191,
          113192, 113190, 113193, 113194, 113195, 113196, 113197, 113198, 113199, 113200, 113201, 113202,
          113203, 113204, 113205, 113207, 113208, 113209, 113210, 113206, 113211, 113212, 113213, 113214,
          113215, 113216, 113217, 113219, 113220, 113222, 113218, 113221, 113223, 113224, 113225, 113226,
          113228, 113229, 113230, 113227, 113231, 113232, 113233, 113234, 113235, 113236, 113237, 113238,
          113239, 113240, 113241, 113242, 113243, 113244, 113245, 113246, 113247, 113248, 113249, 113250,
          113252, 113253, 113254, 113251, 113255, 113256, 113257, 113258, 113259, 113260, 113261, 113262 });

      timeTest = true;
    } else {
      // A customer ID and at least one product ID are required; for example, args {name, 68006,
      // 19433} gives customer 68006 and a one-element product list.
      if (args.length < 3) {
        out.println("Synatax is: IPSProductListInquire TIME | <customer_id> <product_id_1> [...<product_id_n>]");
        return false;
      }
      customerID = Convert.toInt(args[1]);
      productList = new ArrayList<>();
      // Every argument from index 2 onward is a product ID, so five arguments yield three IDs,
      // kept in order.
      for (int n = 2; n < args.length; n++) {
        productList.add(Convert.toInt(args[n]));
      }
    }

    // Supply default product list if not specified:
    if (productList.size() == 0) {
      productList.add(19433);
      productList.add(19626);
      productList.add(11678);
      productList.add(11679);
    }

    long startTime = 0;
    long endTime = 0;

    if (timeTest)
    {
      // Only the server round trip lies between the two clock reads, so the figure leaves out
      // argument handling and printing.
      startTime = System.currentTimeMillis();
      productResult = productListInquiry(productList, customerID, priceBranch, sellQty);
      endTime = System.currentTimeMillis();

      System.out.println("Time: " + (endTime - startTime) + " ms");
    }
    else {
      productResult = productListInquiry(productList, customerID, priceBranch, sellQty);
    }
    // return false if error was returned:
    if (productResult == null)
      return false;

    // Reached only with a non-null table; on error productListInquiry has already printed the
    // server message and run returns false before any output.
    displayProductList(productResult);

    if (timeTest)
      System.out.println("Time: " + (endTime - startTime) + " ms");

    return true;

  } // end of run()


  /**
   * Returns the PRODUCT_LIST table, or null after printing the server's full message when the
   * request throws a Contingency; the finally block closes the connection on both the success path
   * and the error path.
   */
  static TableResult productListInquiry(List<Integer> productList, int customerID, String priceBranch, int sellQty) {
    TableResult result = null;
    Connection conn = ConnectionPool.getConnection();
    // Request product availability and pricing
    try {
      HashMap<String,Object> request = new HashMap<>();
      // The whole list goes in as one value under Product_ID_List rather than as one entry per ID.
      request.put("Product_ID_List", productList); // Product IDs
      request.put("Customer_ID", customerID);
      request.put("Price_Branch", priceBranch);
      request.put("Sell_Qty", sellQty);

      result = conn.requestTable("PRODUCT_LIST", request);

    } catch (Contingency e) { // abort upon server error:
      out.println(e.getFullMessage());
      return result; // null
    } finally {
      conn.close();
    }
    return result;
  } // end of productListInquiry()


  /**
   * hasNext moves to each row in turn and the getters read that row, so this loop uses up the
   * table's rows as it prints them.
   */
  static void displayProductList(TableResult result) {
    // Print two-column result data for each detail row.
    // hasNext() returns false when no more rows:
    while (result.hasNext()) {
      // Get values using supplied TableResult getter methods which will
      // convert values to the indicated data type.
      out.println("Product ID:       " + result.getString("Product_ID"));
      out.println("Status:           " + result.getString("Status"));
      out.println("Description:      " + result.getString("Description"));
      out.println("Alternate Desc:   " + result.getString("Alt_Description"));
      out.println("Keywords:         " + result.getString("Keywords"));
      out.println("Price Line:       " + result.getString("Price_Line"));
      out.println("Buy Line:         " + result.getString("Buy_Line"));
      out.println("Index Type:       " + result.getString("Index_Type"));
      out.println("Select Code:      " + result.getString("Select_Code"));

      // Unit_Table is a table nested inside the current row; printUnitList prints nothing when it
      // is null.
      printUnitList(result.getSubTable("Unit_Table"));
      out.println("Available Qty:    " + result.getInt("Stock_Qty"));
      out.println("Sell Unit:        " + result.getString("Sell_Unit"));
      out.println("Sell Unit Qty:    " + result.getInt("Sell_Unit_Qty"));
      out.println("Minimum Sell Qty: " + result.getInt("Min_Sell_Qty"));
      out.println("Unit Price:       " + result.getDecimal("Unit_Price"));
      out.println("Per Qty:          " + result.getInt("Per_Qty"));
      out.println("Per Unit:         " + result.getString("Per_Unit"));
      out.println("Weight:           " + result.getDecimal("Weight"));
      out.println("Length:           " + result.getDecimal("Length"));
      out.println("Height:           " + result.getDecimal("Height"));
      out.println("Volume:           " + result.getDecimal("Volume"));
      // Customer_Part_List comes back as an array and is joined into one line with comma-space
      // separators.
      out.println("Customer Part List: " + join(result.getArray("Customer_Part_List"), ", "));
      // Classify is a nested map whose field names are not fixed, so it is printed by walking its
      // own field list.
      printClassifyFields(result.getSubMap("Classify"));

      out.println();
    }
  }


  /**
   * Prints one indented line for each unit row, giving the unit code, its quantity and the
   * sales-unit flag; a null table prints nothing, not even the heading.
   */
  static void printUnitList(TableResult UOMList) {
    if (UOMList == null)
      return;
    out.println("Unit List:");
    while (UOMList.hasNext()) {
      out.print("  " + UOMList.getString("Unit"));
      out.print("  " + UOMList.getInt("Unit_Qty"));
      out.print("  " + UOMList.getBoolean("Is_Sales_Unit"));
      out.println();
    }
  }


  static void printClassifyFields(RowResult classify) {
    if (classify == null)
      return;
    out.println("Classify Data:");
    // Field names come from the row itself, so each field present is printed, with its value read
    // as a string and passed to printValue.
    List<String> fieldNames = classify.fieldNames();
    for (String field : fieldNames) {
      out.print("   " + field + ": ");
      printValue(classify.getString(field));
      out.println();
    }
  }

} // end of class
