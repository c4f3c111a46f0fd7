/*
 * Runs a console test of a PDW product through add, update and delete, pausing between steps. run
 * either adds a product and records the returned PDW_ID, or takes the ID from args[1], then
 * updates and deletes that product. The pdwID field carries the ID between steps. Each step builds
 * a request map, sends it through sendRequest and prints the outcome. On a Contingency a step
 * returns false, which stops run.
 */
package test.nassco;

import java.util.HashMap;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.DataResult;
import prinovan.u2mv.result.ResponseResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

/**
 * Test updating of a PDW product
 * 
 */
public class PDWUpdate extends OperationTest {
    
    /**
     * Product ID that update and delete act on; set by addTest or from args[1].
     */
    private int pdwID;
    
    @Override
    public boolean run(String[] args) {
        // A product named on the command line is deleted too, because the delete step always runs.
        if (args.length > 1) {
            this.pdwID = Convert.toInt(args[1]);
        } else {
            if (!addTest())
                return false;
            waitKey("Press any key");
        }

        if (!updateTest())
            return false;
        
        waitKey("Press any key");

        if (!deleteTest())
            return false;
        
        waitKey("Press any key");
        
        return true;
    }
    
    /**
     * Sends PDW_UPDATE without a PDW_ID and reads the new PDW_ID from the result. Price, Cost,
     * Cube, Weight and Sell_Qty go as strings, while the two unit quantities go as ints.
     */
    boolean addTest() {
        out.println("Adding Product to PDW...");
        out.println();
        
        HashMap<String,Object> request = new HashMap<>();
        request.put("Category_1", "Commodity Code");
        request.put("Category_2", "Keywords");
        request.put("Category_3", "More Keywords");
        request.put("Category_4", "More and More Keywords");
        request.put("Category_5", "They Keep On Coming");
        request.put("Memo", "Lengthy verbose, extended, prosaic description.");
        request.put("Part_Number", "AAAAAAAAAAA");
        request.put("Price", "22.50");
        request.put("Description", "Test Part");
        request.put("UPC", "ZZZZZZZZZZZ");
        request.put("Brand", "AAA");
        request.put("Buy_Line", "TESTOR");
        request.put("Cube", "1");
        request.put("Weight", "2");
        request.put("Cost", "1.380");
        request.put("Sell_Qty", "5");
        request.put("Master_Unit_Qty", 1);
        request.put("Sell_Unit_Qty", 1);

        try {
            DataResult result = this.sendRequest("PDW_UPDATE", request);
            this.pdwID = result.getInt("PDW_ID");
            out.println("PDW ID "+this.pdwID+" added.");
            out.println();
            return true;
        } catch (Contingency c) {
            out.println(c.getFullMessage());
            return false;
        }
    }
    
    /**
     * Reuses PDW_UPDATE, this time carrying PDW_ID, with a subset of fields. Description, Price
     * and Cost get new values; UPC and the unit quantities repeat the values from the add.
     */
    boolean updateTest() {
        out.println("Updating PDW Product...");
        out.println();
        
        HashMap<String,Object> request = new HashMap<>();
        request.put("PDW_ID", this.pdwID);
        request.put("UPC", "ZZZZZZZZZZZ");
        request.put("Description", "Updated Test Part");
        request.put("Price", "25.75");
        request.put("Cost", "1.789");
        request.put("Master_Unit_Qty", 1);
        request.put("Sell_Unit_Qty", 1);

        try {
            this.sendRequest("PDW_UPDATE", request);
            out.println("PDW ID "+this.pdwID+" updated.");
            out.println();
            return true;
        } catch (Contingency c) {
            out.println(c.getFullMessage());
            return false;
        }
    }
    
    /**
     * Sends only PDW_ID under the separate PDW_DELETE class.
     */
    boolean deleteTest() {
        out.println("Deleting PDW Product...");
        out.println();
        
        HashMap<String,Object> request = new HashMap<>();
        request.put("PDW_ID", this.pdwID);

        try {
            this.sendRequest("PDW_DELETE", request);
            out.println("PDW ID "+this.pdwID+" deleted.");
            out.println();
            return true;
        } catch (Contingency c) {
            out.println(c.getFullMessage());
            return false;
        }
    }
  
    /**
     * Borrows a pooled connection per call and closes it in finally even when the call throws.
     * Unlike the contact test's sendUpload, the exchange goes through requestResponse rather than
     * uploadRow.
     */
    DataResult sendRequest(String transferClass, HashMap<String,Object> request) throws Contingency {
        Connection conn = ConnectionPool.getConnection();
        ResponseResult result;
        try {
            result = conn.requestResponse(transferClass, request);
        } finally {
            conn.close();
        }
        return result;
    }
    
}
