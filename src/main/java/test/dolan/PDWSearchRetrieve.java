/*
 * Searches PDW for a fixed UCC and downloads the matching items. PDWRetrieve sends a "PDW_SEARCH"
 * request, feeds the returned PDW_ID_List into a "PDW_DOWNLOAD" request, and streams the results
 * into the inner PDWHandler. It returns true when both requests complete and false on any
 * Contingency.
 */
package test.dolan;

import java.util.HashMap;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.Logging;
import prinovan.u2mv.result.HeaderDetailResult;
import prinovan.u2mv.result.ResponseResult;
import prinovan.u2mv.result.Result;
import prinovan.u2mv.result.ResultHandler;
import prinovan.u2mv.result.TableResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;
import prinovan.util.DynamicList;

public class PDWSearchRetrieve extends OperationTest
{  public static void main(String[] args)
   {  ConnectionPool.init("dest.test.config");
      // run never reads its arguments, so passing null is harmless here.
      new PDWSearchRetrieve().run(null);
   }

   public boolean run(String[] args)
   {  out.println("Searching PDW...");
      out.println();

      HashMap<String,Object> request = new HashMap<String,Object>();
      boolean displayResults = true;

      // Search by UCC code
      request.put("UCC", "611728");

      return PDWRetrieve(request, displayResults);
   }
   
   /**
    * The caller's request map must hold the search criteria. It is cleared and reused for the
    * download, so after the call it holds PDW_ID_List instead of the original criteria.
    */
   public boolean PDWRetrieve(HashMap<String,Object> request, boolean displayResults)
   {  Connection c = ConnectionPool.getConnection();

      try
      {  ResponseResult result = c.requestResponse("PDW_SEARCH", 
            request);

         DynamicList productIds = result.getSubValueList("PDW_ID_List");

         ResultHandler handler = new PDWHandler(displayResults);
         request.clear();
         request.put("PDW_ID_List", productIds);
         c.sendRequest("PDW_DOWNLOAD", request, handler);

         return true;     
      }
      catch(Contingency pdwX)
      {  if(pdwX.getCode().equals("NO_ITEMS"))
         {  out.println();
            out.println(pdwX.getMessage());           
         }
         else
         {  Logging.info("Contingency - " + pdwX.getFullMessage());
         }

         return false;
      }
      finally 
      {  c.close();
      }
   }

   
   
   

   /**
    * Being an inner class, it writes to the enclosing test's out stream. Unlike the package-level
    * PDWHandler, it does not check the purged, not-found or unchanged header flags.
    */
   class PDWHandler extends ResultHandler
   {
      private boolean displayResultData;
      private int recordCount=0;

      PDWHandler(boolean displayResultData)
      {  this.displayResultData = displayResultData;
      }

      public void startTransfer(Result genericResult)
      {  if(genericResult instanceof TableResult)
         {  TableResult result = (TableResult)genericResult;
            out.println("Total records being sent: " + result.totalRows());
         }
      }

      public void storeResult(Result genericResult)
      {  HeaderDetailResult result;

         // Results that are not HeaderDetailResult are ignored and not counted.
         if(genericResult instanceof HeaderDetailResult == false) return;

         // When display is off, no per-item lines are printed, but the counting below still runs,
         // so the progress and total lines still appear.
         if(displayResultData)
         {  result = (HeaderDetailResult)genericResult;
            out.println("PDW ID: " + result.getHeaderInt("PDW_ID"));

            while(result.hasNext())
            {  out.print("   ");
               out.print(result.getString("Name"));
               out.print(" = ");
               out.print(result.getString("Value"));
               out.print(" (");
               out.print(Convert.toString(result.getDate("Change_Date")));
               out.print(")");
               out.println();
            }

            out.println();
         }

         recordCount++;

         // A progress line is printed after each multiple of ten, for example after records 10, 20
         // and 30.
         if(recordCount % 10 == 0)
         {  out.println(recordCount + " downloaded...");
            out.println();
         }
      }

      public void endTransfer()
      {  out.println("Total records downloaded: " + recordCount);
         out.println();
      }
   }

}
