/*
 * Prints the numeric char code of a one-character escaped string, then the string, reporting any
 * exception's class and message.
 */
package test;

public class ByteTest {
  public static void main(String[] args) {
    try {
      byte[] b = new byte[1];
      b[0] = (byte)254;
      String s = new String("\u00fe");
      System.out.println("Value: " + (int)s.charAt(0));
      System.out.println("String: " + s);
    } catch (Exception e) {
      System.out.println(e.getClass().getName() + " " + e.getMessage());
    }
  }
}
