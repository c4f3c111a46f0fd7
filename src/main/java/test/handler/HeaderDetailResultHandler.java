/*
 * Prints every field of each result without knowing the field names in advance. A
 * HeaderDetailResult lists its header fields and a RowResult its row fields, each as "name: value"
 * read as a string.
 */
package test.handler;

import java.util.List;

import prinovan.u2mv.result.HeaderDetailResult;
import prinovan.u2mv.result.Result;
import prinovan.u2mv.result.ResultHandler;
import prinovan.u2mv.result.RowResult;

//------------------------------------------------------------------------------
public class HeaderDetailResultHandler extends ResultHandler
{
  
  public void storeResult(Result r_)
  {
  	 // This is checked first, so a result that matches both types prints only its header fields.
  	 if (r_ instanceof HeaderDetailResult)
  	 {
        HeaderDetailResult rr = (HeaderDetailResult)r_;
        List<String> fields = rr.headerFieldNames();
        for(String field : fields)
        	System.out.println(field + ": " + rr.getHeaderString(field));
  	 }
  	 else if (r_ instanceof RowResult)
  	 {
        RowResult rr = (RowResult)r_;
        List<String> fields = rr.fieldNames();
        for(String field : fields)
        	System.out.println(field + ": " + rr.getString(field));
  	 }
 }
}

//------------------------------------------------------------------------------
