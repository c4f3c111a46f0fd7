/*
 * Test operation that adds a contact and then updates it, using contact data built from fixed
 * values. Each upload takes its own pooled connection and closes it again. Upload failures are
 * caught inside each method, which reports them through a return value rather than an exception.
 */
package test.fishman;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.Logging;
import prinovan.u2mv.result.DataResult;
import prinovan.u2mv.result.ResponseResult;
import prinovan.u2mv.test.OperationTest;

public class ContactSubmit extends OperationTest
{
  @Override
  public boolean run(String[] args)
  {
    // Create new Contact
    int contactID = addContact();
    
    // The update runs only after a successful add; run returns true only when both the add and the
    // update succeed.
    if (contactID > 0)
    // Update previously created Contact
    if (updateContact(contactID)) return true;
    
    return false;
  }
  
  public int addContact()
  {
    HashMap<String, Object> contact = mapContact();
    try
    {
      // A failure here jumps to the catch block before the ID is read.
      DataResult result = sendUpload("ADD_CONTACT", contact);

      int contactID = result.getInt("Contact_ID");
      out.println("Contact #" + contactID + " added.");
      out.println();

      return contactID;
    }
    catch (Contingency c)
    {
      String code = c.getCode();      
      // These two codes are printed as plain messages; any other code is logged as an exception.
      if ( code.equals("DUPLICATE_LOGIN") || code.equals("INVALID_PASSWORD") )
      {
        out.println(c.getMessage());
      }
      else
        Logging.logException(c);
    }
    
    // -1 tells run that the add failed, which its contactID > 0 check relies on.
    return -1;
  }

  public boolean updateContact(int contactID)
  {
    HashMap<String, Object> contact = mapContact();
    // Adds the existing ID and overwrites the three name fields, so the update sends the full
    // contact record with changed names.
    contact.put("Contact_ID", contactID);
    
    contact.put("First_Name", "newFirstName");
    contact.put("Middle_Name", "newMiddleName");
    contact.put("Last_Name", "newLastName");
    
    try
    {
      sendUpload("UPDATE_CONTACT", contact);
      out.println("Contact #" + contactID + " updated.");
      out.println();

      return true;
    }
    catch (Contingency c)
    {
      Logging.logException(c);
    }    
    
    return false;
  }
  
  public boolean deleteContact(int contactID)
  {
    // Only the ID is sent; no other contact fields are needed for the delete.
    HashMap<String, Object> contact = new HashMap<String, Object>();
    contact.put("Contact_ID", contactID);
    
    try
    {
      sendUpload("DELETE_CONTACT", contact);

      out.println("Contact #" + contactID + " deleted.");
      out.println();

      return true;
    }
    catch (Contingency c)
    {
      Logging.logException(c);
    }
    
    return false;
  }
  
  public static HashMap<String, Object> mapContact()
  {
    // Every contact built here belongs to customer 1.
    int customerID = 1;
    
    HashMap<String, Object> contact = new HashMap<String, Object>();    
    contact.put("Customer_ID", customerID);
    contact.put("Title", "title");
    contact.put("First_Name", "firstName");
    contact.put("Middle_Name", "middleName");
    contact.put("Last_Name", "lastName");
    contact.put("Salutation", "salutation");
    contact.put("Classification", "classification");

    HashMap<String, Object> access = new HashMap<String, Object>();
    access.put("Login", "new_login");
    access.put("Password", "new_password");
    access.put("Account_Access", true);
    access.put("Superuser", false);
    
    // Login details travel as a nested map under Access_Control rather than as top-level fields.
    contact.put("Access_Control", access);

    ArrayList<Map<String, Object>> phoneList = new ArrayList<Map<String, Object>>();
    int phoneCount = 3;
    // Builds three identical phone entries; the list, not a single map, is stored under
    // Phone_List.
    for (int elem = 0; elem < phoneCount; elem++)
    {
      HashMap<String, Object> phone = new HashMap<String, Object>();
      phone.put("Phone_No", "phoneNo");
      phone.put("Code", "code");
      phone.put("Description" , "description");
      
      phoneList.add(phone);
    }
    contact.put("Phone_List", phoneList);

    ArrayList<Map<String, Object>> emailList = new ArrayList<Map<String, Object>>();
    int emailCount = 2;
    // Builds two identical email entries in the same list-of-maps shape.
    for (int elem = 0; elem < emailCount; elem++)
    {
      HashMap<String, Object> email = new HashMap<String, Object>();
      email.put("Email_Address", "emailAddress");
      email.put("Type", "type");
      email.put("HTML", true);

      emailList.add(email);
    }
    contact.put("Email_List", emailList);

    contact.put("Changed_By", "Website Test");

    return contact;
  }
  
  private DataResult sendUpload(String transferClass, Map<String, Object> params)
  throws Contingency
  {
    // A new connection per upload, closed in finally so it returns to the pool even when uploadRow
    // throws a Contingency.
    Connection conn = ConnectionPool.getConnection();
    ResponseResult result;
    try
    {
      result = conn.uploadRow(transferClass, params);
    }
    finally
    {
      conn.close();
    }

    // The ResponseResult is returned as a DataResult so callers can read fields such as
    // Contact_ID.
    return result;
  }
}
