/*
 * Walks a fixed list of customer IDs, pausing for ENTER before each one. For each ID it sends a
 * CUSTOMER request on a pooled connection and prints the returned row through displayCustomer.
 * displayCustomer reads top-level fields, nested sub-maps and sub-tables. Sub-tables are walked
 * with hasNext, and most optional parts are printed only when present. The first failed lookup
 * ends the run.
 */
package test;

import java.util.HashMap;
import java.util.List;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.Logging;
import prinovan.u2mv.result.DataResult;
import prinovan.u2mv.result.RowResult;
import prinovan.u2mv.result.TableResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

/**
 * This test sends an inquiry for each customer in the 'customerList' array,
 * waiting for a key press before each one.
 */
public class CustomerRepeatTest extends OperationTest {
  @Override
  public boolean run(String[] args) {
    // There are ten IDs; the enhanced for loop unboxes each Integer into an int before it is put
    // into the request map.
    Integer[] customerList = new Integer[] {59051, 406, 50716, 408, 53810, 415, 50728, 416, 50189, 51748}; 

    for (int customerID : customerList) {
      out.println();
      waitKey("Press ENTER to retrieve customer");
      out.println("Sending inquiry for customer " + customerID + "...");
      HashMap<String, Object> request = new HashMap<String, Object>();
      request.put("Customer_ID", customerID);
      // A single failed lookup returns false at once, so the remaining customers are never
      // requested.
      if (!getCustomer(request)) return false;
    }
    out.println();
    out.println("Finished.");
    return true;
  }

  /**
   * Returns false for any Contingency. The INVALID_CUSTOMER code fails quietly, while other codes
   * are logged with the full message first. The pooled connection is closed before the result is
   * displayed.
   */
  boolean getCustomer(HashMap<String, Object> request) {
    Connection conn = ConnectionPool.getConnection();
    RowResult result;
    try {
      result = conn.requestResponse("CUSTOMER", request);
    } catch (Contingency c) {
      String errorCode = c.getCode();
      if ("INVALID_CUSTOMER".equals(errorCode)) {
        return false;
      } else {
        Logging.info("Contingency - " + c.getFullMessage());
        return false;
      }
    } finally {
      conn.close();
    }
    // Reached only when requestResponse returned normally, since every catch path returns, so
    // result is always assigned here.
    displayCustomer(result);     // Print Customer to stdout
    return true;
  }

