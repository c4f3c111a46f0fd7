/*
 * Prints each result it receives. A TableResult gives its transfer class. A RowResult gives the
 * product ID, sell unit and unit quantity, then one branch/quantity line for each row of its
 * Stock_List subtable. Results of any other type print nothing.
 */
package test.handler;

import java.io.PrintStream;

import prinovan.u2mv.result.Result;
import prinovan.u2mv.result.ResultHandler;
import prinovan.u2mv.result.RowResult;
import prinovan.u2mv.result.TableResult;

//------------------------------------------------------------------------------
public class AvailHandler extends ResultHandler
{
  
  //----------------------------------------------------------------------------
  // storeResult is responsible for processing each row as it is received.  In
  // our example, we just parse and print the data.
  //----------------------------------------------------------------------------
  public void storeResult(Result r_)
  {
  	 // The type checks run in order, so a result that matches both types is handled only as a
  	 // table.
  	 if (r_ instanceof TableResult)
  	 {
  	 	TableResult tr = (TableResult)r_;
  	 	System.out.println("Transfer Class: " + tr.transferClass());
  	 }
  	 else if (r_ instanceof RowResult)
  	 {
  	 	int qty = 0;
        RowResult rr = (RowResult)r_;
        PrintStream out = System.out;
        out.println("Product ID: " + rr.getInt("Product_ID"));
        out.println("   Sell Unit: " + rr.getString("Sell_Unit"));
        out.println("   Unit Qty: " + rr.getInt("Sell_Unit_Qty"));
        TableResult st = rr.getSubTable("Stock_List");
        // Each pass prints one branch line. A subtable with no rows prints nothing after the unit
        // lines.
        while(st.hasNext())
        {
        	String br = st.getString("Branch");
        	qty = st.getInt("Stock_Qty");
        	out.println("   Branch: " + br + "   Qty: " + qty);
        }
  	 }
 }

//------------------------------------------------------------------------------
}
