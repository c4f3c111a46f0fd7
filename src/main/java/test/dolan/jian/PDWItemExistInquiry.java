/*
 * Runs one PDW_DOWNLOAD request for a fixed list of three PDW IDs and writes the results to a
 * local text file through PDWHandler, printing request failures to standard output.
 */
package test.dolan.jian;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.ResultHandler;

public class PDWItemExistInquiry
{

  public static void main(String[] args) throws Exception
  {
    ConnectionPool.init("dolan.mdt.debug.config");
    Connection conn = ConnectionPool.getConnection();

    BufferedWriter out = new BufferedWriter(new FileWriter("PDWDataByPDWID.txt"));

    try
    {

      List<String> pdwList = new ArrayList<String>();
      pdwList.add("9999999");
      pdwList.add("1367470");
      pdwList.add("720358");

      ResultHandler handler = new PDWHandler(out);
      HashMap<String, Object> params = new HashMap<String, Object>();
      params.put("PDW_ID_List", pdwList);
      // The handler writes rows into out while this call runs, so the writer must stay open until
      // the request returns.
      conn.sendRequest("PDW_DOWNLOAD", params, handler);

    }
    catch (Contingency c)
    {
      // Both branches print the same first line; only NO_ITEMS uses the short message.
      if (c.getCode().equals("NO_ITEMS"))
      {
        System.out.println("need to set priority 8");
        System.out.println(c.getMessage());
      }
      else
      {
        System.out.println("need to set priority 8");
        System.out.println(c.getFullMessage());
      }
    }
    finally
    {
      conn.close();
      ConnectionPool.close();
      // The writer is closed last, and closing it flushes the buffered handler output to the file.
      out.close();
    }

  }
}
