/*
 * Drives an interactive customer-maintenance test against the server. It either creates a ship-to
 * customer from configuration parameters or takes an existing customer ID from the arguments. It
 * then sends a series of partial UPDATE_CUSTOMER uploads, or instead runs a credit-card cycle of
 * setup, account creation, attach, change and delete. The static customerID is the shared state:
 * run or addCustomer sets it, and updateCustomer and submitCC stamp it onto every later request.
 * Every server call goes through sendUpload, which borrows a pooled connection per call, and
 * waitKey pauses between steps so each change can be checked before the next is sent.
 */
package test.std;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import prinovan.config.PropertiesWrapper;
import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.DataResult;
import prinovan.u2mv.result.ResponseResult;
import prinovan.u2mv.result.RowResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

public class CustomerSubmit extends OperationTest
{
    /**
     * Customer under test. It is static, so it is shared by all instances and read by the update,
     * name-lookup and credit-card steps. It stays 0 until run or addCustomer assigns it.
     */
    private static int customerID;
    
    public boolean run(String[] args)
    {
        // ccOnly can only become true when a customer ID is supplied, so a freshly added customer
        // always goes through the four update steps and never the credit-card path.
        boolean ccOnly = false;
        
        if (args.length > 1)
        {
            // With an ID argument no customer is added, and args[0] is not read here. Example:
            // arguments {x, "1042", "ccOnly"} select customer 1042 and the credit-card path,
            // because the match ignores case.
            customerID = Convert.toInt(args[1]);
            ccOnly = (args.length > 2 && args[2].equalsIgnoreCase("CCOnly"));
        }
        else
        {
            // A new customer is built from the inherited params and added. A failed add ends the
            // run before any update, since the updates need the ID that addCustomer stores.
            if (!addCustomer(mapCustomer(super.params)))
                return false;
            waitKey("Press any key");
        }
        
        if (ccOnly)
            return testCustomerCC();
        
        // Each update sends only the fields its builder puts in the map, and the sequence stops at
        // the first failed upload, so no later step is sent.
        if (!updateCustomer(testName()))
            return false;
        waitKey("Name updated");

        if (!updateCustomer(testAddress()))
            return false;
        waitKey("Address updated");
        
        if (!updateCustomer(testSettings()))
            return false;
        waitKey("Settings updated");
        
        if (!updateCustomer(testPhoneEmail()))
            return false;
        waitKey("Phone and email updated");
            
        return true;
    }
    
    public boolean addCustomer(HashMap<String, Object> customer)
    {
        try 
        {
            // sendUpload closes its connection even when it throws, so a Contingency lands in the
            // catch below and the add reports false without touching customerID.
            DataResult result = sendUpload("ADD_CUSTOMER", customer);
            // The new ID comes from the add response and replaces any earlier value of the static
            // field, so the later updates target this customer.
            customerID = result.getInt("Customer_ID");
            out.println("Customer #" + customerID + " added.");
            out.println();
            return true;
        }
        catch (Contingency c)
        {
            out.println(c.getFullMessage());
            return false;
        }
    }
    
    public boolean updateCustomer(Map<String, Object> customer)
    {
        // Stamps the target ID and the audit user into the caller's map, which means the map
        // passed in is modified and any Customer_ID or Changed_By it already held is overwritten.
        customer.put("Customer_ID", customerID);
        customer.put("Changed_By", "WEBTEST");

        try
        {
            sendUpload("UPDATE_CUSTOMER", customer);
            out.println("Customer #" + customerID + " updated.");
            out.println();
            
            return true;
        }
        catch (Contingency c)
        {
            out.println(c.getFullMessage());
            return false;
        }
    }
    
