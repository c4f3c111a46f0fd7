/*
 * Builds a message with single-byte marker characters embedded between text fragments and sends it
 * as the Message field of a SEND_MESSAGE request on a pooled connection. A Contingency is logged
 * and turned into a false result, and the connection is closed either way.
 */
package test;

import java.util.HashMap;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.Logging;
import prinovan.u2mv.test.OperationTest;

public class SendMessage extends OperationTest {
  /**
   * Java bytes are signed, so these negative values become high character codes through chr: -1
   * becomes 255, -4 becomes 252, and -17 becomes 239.
   */
  static final byte    IM = -1;	// Item Mark
  static final byte    AM = -2;	// Attribute Mark
  static final byte    VM = -3;	// Value Mark
  static final byte   SVM = -4;	// Submultivalue Mark
  static final byte   UVM = -16;
  static final byte OK = -17;

  public boolean run(String[] args) {
    return sendMessage();
  }

  boolean sendMessage() {
    HashMap<String, Object> request = new HashMap<String, Object>();
    request.put("Message", new StringBuilder("Test message:").append(chr(AM)).
        append("This message has ").append(chr(SVM)).append(" a number of delimiters").
        append(chr(VM)).append(" embed").append(chr(SVM)).append("ded within it.").
        append("\nSome are ok ").append(chr(OK)).append(" while others").append(chr(IM)).
        append(chr(UVM)).append(" are not.").toString());
    Connection conn = ConnectionPool.getConnection();
    try {
      conn.sendRequest("SEND_MESSAGE", request);
    } catch (Contingency c) {
      Logging.logException(c);
      return false;
    } finally {
      conn.close();
    }
    return true;
  }

  /**
   * Decoding a single byte as ISO-8859-1 always gives one char whose code is the byte's unsigned
   * value. If decoding throws, the empty string is returned instead.
   */
  String chr(byte byteVal) {
    byte[] array = new byte[] { byteVal };
    String ret = "";

    try {
      ret = new String(array, "ISO-8859-1");         // iso-8859-1 == Latin-1
    } catch (Exception e) { }
    return ret;
  }
}
