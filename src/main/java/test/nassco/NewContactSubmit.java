/*
 * Drives a console walk-through of a contact's life cycle against the server. run either adds a
 * placeholder contact or takes an existing contact ID from the arguments. It then sends a series
 * of partial updates (name, address, access, phone and email) and deletes the contact only when
 * this run added it. With an ID and the CCOnly flag, it instead runs a card sequence: setup,
 * retrieval, attach, update and delete. Every request map goes through sendUpload, which borrows a
 * pooled connection per call. The static contactID must be set, by addContact or from args[1],
 * before any update, delete or card call, because each of those stamps it into its request.
 */
package test.nassco;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.Logging;
import prinovan.u2mv.result.DataResult;
import prinovan.u2mv.result.ResponseResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

/**
 * Test adding, updating and deleting of a contact.
 * 
 */
public class NewContactSubmit extends OperationTest {
    
    /**
     * Set either from args[1] or from the Contact_ID the server returns on add. Because it is
     * static, every instance of this class shares it, and it keeps its value between runs in the
     * same JVM.
     */
    private static int contactID;        // receives Contact_ID value

    @Override
    public boolean run(String[] args) {
        // Only used when no ID is given on the command line; 1 is passed as the fallback for the
        // customerID parameter.
        int customerID = this.params.getInt("customerID", 1);
        boolean delete = false;
        boolean ccOnly = false;
        // args[1], when present, names an existing contact to work on; args[0] is not read here.
        // On this branch delete stays false, so a contact this run did not create is never
        // removed. The CCOnly flag in args[2] is matched in any letter case and is only honoured
        // on this branch.
        if (args.length > 1) {
            NewContactSubmit.contactID = Convert.toInt(args[1]);
            ccOnly = args.length > 2 && args[2].equalsIgnoreCase("CCOnly");
        } else {
            // Add a new contact (with the placeholder name):
            if (!addContact(mapContact(customerID)))
                return false;
            // Marks the contact as created by this run, so the last step removes it again.
            delete = true;
            waitKey("Press any key");
        }
        // CCOnly skips every contact update and returns the card sequence's result directly.
        if (ccOnly) {
            return testContactCC();
        }
        // Change (or, if we just added it, change FROM the placeholder) name:
        if (!updateContact(testName()))
            return false;
        waitKey("Name updated");
        // Change address of the Contact:
        if (!updateContact(testAddress()))
            return false;
        waitKey("Address updated");
        // Change access controls:
        if (!updateContact(testAccess()))
            return false;
        waitKey("Access settings updated");
        // Change phone and email info:
        if (!updateContact(testPhoneEmail()))
            return false;
        waitKey("Phone and email updated");
        // Delete the contact only if this test added it:
        if (delete && !deleteContact())
            return false;
        return true;
    }

    /**
     * Submit a new contact to the server.
     * @param contact map of a Contact to send to server
     * @return true if the contact was successfully added.
     */
    public boolean addContact(Map<String,Object> contact) {
        // Any Contingency from the upload ends the add with false before contactID is assigned, so
        // run stops before any update is attempted.
        try {
            DataResult result = this.sendUpload("ADD_CONTACT", contact);
            // The server-assigned ID becomes the target of every later update, delete and card
            // request.
            NewContactSubmit.contactID = result.getInt("Contact_ID");
            out.println("Contact #"+NewContactSubmit.contactID+" added.");
            out.println();
            return true;
        } catch (Contingency c) {
            // These two codes print only the short message; every other code prints the full
            // message.
            if (c.getCode().equals("DUPLICATE_LOGIN") || c.getCode().equals("INVALID_PASSWORD")) {
                out.println(c.getMessage());
            } else {
                out.println(c.getFullMessage());
            }
            return false;
        }
    }
    
    /**
     * Stamps the shared contactID and Changed_By into the caller's map, which modifies that map,
     * then uploads it. Each test map carries only the fields that step changes. On any Contingency
     * it prints the full message and returns false.
     */
    public boolean updateContact(Map<String,Object> contact) {
        contact.put("Contact_ID", NewContactSubmit.contactID);
        contact.put("Changed_By", "WEBSITE");
        try {
            this.sendUpload("UPDATE_CONTACT", contact);
            out.println("Contact #"+NewContactSubmit.contactID+" updated.");
            out.println();
            return true;
        } catch (Contingency c) {
            out.println(c.getFullMessage());
            return false;
        }        
    }
    
