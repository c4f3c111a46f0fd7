/*
 * Looks up products by ID or by search values and prints every returned field. run scans the
 * arguments as a small state machine: the keywords CUST, DESC, KEYW, CATNO and UPC select a field,
 * the words that follow fill it, and words seen with no field selected are product IDs.
 * productInquiry sends all of these values in one PRODUCT table request on a pooled connection.
 * displayProductList then prints each row, using printUnitList for the unit table and
 * printClassifyFields for the Classify map.
 */
package test.std;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.RowResult;
import prinovan.u2mv.result.TableResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.Convert;

public class ProductInquiry extends OperationTest
{
  @Override
  public boolean run(String[] args)
  {
    out.println("Running Product Inquiry...");
    out.println();

    // These defaults are sent unchanged when their keyword never appears: customer 0 and null
    // search strings.
    int customerID = 0;
    String description = null;
    String keyword = null;
    String catalogNo = null;
    String upc = null;

    if (args.length >= 2)
    {
      String paramType = null;
      List<Integer> productList = new ArrayList<>();

      for (int n=1; n<args.length; n++)
      {
        String word = args[n];

        // Keywords match in any case and are stored upper-cased, so the equals checks below
        // compare against one form.
        if ( word.equalsIgnoreCase("CUST")
          || word.equalsIgnoreCase("DESC")
          || word.equalsIgnoreCase("KEYW")
          || word.equalsIgnoreCase("CATNO")
          || word.equalsIgnoreCase("UPC"))
          paramType = word.toUpperCase();
        else
          if (paramType != null)
          {
            // DESC, KEYW, CATNO and UPC stay selected, so each later word is appended until
            // another keyword appears, and no product ID can follow them. For example, "55 DESC
            // blue pipe" gives products [55] and the description "blue pipe".
            if (paramType.equals("CUST"))
            {
              // CUST takes exactly one word and then clears paramType, so the next word counts as
              // a product ID again. For example, "CUST 1001 55" sets customerID 1001 and adds 55.
              customerID = Convert.toInt(args[n]);
              paramType = null;
            }
            else if (paramType.equals("DESC"))
              description = appendWord(description, word);
            else if (paramType.equals("KEYW"))
              keyword = appendWord(keyword, word);
            else if (paramType.equals("CATNO"))
              catalogNo = appendWord(catalogNo, word);
            else if (paramType.equals("UPC"))
              upc = appendWord(upc, word);
          }
          else
            productList.add(Convert.toInt(args[n]));
      }

      // productList can be empty when only search keywords were given; the request is still sent.
      TableResult productResult = productInquiry(productList, customerID, description, keyword, catalogNo, upc);

      // A null result means productInquiry caught a Contingency and has already printed its
      // message.
      if (productResult == null)
        return false;

      displayProductList(productResult);

      return true;
    }
    else
    {
      out.println("Syntax is: ProductInquiry [CUST <customer_id>] [DESC|KEYW|CATNO|UPC = <value>] <product_id_1> [...<product_id_n>]");
    }

    return false;
  }

  static TableResult productInquiry(List<Integer> productList, int customerID, String description, String keyword, String catalogNo, String upc)
  {
    // result starts as null, so a Contingency, which is only printed, leaves null as the return
    // value.
    TableResult result = null;
    Connection conn = ConnectionPool.getConnection();

    try
    {
      HashMap<String,Object> request = new HashMap<>();
      request.put("Product_ID_List", productList);
      request.put("Customer_ID", customerID);
      request.put("Description", description);
      request.put("Keywords", keyword);
      request.put("Catalog_No", catalogNo);
      request.put("UPC", upc);

      result = conn.requestTable("PRODUCT", request);
    }
    catch (Contingency e)
    {
      out.println(e.getFullMessage());
    }
    finally
    {
      // The connection is released here on every path, before the caller reads any rows.
      conn.close();
    }

    return result;
  }

  static void displayProductList(TableResult result)
  {
    // Show the list of products, one field at a time.

    while (result.hasNext())
    {
      out.println("Product ID:       " + result.getString("Product_ID"));
      out.println("Status:           " + result.getString("Status"));
      out.println("Description:      " + result.getString("Description"));
      out.println("Alternate Desc:   " + result.getString("Alt_Description"));
      out.println("Keywords:         " + result.getString("Keywords"));
      out.println("Price Line:       " + result.getString("Price_Line"));
      out.println("Buy Line:         " + result.getString("Buy_Line"));
      out.println("Index Type:       " + result.getString("Index_Type"));
      out.println("Select Code:      " + result.getString("Select_Code"));
      out.println("Catalog No:       " + result.getString("Catalog_No"));
      out.println("UPC:              " + result.getString("UPC"));
      printUnitList(result.getSubTable("Unit_Table"));
      out.println("Unit Price:       " + result.getDecimal("Unit_Price"));
      out.println("Available Qty:    " + result.getInt("Stock_Qty"));
      out.println("Sell Unit:        " + result.getString("Sell_Unit"));
      out.println("Sell Unit Qty:    " + result.getInt("Sell_Unit_Qty"));
      out.println("Minimum Sell Qty: " + result.getInt("Min_Sell_Qty"));
      out.println("Price Per:        " + result.getInt("Price_Per"));
      out.println("Weight:           " + result.getDecimal("Weight"));
      out.println("Length:           " + result.getDecimal("Length"));
      out.println("Height:           " + result.getDecimal("Height"));
      out.println("Volume:           " + result.getDecimal("Volume"));

      // The customer part list is printed only when the array is present and has at least one
      // entry, joined by commas.
      String[] partList = result.getArray("Customer_Part_List");

      if (partList != null && partList.length > 0)
        out.println("Customer Part List: " +  join(partList, ", "));

      printClassifyFields(result.getSubMap("Classify"));

      out.println();
    }

    // The count line appears only for two or more rows, so a single match or an empty result
    // prints no total.
    int rowCount = result.rowCount();

    if (rowCount > 1)
      out.println(rowCount + " Products found.");
  }

  static void printUnitList(TableResult UOMList)
  {
    // A row without a Unit_Table sub-table prints no unit section at all.
    if (UOMList == null)
      return;

    out.println("Units of Measure:");

    while (UOMList.hasNext())
    {
      out.print("  " + UOMList.getString("Unit"));
      out.print("  " + UOMList.getInt("Unit_Qty"));
      // Each unit line shows the unit, its quantity and whether it is a sales unit.
      out.print("  " + UOMList.getBoolean("Is_Sales_Unit"));
      out.println();
    }
  }

  static void printClassifyFields(RowResult classify)
  {
    if (classify == null)
      return;

    out.println("Classify Data:");

    List<String> fieldNames = classify.fieldNames();

    for (String field : fieldNames)
    {
      out.print("   " + field + ": ");

      // A list field prints each of its array values on the same line through printValue; any
      // other field prints its single string value.
      if (classify.isList(field))
      {
        String[] values = classify.getArray(field);

        for (String val : values)
          printValue(val);
      }
      else
        printValue(classify.getString(field));

      out.println();
    }
  }

  /**
   * Joins words with single spaces, and a null value starts a new string. For example,
   * appendWord(null, "blue") gives "blue", and then appendWord("blue", "pipe") gives "blue pipe".
   */
  static String appendWord(String value, String word)
  {
    if (value == null)
      value = word;
    else
      value += " " + word;

    return value;
  }
}
