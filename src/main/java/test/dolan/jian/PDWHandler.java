/*
 * Writes PDW download results to a caller-supplied writer as tab-separated lines and reports
 * progress on standard output. The transfer calls startTransfer, then storeResult per result, then
 * endTransfer, which reports the recordCount that storeResult builds up. Each header-detail result
 * becomes an ID line, one line per detail row, and a "***" terminator.
 */
package test.dolan.jian;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import prinovan.u2mv.result.HeaderDetailResult;
import prinovan.u2mv.result.Result;
import prinovan.u2mv.result.ResultHandler;
import prinovan.u2mv.result.TableResult;
import prinovan.util.Convert;

public class PDWHandler extends ResultHandler
{
  /**
   * Always true here, so every header-detail result is written.
   */
  private boolean displayResultData = true;
  private int recordCount = 0;

  FileWriter fstream;
  BufferedWriter out;

  public PDWHandler(BufferedWriter out)
  {
    super();
    // The writer is never closed here; whoever created it must close it so buffered lines reach
    // the file.
    this.out = out;
  }


  public void startTransfer(Result result)
  {
    if (result instanceof TableResult)
    {
      TableResult tabular = (TableResult) result;

      System.out.println("Total records being sent: " + tabular.totalRows());
    }
  }

  public void storeResult(Result result)
  {
    if (result instanceof HeaderDetailResult)
    {
      if (displayResultData)
      {
        HeaderDetailResult pdwResult = (HeaderDetailResult) result;

        try
        {
          out.write("PDW ID \t" + pdwResult.getHeaderInt("PDW_ID") + "\t ");
          out.newLine();

          // Each pass reads Name, Value and Change_Date for the current detail row, for as long as
          // hasNext() returns true.
          for (;pdwResult.hasNext();)
          {
            String colname = pdwResult.getString("Name");

            // Only these three names are treated as prices and rounded; every other value is
            // written as received.
            if (colname.equals("TAB COST") || colname.equals("MDT.IMAP_Price") || colname.equals("MDT.Sale_Price"))
            {
              String value = pdwResult.getString("Value");
              try
              {
                out.write(colname + "\t" + convertStringtoDecimal(value) + "\t" + Convert.toString(pdwResult.getDate("Change_Date")));
              }
              catch (NumberFormatException ne)
              {
                // The exception is raised while the line is being built, so nothing is written for
                // this row and its newline is skipped too.
                continue;// skip price values that are not numeric
              }
              out.newLine();
            }
            else
            {
              out.write(colname + "\t" + pdwResult.getString("Value") + "\t" + Convert.toString(pdwResult.getDate("Change_Date")));
              out.newLine();
            }
          }// end of for loop
          out.write("***");
          out.newLine();
        } // end of try
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }// end of displayResultData block

      // Counts every header-detail result; other result types are ignored and not counted.
      recordCount++;

      if (recordCount % 10 == 0)
      {

        System.out.println(recordCount + " downloaded...");
        System.out.println();
      }
    }
  }

  public void endTransfer()
  {
    System.out.println("Total records downloaded: " + recordCount);
  }

  // Rounds the numeric value to two decimal places; null or empty yields 0
  private static double convertStringtoDecimal(String value)
  {
    if (value == null)
    {
      return 0.0;
    }
    else if (value.isEmpty())
    {
      return 0.0;
    }
    else
    {
      // Scales by 100, rounds to a whole number, then scales back: "3.14159" gives 314.159,
      // rounded to 314, then 3.14. Non-numeric text throws NumberFormatException to the caller.
      return (double) Math.round(Double.parseDouble(value) * 100) / 100;
    }
  }
}