    /**
     * Sends only the Contact_ID. Unlike the other operations, a failure here goes to Logging
     * instead of being printed to out.
     */
    public boolean deleteContact() {
        HashMap<String,Object> contact = new HashMap<>();
        contact.put("Contact_ID", NewContactSubmit.contactID);
        try {
            this.sendUpload("DELETE_CONTACT", contact);
            out.println("Contact #"+NewContactSubmit.contactID+" deleted.");
            out.println();
            return true;
        } catch (Contingency c) {
            Logging.logException(c);
            return false;
        }
    }
    
    /**
     * Builds the complete contact used for the add, with placeholder text, nested Access_Control
     * and Contact_Address maps, and phone and email lists. It is static and does not read
     * contactID, since no ID exists yet. Changed_By is set here because addContact, unlike
     * updateContact, does not add it.
     */
    public static HashMap<String,Object> mapContact(int customerID) {
        HashMap<String,Object> contact = new HashMap<>();
        contact.put("Customer_ID", customerID);
        contact.put("First_Name", "firstName");
        contact.put("Last_Name", "lastName");
        contact.put("Middle_Name", "middleName");
        contact.put("Title", "title");
        contact.put("Salutation", "salutation");
        contact.put("Classification", "classification");
        
        HashMap<String,Object> access = new HashMap<>();
        access.put("Login", "login");
        access.put("Password", "password");
        access.put("Superuser", false);
        access.put("Account_Access", true);
        access.put("Order_History_Access", true);
        access.put("Create_ShipTos", true);
        access.put("Edit_ShipTos", true);
        access.put("Modify_Non_Web_Bids", false);
        access.put("Credit_Manager", false);
        access.put("Override_Ship_Branch", false);
        access.put("Job_Mgmt_Login", false);
        // Order_Limit and Remote_Access_Method are sent as empty strings rather than being left
        // out.
        access.put("Order_Limit", "");
        access.put("Remote_Access_Method", "");
        contact.put("Access_Control", access);
        
        HashMap<String,Object> contactAddress = new HashMap<>();
        // Address lines go as a list of strings, one element per line.
        contactAddress.put("Address", Arrays.asList(new String[]{"100 Sample St","Building C"}));
        contactAddress.put("City", "Palisade");
        contactAddress.put("State", "CO");
        contactAddress.put("Zip", "81526");
        contact.put("Contact_Address", contactAddress);
        
        ArrayList<Map<String,Object>> phoneList = new ArrayList<>();
        // elem is declared here and reused by the email loop below.
        int elem, phoneCount = 3;
        for (elem=0; elem < phoneCount; elem++) {
            HashMap<String,Object> phone = new HashMap<>();
            // The loop index is appended to the number, giving 987-654-3210, 987-654-3211 and
            // 987-654-3212.
            phone.put("Phone_No", "987-654-321"+elem);
            phone.put("Code", "Cell");
            phone.put("Description", "description");
            phoneList.add(phone);
        }
        contact.put("Phone_List", phoneList);
        
        ArrayList<Map<String,Object>> emailList = new ArrayList<>();
        int emailCount = 3;
        for (elem=0; elem < emailCount; elem++) {
            HashMap<String,Object> email = new HashMap<>();
            // elem+1 turns indexes 0 to 2 into email1, email2 and email3.
            String emailAddress = "email"+(elem+1)+"@domain.com";
            email.put("Email_Address", emailAddress);
            email.put("Type", "Business");
            email.put("Preference", "HTML");
            emailList.add(email);
        }
        contact.put("Email_List", emailList);
        
        contact.put("Changed_By", "WEBSITE");
        return contact;
    }
  
    /**
     * Sends only Title, First_Name and Middle_Name; Last_Name and the other name fields from
     * mapContact are not included.
     */
    private Map<String,Object> testName() {
        Map<String,Object> contact = new HashMap<>();
        contact.put("Title", "newTitle");
        contact.put("First_Name", "newFirstName");
        contact.put("Middle_Name", "newMiddleName");
        return contact;
    }
    
