/*
 * Downloads one document as binary data and writes it to a local file named after the server's
 * resource name. run picks the document ID, getDocument issues the request and streams the bytes
 * into a file writer, and baseName reduces the resource name to its last path segment.
 */
package test.std;

import java.util.HashMap;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.Logging;
import prinovan.u2mv.result.BinaryResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.BinaryFileWriter;

public class DocumentDownload extends OperationTest
{
    public boolean run(String[] args)
    {
        String documentID = "00360931";
        if (args.length > 1)
            documentID = args[1];
        
        out.println("Retrieving document...");
        out.println();
        
        // Do the test
        return getDocument(documentID);
    }

    boolean getDocument(String documentID)
    {
        Connection conn = ConnectionPool.getConnection();
        try
        {
            // Create the request
            HashMap<String, Object> request = new HashMap<String, Object>();
            request.put("Document_ID", documentID);
            
            // The response gives the resource name and size before any data is read, and the
            // writer is sized from it before getBinary fills it.
            BinaryResult result = conn.requestBinary("DOCUMENT", request);
                        
            // Handle result with a binary writer
            String fileName = "\\tmp\\" + baseName(result.resourceName());
            int size = result.size();
            BinaryFileWriter handler = new BinaryFileWriter(fileName, size);
            
            out.println("File Name: " + fileName + " (" + size + ")");
            
            conn.getBinary(handler);  // get the binary data and populate it into the handler
            
            out.println(fileName + " received.");
                        
            return true;
        }
        catch (Contingency e)
        {
            Logging.logException(e);
            return false;
        }
        finally
        {
            // The connection is closed in finally after both a successful download and a logged
            // failure.
            conn.close();
        }
    }

    private static String baseName(String name)
    {
        if (name == null)
            return null;
        // Cuts after the last slash, backslash or colon; for example, dir/sub\a:b.pdf gives b.pdf.
        // When none of these is present, cut is -1 and the whole name is kept. A name reduced to .
        // or .. becomes _, so the result never names a directory reference.
        int cut = Math.max(name.lastIndexOf('/'), Math.max(name.lastIndexOf('\\'), name.lastIndexOf(':')));
        String base = name.substring(cut + 1);
        if (base.equals(".") || base.equals(".."))
            return "_";
        return base;
    }
}
