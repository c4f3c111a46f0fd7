/*
 * Handles streamed PDW download results. startTransfer prints the row total when the result is a
 * table, storeResult prints each item's PDW ID and its Name = Value (Change_Date) rows, and
 * endTransfer prints the final count. recordCount persists across storeResult calls and drives a
 * progress line after every tenth record.
 */
package test.dolan;

import java.io.PrintStream;

import prinovan.u2mv.result.HeaderDetailResult;
import prinovan.u2mv.result.Result;
import prinovan.u2mv.result.ResultHandler;
import prinovan.u2mv.result.TableResult;
import prinovan.util.Convert;

public class PDWHandler extends ResultHandler
{  PrintStream out = System.out;
   /**
    * Nothing in this class changes this flag, so details are always printed.
    */
   private boolean displayResultData = true;
   private int recordCount=0;

   public void startTransfer(Result genericResult)
   {  if(genericResult instanceof TableResult)
      {  TableResult result = (TableResult)genericResult;
         out.println("Total records being sent: " + result.totalRows());
      }
   }

   public void storeResult(Result genericResult)
   {  HeaderDetailResult result;

      // Results that are not HeaderDetailResult are dropped without being counted.
      if(genericResult instanceof HeaderDetailResult == false) return;

      if(displayResultData)
      {  result = (HeaderDetailResult)genericResult;
         out.println("PDW ID: " + result.getHeaderInt("PDW_ID"));

         // The flags are checked in this order: purged, then not found, then unchanged. The first
         // true flag prints its message instead of the detail rows.
         if (result.getHeaderBool("Is_Purged") == true)
         {
            out.println("This item has been purged.");
         }
         else if(result.getHeaderBool("Not_Found") == true)
         {
            out.println("This item does not exist.");
         }
         else if(result.getHeaderBool("No_Change") == true)
         {
            out.println("This item has not changed.");
         }
         else
         {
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
      }

      // The count goes up whether or not details were displayed.
      recordCount++;

      // For example, the progress line appears after the 10th and 20th records, but not after the
      // 15th.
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
