/*
 * Extends the standard order submit test with a detail builder chosen by keywords in the
 * parameters. "ROOM" builds one line that carries nested room tags and tag-along items, "TAG" uses
 * buildTagAlong, and any other input uses buildItems. The static block replaces the inquiry
 * display instance when the class loads, so later inquiries print room tags.
 */
package test.dolan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderSubmit extends test.std.OrderSubmit
{  static 
   {  // Overwrite the default order inquiry display with this package's version
      test.std.OrderInquiry.setDisplayInstance(new OrderInquiry());
   }


   public List<Map<String,Object>> createOrderDetail(List<String> params)
   {  List<Map<String,Object>> detail;
      
      // ROOM is tested first, so parameters that contain both ROOM and TAG produce the room-tag
      // order. List.contains compares whole elements with equals, so the match is case-sensitive.
      if(params.contains("ROOM"))
         detail = buildRoomTagItem();

      else if(params.contains("TAG"))
         detail = buildTagAlong();

      else
         detail = buildItems();

      return detail;
   }

   public List<Map<String,Object>> buildRoomTagItem()
   {  int[] product = readProductList();
      List<Map<String,Object>> orderDetail = new ArrayList<Map<String,Object>>();

      // Build the room tag items

      List<Map<String,Object>> roomTagList = new ArrayList<Map<String,Object>>();
      // LinkedHashMap keeps the fields in the order they are put, so each row is sent in that
      // order.
      Map<String,Object> roomTag = new LinkedHashMap<String,Object>();

      roomTag.put("Room", "Master Bedroom");
      roomTag.put("Qty", 3);
      roomTag.put("Comment", "Corner placement");
      roomTagList.add(roomTag);

      roomTag = new LinkedHashMap<String,Object>();
      roomTag.put("Room", "Bedroom");
      roomTag.put("Qty", 2);
      roomTag.put("Comment", "Rear corners");
      roomTagList.add(roomTag);

      // Bundle everything together into a line item map.

      Map<String,Object> detailLine = new LinkedHashMap<String,Object>();

      detailLine.put("Item_Code", "P");
      detailLine.put("Product_ID", product[0]);
      detailLine.put("Order_Qty", "5");
      detailLine.put("Sell_Unit", "ea");

      // The RoomTag goes in the detailLine map
      detailLine.put("Room_Tags", roomTagList);

      // Two tag-along items go under the line's Tag_Alongs key, with products 1 and 2 at
      // quantities 15 and 25. Together with Room_Tags this gives one detail line with two nested
      // lists.
      List<Map<String,Object>> tagAlongList = new ArrayList<Map<String,Object>>();
      Map<String,Object> tagAlong = new LinkedHashMap<String,Object>();

      tagAlong.put("Item_Code", "P");
      tagAlong.put("Product_ID", product[1]);
      tagAlong.put("Order_Qty", "15");
      tagAlong.put("Sell_Unit", "ea");
      tagAlongList.add(tagAlong);

      tagAlong = new LinkedHashMap<String,Object>();
      tagAlong.put("Item_Code", "P");
      tagAlong.put("Product_ID", product[2]);
      tagAlong.put("Order_Qty", "25");
      tagAlong.put("Sell_Unit", "ea");
      tagAlongList.add(tagAlong);

      detailLine.put("Tag_Alongs", tagAlongList);

      detailLine.put("Description", "Additional comment");
      detailLine.put("Desc_Override", false);

      // Line goes in the detail list
      orderDetail.add(detailLine);
      return orderDetail;
   }
}
