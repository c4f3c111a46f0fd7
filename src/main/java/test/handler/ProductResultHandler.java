/*
 * Prints product data from incoming results. A TableResult prints its transfer class. Each
 * RowResult prints the product's names, descriptions, grouping, image, unit, quality, weight,
 * flags, list price and stock quantity. Other result types are ignored. It uses the same fields as
 * ProductHandlerTest's inner handler, but writes to System.out, collects no IDs and adds no blank
 * separator line.
 */
package test.handler;

import java.io.PrintStream;

import prinovan.u2mv.result.Result;
import prinovan.u2mv.result.ResultHandler;
import prinovan.u2mv.result.RowResult;
import prinovan.u2mv.result.TableResult;

//------------------------------------------------------------------------------
public class ProductResultHandler extends ResultHandler
{
  
  public void storeResult(Result r_)
  {
  	 // This is tested before RowResult, so a result of both types prints only the transfer class.
  	 if (r_ instanceof TableResult)
  	 {
  	 	TableResult tr = (TableResult)r_;
  	 	System.out.println("Transfer Class: " + tr.transferClass());
  	 }
  	 else if (r_ instanceof RowResult)
  	 {
        RowResult rr = (RowResult)r_;
        PrintStream out = System.out;
        out.println("ID:                  " + rr.getInt("Product_ID"));
        out.println("Name:                " + rr.getString("Name"));
        out.println("Spanish Name:        " + rr.getString("Spanish_Name"));
        out.println("Description:         " + rr.getString("Description"));
        out.println("Spanish Description: " +
                    rr.getString("Spanish_Description"));
        out.println("Price Line:          " + rr.getString("Price_Line"));
        out.println("Sell Group:          " + rr.getString("Sell_Group"));
        out.println("Image File:          " + rr.getString("Image_File"));
        out.println("Sell_Unit:           " + rr.getString("Sell_Unit"));
        out.println("Quality:             " + rr.getInt("Quality"));
        // Weight and List_Price are read as decimals, Oversize and Flamable as booleans.
        out.println("Weight:              " + rr.getDecimal("Weight"));
        out.println("Oversize:            " + rr.getBool("Oversize"));
        out.println("Flamable:            " + rr.getBool("Flamable"));
        out.println("List Price:          " + rr.getDecimal("List_Price"));
        out.println("Stock Quantity:      " + rr.getInt("Stock_Qty"));
  	 }
  }
}