    /**
     * Builds the full ADD_CUSTOMER request as a map of field names to values, with a nested map
     * for the address and lists of maps for repeating groups. Five settings come from params with
     * fallbacks; for example, a missing priceClass yields "10" and a missing billToID yields 1.
     */
    public static HashMap<String, Object> mapCustomer(PropertiesWrapper params)
    {
        // Configuration parameters
        int billToID = params.getInt("billToID", 1); 
        String priceClass = params.getString("priceClass", "10");
        String homeBranch = params.getString("homeBranch", "1");
        String salesPers = params.getString("salesPerson", "HOUSE");
        String shipVia = params.getString("shipVia", "UPS"); 
        
        HashMap<String, Object> customer = new HashMap<String, Object>();
        
        // Basic data
        customer.put("Name", "Web Test ShipTo");
        customer.put("Is_ShipTo", Boolean.valueOf(true));
        customer.put("BillTo_ID", billToID);
        customer.put("Price_Class", priceClass); 
        customer.put("Home_Branch", homeBranch);
        
        // Address
        HashMap<String, Object> customerAddress = new HashMap<String, Object>();
        // Address lines are sent as a list of strings, one element per line; testAddress uses the
        // same list form.
        customerAddress.put("Address", Arrays.asList("999999 Way Outthere Rd", "Suite 215"));
        customerAddress.put("City", "Palisade");
        customerAddress.put("State", "CO");
        customerAddress.put("Zip", "81526");
        customer.put("Customer_Address", customerAddress);

        // Settings
        customer.put("Outside_Salesperson_ID", salesPers);
        // The one salesPerson value fills both the outside and the inside salesperson fields.
        customer.put("Inside_Salesperson_ID", salesPers);
        customer.put("Ship_Via", shipVia); 
        
        customer.put("PO_Required", Boolean.valueOf(true)); 
        customer.put("Invc_Sel_Code", "SELECT");
        customer.put("Invc_Copies", "2"); 
        customer.put("Fax_Copies", "3"); 
        
        // ECommerce contact ID
        customer.put("Ecommerce_IDs", Arrays.asList("2354-395-33", "comm1546"));
        
        // Shipping instructions
        customer.put("Shipping_Instr", "Afternoon delivery only.");
        
        // Phone numbers
        ArrayList<Map<String, Object>> phoneList = new ArrayList<Map<String, Object>>();
        int phoneCount = 3; 
        // Builds phones 1 to 3. Element 1 is Main, element 2 is Fax and any later one is Other,
        // and each number ends in the element index, so element 3 becomes Other with 555-888-9003.
        for (int elem = 1; elem <= phoneCount; elem++)
        {
            HashMap<String, Object> phone = new HashMap<String, Object>();
            
            String contact = "Other";
            if (elem == 1)
                contact = "Main";
            else if (elem == 2)
                contact = "Fax";
            String phoneNo = "555-888-900" + elem;
            
            phone.put("Contact", contact);
            phone.put("Phone_No", phoneNo);
        
            phoneList.add(phone);
        }
        customer.put("Phone_List", phoneList);
        
        // Email address
        ArrayList<Map<String, Object>> emailList = new ArrayList<Map<String, Object>>();
        int emailCount = 3; 
        for (int elem = 0; elem < emailCount; elem++)
        {
            HashMap<String, Object> email = new HashMap<String, Object>();
            
            // The loop is zero-based and adds 1 for the address, giving email1, email2 and email3
            // at domain.com, each Business with HTML preference. testPhoneEmail later refers to
            // entries 1 and 2 by Index.
            String emailAddress = "email" + (elem + 1) + "@domain.com";
            email.put("Email_Address", emailAddress);
            email.put("Type", "Business");
            email.put("Preference", "HTML");
            
            emailList.add(email);
        }
        customer.put("Email_List", emailList);
        
        // Authorized users
        ArrayList<Map<String, Object>> authUsers = new ArrayList<Map<String, Object>>();
        
        // The first authorized user has only a name, while the second also has an Amount, so
        // entries in this list need not carry the same keys.
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("Name", "Jane Byer");
        authUsers.add(user);
        
        user = new HashMap<String, Object>();
        user.put("Name", "Joe Byer");
        user.put("Amount", "7500");
        authUsers.add(user);
        
        customer.put("Auth_Users", authUsers);
        
        // Audit information
        customer.put("Changed_By", "Website");
        
        return customer;
    }

    private Map<String, Object> testName()
    {
        // Reads the stored customer through CustomerInquiry and appends a suffix, so each run
        // lengthens the name: a fresh customer named Web Test ShipTo becomes Web Test ShipTo -
        // Updated, and a second run on the same ID adds the suffix again.
        RowResult currentCustomer = CustomerInquiry.getCustomer(customerID);
        
        Map<String, Object> customer = new HashMap<String, Object>();
        // Only Name is put in this request map.
        customer.put("Name", currentCustomer.getString("Name") + " - Updated");
        
        return customer;
    }

