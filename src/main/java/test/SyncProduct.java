/*
 * Builds a fixed product record for a PDW ID taken from the command line, uploads it as an
 * "UPDATE_PRODUCT" table over a pooled connection, and prints the row count the response reports.
 * run parses the ID and passes it to sendProductUpdate, which returns false only when the upload
 * raises a Contingency.
 */
package test;

import java.util.HashMap;
import java.util.Map;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.ResponseResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

/** 
 * Uploads a test product update for the given PDW ID and prints the
 * number of rows updated.
 */
public class SyncProduct extends OperationTest
{

   public boolean run(String[] args)
   {  int pdwID=0;
      // The ID is read from args[1], not args[0], so with fewer than two arguments it stays 0 and
      // the update is sent for PDW ID 0.
      if(args.length > 1) pdwID = Convert.toInt(args[1]); 
      
      return sendProductUpdate(pdwID);
   }
   
   boolean sendProductUpdate(int pdwID) 
   {  Map<String, Object> map = new HashMap<String, Object>();

      map.put("PDW_ID", pdwID);
      map.put("Product_ID", 99);
      map.put("Status", "Non-Stock");
      map.put("GL_Type", "GL Type");
      map.put("Comm_Code", "Comm Code");
      map.put("Classify_1", "1" );
      map.put("Classify_2", "2");
      map.put("Desc_1", "Test Product");
      map.put("Price_Line", "Price_Line");
      map.put("Buy_Line", "Buy_Line");
      map.put("Base_Cost", "1.38957");
      map.put("Classify_3", "3");
      map.put("Classify_4", "4");
      map.put("Classify_5", "5");
      map.put("Classify_6", "6");

      // The connection is closed in the finally block, so it goes back on both the success and the
      // Contingency path.
      Connection c = ConnectionPool.getConnection();
      try 
      {  ResponseResult result =
          c.uploadTable("UPDATE_PRODUCT", map);

         out.println("Rows Updated: " + result.getInt("Rows_Updated"));
      } 
      catch (Contingency x) 
      {  out.println(x.getFullMessage());
         return false;
      } 
      finally 
      {  c.close();
      }
      return true;
   }
}
