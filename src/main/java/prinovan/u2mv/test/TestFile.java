/*
 * Connects directly with fixed host, user, port and timeout settings, requests a named file
 * through IMAGE_TEST and writes it to disk. getImage checks the response type: a BinaryResult
 * gives the resource name and size, and conn.getBinary then streams the bytes into a
 * BinaryFileWriter. Any other result is printed instead. The connection must stay open through
 * getBinary, so it is closed only in main's finally block.
 */
package prinovan.u2mv.test;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import prinovan.u2mv.Connection;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.BinaryResult;
import prinovan.u2mv.result.Result;
import prinovan.util.BinaryFileWriter;

/**
 * TestFile -- Requests a file from the server and writes it to disk.
 */
public class TestFile {

	private static final String host = "db.example";
	private static final String user = "testuser";
	private static final String pw = "PASSWORD_PLACEHOLDER";
	private static final int port = 60100;
	private static final int timeout = 15000;
	private static PrintStream out = System.out;
	
	public static void main( String[] args ) {
		Connection conn = null;
		try {
			conn = new Connection( host, user, pw, port, timeout );
			getImage( conn );
			System.out.println( "TEST COMPLETED");
			System.out.println( "");
			
		} catch (Exception e) {
            e.printStackTrace();
			
		} finally {
			if (conn != null) {
				conn.close();
			}
 		}

	}
	
	private static void getImage( Connection conn ) throws Exception {
		HashMap<String, Object> params =
				new HashMap<String, Object>();
		params.put( "File", "Sample.tif" );
		Result response = conn.sendRequest( "IMAGE_TEST", params );
		// Only a BinaryResult carries a file to fetch; any other response is printed with
		// printResult.
		if (response instanceof BinaryResult) {
			BinaryResult binResp = (BinaryResult) response;
			out.println();
			String resourceName = binResp.resourceName();
			int size = binResp.size();
			out.println( "File Name: " + resourceName + " (" + size + ")");
			// The writer is sized from the BinaryResult before getBinary passes it the data.
			BinaryFileWriter handler = new BinaryFileWriter( resourceName, size );
			conn.getBinary( handler );
			out.println();
		} else {
			response.printResult( out );
		}
	}

	private static void binaryExample( Connection conn ) {
		String binPath = "/temp";
		// Get binary image.
		try {
			HashMap<String, Object> params =
					new HashMap<String, Object>();
			params.put( "File", "Example.bin" );
			BinaryResult binResult = conn.requestBinary( "FILE", params );
			// binaryExample prefixes binPath, so the file name becomes "/temp/" followed by the
			// resource name.
			String fileName = binPath + "/" + binResult.resourceName();
			BinaryFileWriter handler = new BinaryFileWriter( fileName, binResult.size() );
			conn.getBinary( handler );
		} catch (Contingency e) { /* should be logged */ }
	}

	private static void printValue( Map<String, Object> result, String name ) {
		out.println( name + ": " + result.get( name ) );
	}

}