    private Map<String, Object> testAddress()
    {
        Map<String, Object> customer = new HashMap<String, Object>();
        
        HashMap<String, Object> customerAddress = new HashMap<String, Object>();
        // Sends only an address map, with different street lines and the same city, state and zip
        // that mapCustomer used.
        customerAddress.put("Address", Arrays.asList("200 Sample St", "Building XYZ"));
        customerAddress.put("City", "Palisade");
        customerAddress.put("State", "CO");
        customerAddress.put("Zip", "81526");
        customer.put("Customer_Address", customerAddress);
        
        return customer;
    }

    private Map<String, Object> testSettings()
    {
        Map<String, Object> customer = new HashMap<String, Object>();
        
        customer.put("Ship_Via", "UPS");
        customer.put("PO_Required", Boolean.valueOf(true)); 
        // Of these settings only Invc_Sel_Code differs from mapCustomer's values, changing SELECT
        // to SUPER; the rest repeat the original values.
        customer.put("Invc_Sel_Code", "SUPER");
        customer.put("Invc_Copies", "2"); 
        customer.put("Fax_Copies", "3"); 
        
        return customer;
    }

    private Map<String, Object> testPhoneEmail()
    {
        Map<String, Object> customer = new HashMap<String, Object>();
        
        // Phone list (replacement)
        ArrayList<Map<String, Object>> phoneList = new ArrayList<Map<String, Object>>();
        // Three null entries fill positions one to three, so the single new phone map sits at
        // position four of the list.
        phoneList.add(null);
        phoneList.add(null);
        phoneList.add(null);
        
        HashMap<String, Object> phone = new HashMap<String, Object>();
        phone.put("Contact", "Accounts Payable");
        phone.put("Phone_No", "666-666-6666");
        phoneList.add(phone);
            
        customer.put("Phone_List", phoneList);
        
        ArrayList<Map<String, Object>> emailList = new ArrayList<Map<String, Object>>();

        HashMap<String, Object> email = new HashMap<String, Object>();
        // Email entries here carry an explicit Index rather than relying on list position. The
        // values for Index 1 differ from mapCustomer's first email only in the case of the domain
        // and in Preference Plain instead of HTML, while Index 2 carries only a Delete flag.
        email.put("Index", 1);
        email.put("Email_Address", "email1@Domain.com");
        email.put("Type", "Business");
        email.put("Preference", "Plain");
        emailList.add(email);
        
        email = new HashMap<String, Object>();
        email.put("Index", 2);
        email.put("Delete", true);
        emailList.add(email);
        
        customer.put("Email_List", emailList);
        
        return customer;
    }
    
    private boolean testCustomerCC()
    {
        // sendMinimalCC chooses between the short setup request and the one with billing and
        // shipping addresses, and defaults to false.
        boolean sendMinimalCC = params.getBool("sendMinimalCC", false);
        
        try
        {
            Map<String, Object> request; 
            if (sendMinimalCC)
                request = getMinimalSetupRequest(customerID);
            else
                request = getSetupRequest(customerID);
            // The return address is added after either builder runs, so both request forms carry
            // it.
            request.put("Return_URL", "http://www.shop.example/test/prinovan/urlparametertest.php");
            
            // Setup
            DataResult setupResult = sendUpload("SETUP_ELEMENT_ACCOUNT", request);
            
            out.println("Setup ID: " + setupResult.getString("Setup_ID"));
            // waitKey blocks here, so ELEMENT_ACCOUNT is sent only after the operator has seen the
            // redirect URL and pressed a key.
            waitKey("Redirect user to: " + setupResult.getString("Redirect_URL"));
            
            // The setup result's data map is sent unchanged as the next request.
            DataResult ccResult = sendUpload("ELEMENT_ACCOUNT", setupResult.resultData());
            String accountID = ccResult.getString("Element_Acct_ID");
            
            // Convert to account submission
            Map<String, Object> cc = ccResult.resultData();
            waitKey("Element Account ID is: " + accountID);
            
            // Attach the account to the customer
            Map<String, Object> customer = new HashMap<String, Object>();
            // The same cc map from the account response is reused for all three submissions and
            // only gains keys, so the delete request still carries the Expire_Date set for the
            // change step.
            customer.put("Credit_Card", cc);
            submitCC(customer);
            waitKey("Credit card account " + accountID + " attached to customer " + customerID);

            // Modify the credit card information
            customer = new HashMap<String, Object>();
            
            // Expire_Date is overwritten on the shared map before the second submission.
            cc.put("Expire_Date", "1222");
            customer.put("Credit_Card", cc);
            submitCC(customer);
            waitKey("Credit card account " + accountID + " updated");

            // Delete the account from the customer
            customer = new HashMap<String, Object>();
            
            // Delete is added on top of the earlier values. The message below prints without a
            // check because any failed submission would already have thrown to the catch.
            cc.put("Delete", true);
            customer.put("Credit_Card", cc);
            submitCC(customer);
            out.println("Credit card account " + accountID + " deleted.");
                        
            return true;
        }
        catch (Contingency c)
        {
            // Any failed step ends the whole sequence here; for example, a failed attach means no
            // change or delete is sent.
            out.println(c.getFullMessage());
            return false;
        }
    }
            
