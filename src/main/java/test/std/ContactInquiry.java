/*
 * Command-line test that reads a contact record in one of three ways and prints it: by id, by
 * login and password, or by email address for login recovery. run picks the mode from the argument
 * count and keyword. The chosen method builds a request map and calls requestContact, which opens
 * a pooled connection, sends the request and closes the connection. Each mode catches the
 * Contingency that requestContact lets through, shows its message for the expected codes, logs any
 * other code, and returns null so run reports failure; otherwise displayContact prints the record.
 */
package test.std;

import java.util.HashMap;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.Logging;
import prinovan.u2mv.result.DataResult;
import prinovan.u2mv.result.RowResult;
import prinovan.u2mv.result.TableResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

public class ContactInquiry extends OperationTest {

  public boolean run(String[] args) {
    DataResult result;
    out.println("Reading contact...");
    out.println();

    // The two-argument form is tested first, so any single argument, even LOGIN or RECOVER, is
    // taken as a contact id.
    if (args.length == 2) {
      result = getContact(Convert.toInt(args[1]));
    }
    else if (args.length == 4 && args[1].toUpperCase().equals("LOGIN")) {
      result = loginContact(args[2], args[3]);
    }
    else if (args.length == 3 && args[1].toUpperCase().equals("RECOVER")) {
      result = recoverLogin(args[2]);
    }
    else {
      out.println("Syntax is: ContactInquiry [<contact_id>] | [LOGIN <login> <password>] | [RECOVER <email_address>]");
      return false;
    }
    if (result == null) {
      return false;
    }
    else {
      displayContact(result);
      return true;
    }
  }

  RowResult getContact(int contactID) {
    RowResult contact = null;
    HashMap<String, Object> request = new HashMap<String, Object>();
    request.put("Contact_ID", contactID);
    try {
      contact = requestContact("CONTACT", request);
    }
    catch (Contingency c) {
      // Only INVALID_CONTACT is shown through waitKey; other codes are logged, and contact stays
      // null in both cases.
      if (c.getCode().equals("INVALID_CONTACT")) {
        waitKey(c.getMessage());
      }
      else {
        Logging.info("Contingency - " + c.getFullMessage());
      }
    }
    return contact;
  }

  RowResult loginContact(String login, String password) {
    RowResult contact = null;
    HashMap<String, Object> request = new HashMap<String, Object>();
    // The login and password go out under the same CONTACT transfer class as getContact; only the
    // map keys differ.
    request.put("Login", login);
    request.put("Password", password);
    try {
      contact = requestContact("CONTACT", request);
    }
    catch (Contingency c) {
      if (c.getCode().equals("INVALID_LOGIN")) {
        waitKey(c.getMessage());
      }
      else {
        Logging.info("Contingency - " + c.getFullMessage());
      }
    }
    return contact;
  }

  RowResult recoverLogin(String email) {
    RowResult contact = null;
    HashMap<String, Object> request = new HashMap<String, Object>();
    request.put("Email_Address", email);
    try {
      contact = requestContact("RECOVER_LOGIN", request);
    }
    catch (Contingency c) {
      if (c.getCode().equals("INVALID_EMAIL")) {
        waitKey(c.getMessage());
      }
      else if (c.getCode().equals("EMAIL_NOT_UNIQUE")) {
        waitKey(c.getMessage());
      }
      else {
        Logging.info("Contingency - " + c.getFullMessage());
      }
    }
    return contact;
  }

  /**
   * Contingency is not caught here, so each caller can apply its own code handling; the finally
   * block closes the connection after requestResponse returns or throws.
   */
  RowResult requestContact(String transferClass, HashMap<String, Object> request) throws Contingency {
    Connection conn = ConnectionPool.getConnection();
    try {
      return conn.requestResponse(transferClass, request);
    }
    finally {
      conn.close();
    }
  }