  public static void displayCustomer(DataResult result) {
    out.println("Customer ID: " + result.getString("Customer_ID"));
    // Is_BillTo picks the branch: a bill-to customer lists its ShipTo_IDs, and any other customer
    // shows its single BillTo_ID.
    boolean isBillTo = result.getBool("Is_BillTo");
    result.getBool("Is_ShipTo");
    if (isBillTo) {
      out.println("ShipTo IDs:  " + join(result.getArray("ShipTo_IDs"), ", "));
    } else {
      out.println("BillTo ID:   " + result.getString("BillTo_ID"));
    }
    out.println();
    out.println("Name:       " + result.getString("Name"));
    out.println("Address -");
    // getSubMap can give null here, and that case prints a warning instead of the address block.
    RowResult address = result.getSubMap("Customer_Address");
    if (address != null) {
      String[] streetAddress = address.getArray("Address");
      // The newline plus 12 spaces lines each further street line up under the first one, which
      // starts after the 12-character prefix "   Address: ".
      out.println("   Address: " + join(streetAddress, "\n            "));
      out.println("   City:    " + address.getString("City"));
      out.println("   State:   " + address.getString("State"));
      out.println("   Zip:     " + address.getString("Zip"));
      out.println("   Country: " + address.getString("Country"));
    } else {
      out.println("WARNING: Customer address is missing.");
    }
    out.println();
    out.println("Price Class:   " + result.getString("Price_Class"));
    out.println("Ship Via:      " + result.getString("Ship_Via"));
    out.println("PO_Required:   " + result.getBool("PO_Required"));
    out.println("Invc_Sel_Code: " + result.getString("Invc_Sel_Code"));
    out.println("Invc_Copies:   " + result.getInt("Invc_Copies"));
    out.println("Fax_Copies:    " + result.getInt("Fax_Copies"));
    RowResult homeBranch = result.getSubMap("Home_Branch");
    // The label is always printed, but the branch text is added only when the sub-map exists, so a
    // missing branch leaves the label empty.
    out.print("Home Branch: ");
    if (homeBranch != null) out.print(homeBranch.getString("Branch") + " - " + homeBranch.getString("Name"));
    out.println();
    // Optional sub-tables such as this one are skipped entirely, headings included, when
    // getSubTable yields null.
    TableResult authBranches = result.getSubTable("Auth_Branches");
    if (authBranches != null) {
      out.println("Authorized Branches:");
      while (authBranches.hasNext()) {
        out.print("   ");
        out.println(authBranches.getString("Branch") + " - " + authBranches.getString("Name"));
      }
      out.println();
    }
    out.print("Salesperson: ");
    RowResult salesperson = result.getSubMap("Salesperson");
    if (salesperson != null) out.print(salesperson.getString("ID") + " - " + salesperson.getString("Name"));
    out.println();
    salesperson = result.getSubMap("Inside_Salesperson");
    out.print("Inside Salesperson: ");
    if (salesperson != null) out.print(salesperson.getString("ID") + " - " + salesperson.getString("Name"));
    out.println();
    out.println("Cust Types:    " + join(result.getArray("Cust_Type_List"), ", "));
    out.println("Contact IDs:   " + join(result.getArray("Contact_IDs"), ", "));
    out.println("Ecommerce IDs: " + join(result.getArray("Ecommerce_IDs"), ", "));
    out.println();
    TableResult phones = result.getSubTable("Phone_List");
    if (phones != null) {
      out.println("Phones -");
      while (phones.hasNext()) {
        out.println("   Contact: " + phones.getString("Contact"));
        out.println("   Phone:   " + phones.getString("Phone_No"));
      }
      out.println();
    }
    TableResult tax = result.getSubTable("Tax_Exempt_List");
    if (tax != null) {
      out.println("Tax Exempt Numbers -");
      while (tax.hasNext()) {
        out.print("   Exempt No: " + tax.getString("Exempt_No"));
        out.print("   Code: " + tax.getString("Code"));
        out.print("   Area: " + tax.getString("Area"));
        out.print("   State: " + tax.getString("State"));
        // Expire_Date is read as a Date and formatted through Convert.toString before printing.
        out.print("   Expire Date: " + Convert.toString(tax.getDate("Expire_Date")));
        out.println();
      }
    }
    TableResult notes = result.getSubTable("Notes");
    if (notes != null) {
      out.println("Notes -");
      while (notes.hasNext()) {
        out.print("Type: " + notes.getString("Type"));
        // A note's multi-valued Text is joined with newlines, so each value prints on its own
        // line.
        out.print(" Text: " + join(notes.getArray("Text"), "\n"));
        out.println();
      }
    }
    TableResult emails = result.getSubTable("Email_List");
    if (emails != null) {
      out.println("Email -");
      while (emails.hasNext()) {
        out.println("   Email Index:   " + emails.getInt("Index"));
        out.println("   Email_Address: " + emails.getString("Email_Address"));
        out.println("   Type:          " + emails.getString("Type"));
        out.println("   Format Pref:   " + emails.getString("Preference"));
      }
      out.println();
    }
    out.println("Credit -");
    RowResult credit = result.getSubMap("Credit");
    out.println("   OE Allowed:        " + credit.getBool("OE_Allowed"));
    out.println("   Terms:             " + credit.getString("Terms"));
    out.println("   Credit Limit:      " + credit.getDecimal("Credit_Limit"));
    out.println("   Available Credit:  " + credit.getDecimal("Available_Credit"));
    out.println("   Past Due:          " + credit.getDecimal("Past_Due"));
    out.println();
    out.println("Remote Data -");
    RowResult remote = result.getSubMap("Remote_Data");
    if (remote != null) {
      out.println("   B2B Password:         " + remote.getString("B2B_Password"));
      out.println("   AR Password:          " + remote.getString("AR_Password"));
      out.println("   Web Order Discount:   " + remote.getDecimal("Web_Order_Discount"));
      out.println("   Require Ordered By:   " + remote.getBool("Require_Ordered_By"));
      out.println("   Ship Branch Override: " + remote.getBool("Ship_Branch_Override"));
      out.println("   Login Message:        " + remote.getString("Login_Message"));
      // The newline-plus-spaces separator lines extra statuses up with the value column of this
      // block.
      out.println("   Valid Order Statuses: " + join(remote.getArray("Valid_Order_Statuses"), "\n                         "));
      out.println("   Valid Ship Vias:      " + join(remote.getArray("Valid_Ship_Vias"), "\n                         "));
      out.println();
    }
    // The Classify sub-map may be null; printClassifyFields checks for that itself.
    printClassifyFields(result.getSubMap("Classify"));
  }

  /**
   * Prints every field of the row in a left-aligned column sized to the longest field name. For
   * example, fields "Terms" and "Region_Code" give a max length of 11, raised to 12, producing the
   * format "   %1$-12s %2$s" so "Region_Code:" just fills its column.
   */
  static void printClassifyFields(RowResult classify) {
    if (classify == null) return;
    out.println("Classify Data:");
    List<String> fieldNames = classify.fieldNames();
    int maxWidth = 0;

    for (String field : fieldNames) {
      if (field.length() > maxWidth) maxWidth = field.length();
    }
    // The extra width makes room for the colon appended to each name when it is printed.
    maxWidth++;
    String format = "   %1$-" + maxWidth + "s %2$s";
    for (String field : fieldNames) {
      out.format(format, field + ":", classify.getString(field));
      out.println();
    }
  }
}