    /**
     * The customerID parameter shadows the static field, and testCustomerCC passes that field in.
     * Only the holder name, street and postal code are sent.
     */
    private Map<String, Object> getMinimalSetupRequest(int customerID)
    {
        Map<String, Object> request = new HashMap<String, Object>();
        
        request.put("Customer_ID", customerID);
        
        request.put("Card_Holder", "Card DeHolder");
        request.put("Street_Address", "1111 First Ave"); 
        request.put("Postal_Code", "10001");
        
        return request;
    }
    
    private Map<String, Object> getSetupRequest(int customerID)
    {
        Map<String, Object> request = new HashMap<String, Object>();
        
        request.put("Customer_ID", customerID);

        Map<String, Object> billAddr = new HashMap<String, Object>();
        
        billAddr.put("Name", "Sam Sample");
        // The billing address lines are a list, whereas the shipping Address below is a single
        // string.
        billAddr.put("Address", Arrays.asList("100 Example Rd", "Apt 331")); 
        billAddr.put("City", "Winter Springs");
        billAddr.put("State", "FL");
        billAddr.put("Zip", "32708");
        billAddr.put("Email", "sam@mail.example");
        billAddr.put("Phone", "555-555-5555");

        request.put("Billing_Address", billAddr);
                
        Map<String, Object> shipAddr = new HashMap<String, Object>();
        
        shipAddr.put("Name", "Sample Bros Co");
        shipAddr.put("Address", "623589 Somewhere Else");
        shipAddr.put("City", "Casselberry");
        shipAddr.put("State", "FL");
        shipAddr.put("Zip", "32708");
        shipAddr.put("Phone", "111-111-1111");
        shipAddr.put("Email", "myaccount@mail.example");
        
        request.put("Shipping_Address", shipAddr);
            
        return request;
    }
    
    /**
     * Builds a billing-only request keyed by Contact_ID rather than Customer_ID, with no shipping
     * address and no Return_URL.
     */
    private Map<String, Object> getFullSetupRequest(int contactID)
    {
        Map<String, Object> billAddress = new HashMap<String, Object>();
        
        billAddress.put("Name", "Sam Sample");
        billAddress.put("Address", Arrays.asList("100 Example Rd", "Apt 331")); 
        billAddress.put("City", "Winter Springs");
        billAddress.put("State", "FL");
        billAddress.put("Zip", "32708");
        billAddress.put("Email", "sam@mail.example");
        billAddress.put("Phone", "555-555-5555");

        Map<String, Object> request = new HashMap<String, Object>();

        request.put("Contact_ID", contactID);
        request.put("Billing_Address", billAddress);
        
        return request;
    }
    
    public DataResult submitCC(Map<String, Object> customer) throws Contingency
    {
        // Overwrites Customer_ID and Changed_By in the caller's map. Changed_By is WEBSITE here,
        // while updateCustomer uses WEBTEST. Contingency is not caught, so the caller decides how
        // a failure ends the sequence.
        customer.put("Customer_ID", customerID);
        customer.put("Changed_By", "WEBSITE");

        return sendUpload("SUBMIT_CUSTOMER_CC", customer);    
    }

    // ========= CONNMV Connection methods ==========

    private DataResult sendUpload(String transferClass, Map<String, Object> hash) throws Contingency
    {
        // A connection is taken from the pool for each upload and closed in finally, so it is
        // released whether uploadRow returns or throws, and any Contingency then propagates to the
        // caller.
        Connection conn = ConnectionPool.getConnection();
        
        ResponseResult result;  // must declare outside of try block so that we can return it after it's closed
        try
        {
            result = conn.uploadRow(transferClass, hash);
        }
        finally
        {
            conn.close();
        }
        
        return result;
    }
    
}
