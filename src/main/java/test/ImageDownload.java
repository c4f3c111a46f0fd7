/*
 * Downloads one binary resource named by the second program argument and writes it into /temp
 * under the name the server reports. The binary request must come before getBinary, because
 * getBinary consumes the data that follows on the same connection.
 */
package test;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.BinaryResult;
import prinovan.u2mv.test.OperationTest;
import prinovan.util.BinaryFileWriter;

public class ImageDownload extends OperationTest {

  public boolean run(String[] args) {
    // With fewer than two arguments there is no ID, and run returns false without connecting.
    if (args.length > 1) {
      String imageID = args[1];
      if (!getImage(imageID)) return false;
    } else {
      return false;
    }
    return true;
  }

  boolean getImage(String imageID) {
    out.println("Retrieving image " + imageID + "...");
    out.println();
    Connection conn = ConnectionPool.getConnection();
    try {
      HashMap<String, Object> request = new HashMap<String, Object>();
      request.put("Image_ID", imageID);
      BinaryResult result = conn.requestBinary("INVOICE", request);

      String imageFile = result.resourceName();
      int size = result.size();
      out.println("File Name: " + imageFile + " (" + size + ")");
      // The reported name is resolved against the absolute /temp directory and normalized, and
      // only a path strictly inside that directory is accepted. For example, "../etc/x" normalizes
      // to /etc/x and is rejected, and an empty name resolves to /temp itself and is rejected too.
      Path baseDir = Paths.get("/temp").toAbsolutePath().normalize();
      Path target = baseDir.resolve(imageFile).normalize();
      if (!target.startsWith(baseDir) || target.equals(baseDir)) {
        out.println("Invalid file name: " + imageFile);
        return false;
      }
      String imagePath = target.toString();

      // The writer is built from the checked path and the announced size, then passed to
      // getBinary.
      BinaryFileWriter handler = new BinaryFileWriter(imagePath, size);
      conn.getBinary(handler);
    } catch (Contingency e) {
      out.println(e.getFullMessage());
      return false;
    } finally {
      // The pooled connection is closed on every path, including the early return for a rejected
      // name.
      conn.close();
    }
    return true;
  }
}