    /**
     * Sends a new Contact_Address in the same two-line list shape as mapContact; only the street
     * lines differ, while City, State and Zip repeat the original values.
     */
    private Map<String,Object> testAddress() {
        Map<String,Object> contact = new HashMap<>();
        HashMap<String,Object> contactAddress = new HashMap<>();
        contactAddress.put("Address", Arrays.asList(new String[]{"999999 Way Outthere Rd","Suite 215"}));
        contactAddress.put("City", "Palisade");
        contactAddress.put("State", "CO");
        contactAddress.put("Zip", "81526");
        contact.put("Contact_Address", contactAddress);
        return contact;
    }
    
    /**
     * Changes the password and inverts each of the nine boolean flags that mapContact set; Login
     * is not sent.
     */
    private Map<String,Object> testAccess() {
        Map<String,Object> contact = new HashMap<>();
        HashMap<String,Object> access = new HashMap<>();
        access.put("Password", "newPassword");
        access.put("Superuser", true);
        access.put("Account_Access", false);
        access.put("Order_History_Access", false);
        access.put("Create_ShipTos", false);
        access.put("Edit_ShipTos", false);
        access.put("Modify_Non_Web_Bids", true);
        access.put("Override_Ship_Branch", true);
        access.put("Credit_Manager", true);
        access.put("Job_Mgmt_Login", true);
        // Order_Limit and Remote_Access_Method omitted.
        contact.put("Access_Control", access);
        return contact;
    }
    
    /**
     * The lists mix three kinds of entry. The Office phone has no Index. Email Index 1 carries
     * Index plus fields and is rewritten with a different letter case in the domain and Preference
     * Plain. Phone Index 3 and email Index 2 carry only Index and Delete set to true.
     */
    private Map<String,Object> testPhoneEmail() {
        Map<String,Object> contact = new HashMap<>();
        
        ArrayList<Map<String,Object>> phoneList = new ArrayList<>();
        HashMap<String,Object> phone = new HashMap<>();
        phone.put("Phone_No", "987-654-9999");
        phone.put("Code", "Office");
        phone.put("Description", "Additional");
        phoneList.add(phone);
        // Now delete entry 3 in the list:
        phone = new HashMap<>();
        phone.put("Index", 3);
        phone.put("Delete", true);
        phoneList.add(phone);
        contact.put("Phone_List", phoneList);
        
        ArrayList<Map<String,Object>> emailList = new ArrayList<>();
        HashMap<String,Object> email = new HashMap<>();
        email.put("Index", 1);
        email.put("Email_Address", "email1@Domain.com");
        email.put("Type", "Business");
        email.put("Preference", "Plain");
        emailList.add(email);
        // Now delete entry 2 in the list:
        email = new HashMap<>();
        email.put("Index", 2);
        email.put("Delete", true);
        emailList.add(email);
        contact.put("Email_List", emailList);
        return contact;
    }
    