  /**
   * Static so it can print any DataResult. Sections other than the basic fields are printed only
   * when their sub-map or sub-table is present, and a missing Contact_Address prints a note
   * instead.
   */
  public static void displayContact(DataResult result) {
    out.println("Contact ID:     " + result.getString("Contact_ID"));
    out.println("Customer ID:    " + result.getString("Customer_ID"));
    out.println("Title:          " + result.getString("Title"));
    out.println("First Name:     " + result.getString("First_Name"));
    out.println("Middle Name:    " + result.getString("Middle_Name"));
    out.println("Last Name:      " + result.getString("Last_Name"));
    out.println("Salutation:     " + result.getString("Salutation"));
    out.println("Classification: " + result.getString("Classification"));
    out.println();

    out.println("Contact Address -");
    RowResult address = result.getSubMap("Contact_Address");
    if (address == null) {
     out.println("   Using entity address.");
    }
    else {
      String[] streetAddress = address.getArray("Address");
      // Address lines are joined with a newline plus indentation so that continuation lines align
      // under the first.
      out.println("   Address: " + join(streetAddress, "\n            "));
      out.println("   City:    " + address.getString("City"));
      out.println("   State:   " + address.getString("State"));
      out.println("   Zip:     " + address.getString("Zip"));
    }
    out.println();

    TableResult phones = result.getSubTable("Phone_List");
    if (phones != null) {
      out.println("Phones -");
      // hasNext advances the phone table, so each loop pass prints the fields of the next phone
      // row.
      while (phones.hasNext()) {
        out.println("   Phone Index:  " + phones.getInt("Index"));
        out.println("   Phone Number: " + phones.getString("Phone_No"));
        out.println("   Code:         " + phones.getString("Code"));
        out.println("   Description:  " + phones.getString("Description"));
      }
      out.println();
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

    RowResult access = result.getSubMap("Access_Control");
    if (access != null) {
      out.println("Access Settings -");
      out.println("   Login:                " + access.getString("Login"));
      out.println("   Password:             " + access.getString("Password"));
      out.println("   Superuser:            " + access.getBool("Superuser"));
      out.println("   Account Access:       " + access.getBool("Account_Access"));
      out.println("   Order History Access: " + access.getBool("Order_History_Access"));
      out.println("   Create ShipTo's:      " + access.getBool("Create_ShipTos"));
      out.println("   Edit ShipTo's:        " + access.getBool("Edit_ShipTos"));
      out.println("   Modify Non-Web Bids:  " + access.getBool("Modify_Non_Web_Bids"));
      out.println("   Override Ship Branch: " + access.getBool("Override_Ship_Branch"));
      out.println("   Credit Manager:       " + access.getBool("Credit_Manager"));
      out.println("   Job Mgmt Login:       " + access.getBool("Job_Mgmt_Login"));
      out.println("   Order Limit:          " + access.getDecimal("Order_Limit"));
      out.println("   Remote Access Method: " + access.getString("Remote_Access_Method"));
      // Account_Managers is an array of contact ids, printed as one comma-separated list.
      out.println("   Account Manager Contact IDs: " + join(access.getArray("Account_Managers"), ", "));
      out.println();
    }

    TableResult cc = result.getSubTable("Credit_Card_List");
    if (cc != null) {
      out.println("Credit Cards -");
      while (cc.hasNext()) {
        out.print(cc.getString("Card_Type") + " ");
        // A fixed masked prefix is printed before the Card_Number field rather than any stored
        // prefix.
        out.print("xxxx-xxxx-xxxx-");
        out.print(cc.getString("Card_Number") + " ");
        out.print(cc.getString("Expire_Date") + " ");
        out.print(cc.getString("Card_Holder") + "  ");
        out.print(cc.getString("Street_Address") + " ");
        out.print(cc.getString("Postal_Code") + "  ");
        out.print(cc.getString("Element_Acct_ID") + " ");
        out.print(cc.getInt("Auth_Type") + " ");
        out.println();
      }
      out.println();
    }
  }
}
