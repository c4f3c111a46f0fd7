/*
 * Extends the standard order inquiry display so that each line item also lists its Room_Tags
 * subtable, one row per tag with room, quantity and comment, after the parent's fields.
 */
package test.dolan;

import prinovan.u2mv.result.RowResult;
import prinovan.u2mv.result.TableResult;

public class OrderInquiry extends test.std.OrderInquiry
{
   protected void displayLineItem(RowResult item, boolean showShipQty)
   {  super.displayLineItem(item, showShipQty);

      TableResult subItem = item.getSubTable("Room_Tags");
      // Items with no Room_Tags subtable, or an empty one, print exactly what the parent display
      // prints.
      if(subItem != null && !subItem.isEmpty())
      {  out.println("  Room Tags:");

         while(subItem.hasNext())
         {  out.print("  ");
            out.print("  Room: " + subItem.getString("Room"));
            out.print("  Qty: " + subItem.getInt("Qty"));
            out.print("  Comment: " + subItem.getString("Comment"));
            out.println();
         }
      }
   }
}
