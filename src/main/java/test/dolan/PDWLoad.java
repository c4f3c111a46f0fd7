package test.dolan;

import java.util.HashMap;
import java.util.Map;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.ResponseResult;
import prinovan.u2mv.test.OperationTest;

public class PDWLoad extends OperationTest
{
   /**
    * args[0] is skipped. Keywords are case-insensitive, and each keyword except ALLOW_NEW consumes
    * the next token. Any other token is read as "meta = value". If "=" does not follow it, the
    * token is skipped. If tokens run out, the catch prints the syntax.
    */
   public boolean run(String[] args)
   {  String syntax = "Syntax is: PDWLOAD ([PDW_ID <pdwID>] | [UPC <upc>] | [UCC <ucc> [MODEL <modelNo>] | BUYLINE <buyline ]] [ALLOW_NEW] " +
         "<meta> = <value> [...]";
      Map<String,Object> request = new HashMap<String,Object>();
      Map<String,Object> key = new HashMap<String,Object>();
      boolean allowCreate = false;

      try
      {  for(int argN=1; argN<args.length; argN++)
         {
            if (args[argN].equalsIgnoreCase("PDW_ID"))
               key.put("PDW_ID", args[++argN]);
            else if (args[argN].equalsIgnoreCase("UPC"))
               key.put("UPC", args[++argN]);
            else if (args[argN].equalsIgnoreCase("UCC"))
               key.put("UCC", args[++argN]);
            else if (args[argN].equalsIgnoreCase("MODEL"))
               key.put("Model_No", args[++argN]);
            else if (args[argN].equalsIgnoreCase("ALLOW_NEW"))
               allowCreate=true;
            else if(args[argN+1].equals("="))
            {  String meta = args[argN];
               // Adding 2 skips "=" and lands on the value. The loop increment then moves past it.
               // For "COLOR = RED" at 3 to 5, the value is args[5] and parsing resumes at args[6].
               String value = args[argN+=2];

               // Meta names are upper-cased. A repeated name keeps its last value.
               request.put(meta.toUpperCase(), value);
            }
         }
      }
      catch(ArrayIndexOutOfBoundsException x)
      {  out.println(syntax);
         return false;
      }

      // Some required parameters were not given
      if(key.isEmpty() || request.isEmpty())
      {
         // At least one key and one meta value are both required.
         out.println(syntax);
         return false;
      }

      // Key and Allow_Create are added only after the emptiness check, so they cannot satisfy it.
      request.put("Key", key);
      request.put("Allow_Create", allowCreate);
      return updatePDWItem(request);
   }
   
   /**
    * This method updates a PDW item. The request variable is a map that
    * contains the data to be loaded into the PDW item.
    * @param request - the item data
    * @return true if the process did not produce a contingency
    */
   boolean updatePDWItem(Map<String,Object> request)
   {  Connection c = ConnectionPool.getConnection();
      ResponseResult result;

      try
      {
         result = c.uploadRow("PDW_UPDATE", request);
         out.println("PDW ID " + result.getString("PDW_ID") + " updated.");
         out.println();
      }

      // The operation produced a contingency describing the problem.
      catch(Contingency x)
      {
         out.println(x.getFullMessage());
         return false;
      }

      // The finally block here insures that the connection is closed no
      // matter what happens within the try block.
      finally
      {
         c.close();
      }
      
      return true;
   }
}