    /**
     * Runs the card steps in a fixed order. SETUP_ELEMENT_ACCOUNT yields Setup_ID and
     * Redirect_URL. The whole setup result is then sent back as ELEMENT_ACCOUNT to obtain the
     * account data. Finally, SUBMIT_CONTACT_CC is called three times to attach, update and delete
     * the card. A Contingency at any step prints the full message and returns false.
     */
    private boolean testContactCC() {
        try {
            Map<String,Object> request = this.getSetupRequest();
            request.put("Return_URL", "http://www.testsite.example/test/urlparametertest.php");
            DataResult setupResult = this.sendUpload("SETUP_ELEMENT_ACCOUNT", request);
            out.println("Setup ID: "+setupResult.getString("Setup_ID"));
            waitKey("Redirect user to: "+setupResult.getString("Redirect_URL"));
            // Now assume user goes to Redirect_URL and gets back a page, redirected to our return url,
            // which says the cc import was completed. In this simulation, our page is the fake
            // browser page (created with the return_url we set in our ELEMENT_ACCOUNT setup request).
            // Get Element Account ID:
            DataResult ccResult = this.sendUpload("ELEMENT_ACCOUNT", setupResult.resultData());
            String accountID = ccResult.getString("Element_Acct_ID");
            // The same cc map is reused and mutated for all three submissions, so changes
            // accumulate: the update carries Expire_Date, and the delete carries both Expire_Date
            // and Delete.
            Map<String,Object> cc = ccResult.resultData();
            waitKey("Element Account ID is: "+accountID);
            // Submit account# for import into customer's account in u2mv:
            Map<String,Object> contact = new HashMap<>();
            // Each submission wraps the card data under Credit_Card in a fresh outer map, which
            // submitCC then stamps with Contact_ID and Changed_By.
            contact.put("Credit_Card", cc);
            this.submitCC(contact);
            waitKey("Credit card account "+accountID+" attached to contact "+contactID);
            // Update the saved account info:
            contact = new HashMap<>();
            cc.put("Expire_Date", "1222");
            contact.put("Credit_Card", cc);
            this.submitCC(contact);
            waitKey("Credit card account "+accountID+" updated");
            // Delete the test card:
            contact = new HashMap<>();
            cc.put("Delete", true);
            contact.put("Credit_Card", cc);
            this.submitCC(contact);
            out.println("Credit card account "+accountID+" deleted.");
            return true;
        } catch (Contingency c) {
            out.println(c.getFullMessage());
            return false;
        }
    }
    
    /**
     * Builds the SETUP_ELEMENT_ACCOUNT request for the shared contactID. With sendFullAddress
     * true, the request carries Billing_Address and Shipping_Address maps. The billing Address is
     * a list of lines, while the shipping Address is a single string.
     */
    private Map<String,Object> getSetupRequest() {
        boolean sendFullAddress = true;
        Map<String,Object> request = new HashMap<>();
        request.put("Contact_ID", NewContactSubmit.contactID);
        if (sendFullAddress) {
            HashMap<String,Object> billAddr = new HashMap<>();
            billAddr.put("Name", "Card DeHolder");
            billAddr.put("Address", Arrays.asList(new String[]{"999999 Way Outthere Rd","Suite 215"}));
            billAddr.put("City", "Palisade");
            billAddr.put("State", "CO");
            billAddr.put("Zip", "81526");
            billAddr.put("Phone", "970-555-0100");
            billAddr.put("Email", "bill@yahoo.com");
            request.put("Billing_Address", billAddr);
            
            HashMap<String,Object> shipAddr = new HashMap<>();
            shipAddr.put("Name", "Card DeHolder Jr");
            shipAddr.put("Address", "623589 Somewhere Else");
            shipAddr.put("City", "Last Chance");
            shipAddr.put("State", "CO");
            shipAddr.put("Zip", "80757");
            shipAddr.put("Phone", "970-555-0101");
            shipAddr.put("Email", "ship@yahoo.com");
            request.put("Shipping_Address", shipAddr);
        } else {
            // Just send card holder name, address
            request.put("Card_Holder", "Card DeHolder");
            request.put("Street_Address", "1111 First Ave");
            request.put("Postal_Code", "10001");
        }
        return request;
    }
    
    /**
     * Throws Contingency instead of catching it, so a failure in any card submission ends
     * testContactCC at once. It also modifies the caller's map.
     */
    public DataResult submitCC(Map<String,Object> contact) throws Contingency {
        contact.put("Contact_ID", NewContactSubmit.contactID);
        contact.put("Changed_By", "WEBSITE");
        return this.sendUpload("SUBMIT_CONTACT_CC", contact);        
    }
  
    /**
     * Borrows a connection from ConnectionPool for this one upload and closes it in finally, so it
     * is closed even when uploadRow throws. The ResponseResult is returned as its DataResult
     * supertype.
     */
    private DataResult sendUpload(String transferClass, Map<String,Object> hash) throws Contingency {
        Connection conn = ConnectionPool.getConnection();
        ResponseResult result;
        try {
            result = conn.uploadRow(transferClass, hash);
        } finally {
            conn.close();
        }
        return result;
    }
    
}
