/*
 * Sends a contact address update for the contact ID given as the second program argument, then
 * waits for a key press. The static contactID is set in run before updateContact reads it, so that
 * order has to hold.
 */
package test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.DataResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

public class ContactAddressSubmit extends OperationTest {
  private static int contactID;

  @SuppressWarnings("unused")
  public boolean run(String[] args) {
    boolean delete = false;
    boolean ccOnly = false;

    // The ID is taken from args[1], so at least two arguments are needed; otherwise run fails
    // without sending anything.
    if (args.length > 1) {
      contactID = Convert.toInt(args[1]);
    } else {
      return false;
    }
    if (!updateContact(addAddress())) return false;
    waitKey("Address updated");
    return true;
  }

  private Map<String, Object> addAddress() {
    Map<String, Object> contact = new HashMap<String, Object>();
    HashMap<String, Object> contactAddress = new HashMap<String, Object>();
    // The street address goes in as a two-element list, and the whole address is nested as a map
    // under Contact_Address.
    contactAddress.put("Address", Arrays.asList("999999 Way Outthere Rd", "Suite 215"));
    contactAddress.put("City", "Denver");
    contactAddress.put("State", "CO");
    contactAddress.put("Zip", "80210");
    contact.put("Contact_Address", contactAddress);
    return contact;
  }

  /* Sends the contact update. */
  public boolean updateContact(Map<String, Object> contact) {
    // These fields are added to the caller's map in place, so the map passed in is modified.
    contact.put("Contact_ID", contactID);
    contact.put("Changed_By", "WEBSITE");
    try {
      sendUpload("UPDATE_CONTACT", contact);
      out.println("Contact #" + contactID + " updated.");
      out.println();
    } catch (Contingency c) {
      // On failure the full message is printed and false is returned, so run stops before waitKey.
      out.println(c.getFullMessage());
      return false;
    }
    return true;
  }

  /** Sends a row upload over a pooled connection. */
  private DataResult sendUpload(String transferClass, Map<String, Object> hash) throws Contingency {
    // The pooled connection is closed in the finally block, whether uploadRow returns or throws.
    Connection conn = ConnectionPool.getConnection();
    try {
      return conn.uploadRow(transferClass, hash);
    } finally {
      conn.close();
    }
  }
}
