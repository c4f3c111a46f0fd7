/*
 * Test operation that requests a binary image set and saves its items as files through
 * BinaryFileSetWriter. The request step returns the set name and item count, and the following
 * getBinarySet call on the same connection receives the items. A Contingency at either step is
 * printed and turns into a false result.
 */
package test.fishman;

import java.util.HashMap;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.BinarySetResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.BinaryFileSetWriter;
import prinovan.util.Convert;

public class ImageDownload extends OperationTest
{
  @Override
  public boolean run(String[] args)
  {
    int count = 0;
    // Only the second argument is read; the count defaults to 0.
    if (args.length > 1)
      count = Convert.toInt(args[1]);

    return downloadImages(count);
  }
  
  boolean downloadImages(int count)
  {
    out.println("Retrieving images...");
    out.println();
    
    Connection conn = ConnectionPool.getConnection();
    try
    {
      HashMap<String, Object> params = new HashMap<String, Object>();
      // Count is sent even when it is 0.
      params.put("Count", count);
      
      BinarySetResult transfer = conn.requestBinarySet("REFRESH_IMAGES", params);

      String setName = transfer.setName();
      int itemCount = transfer.itemCount();
      
      out.println("Receiving: " + setName + " containing " + itemCount + " items.");
      out.println();

      String targetPath = "\\tmp\\images";
      // The writer is given the set name reported by the request step, so it must be built after
      // requestBinarySet returns.
      BinaryFileSetWriter handler = new BinaryFileSetWriter(setName, targetPath);
      conn.getBinarySet(handler);
    }
    catch (Contingency e)
    {
      out.println(e.getFullMessage());
      return false;
    }
    finally
    {
      // Closed even on failure, after both transfer steps have finished.
      conn.close();
    }

    return true;
  }
}
