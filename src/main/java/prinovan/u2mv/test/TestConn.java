/*
 * Opens and closes a direct Connection repeatedly, 20 times or as many as the single argument
 * gives, to exercise connection setup. readConfig takes the run-config name from TestOp.config's
 * "config" context (default dev.config), and that file configures both Logging and each
 * Connection.
 */
package prinovan.u2mv.test;

import prinovan.config.PropertiesWrapper;
import prinovan.u2mv.Connection;
import prinovan.u2mv.Logging;
import prinovan.util.Convert;

public class TestConn {

	public static void main( String[] args ) {
		int numberOfTests = 20;
		
		if (args.length == 1) {
			numberOfTests = Convert.intValue( args[0] );
		} else if (args.length > 1) {
			System.out.println( "Syntax is: TestConn [<number_of_tests>]" );
			return;
		}
		PropertiesWrapper config = readConfig();
		Logging.useConfiguration( config );
		Connection conn = null;
		try {
			for (int n = 0; n < numberOfTests; n++) {
				try {
					conn = new Connection( config,
							config.getInt( "basePort", 60100 ) );
					
				} finally {
					// Resetting conn to null stops a failed constructor on the next pass from
					// closing the previous connection again.
					if (conn != null) {
						conn.close();
						conn = null;
					}
				}
			}
		} catch (Exception e) {
			Logging.logException( e );
		}
	}

	private static PropertiesWrapper readConfig() {
		PropertiesWrapper testConfig = 
				new PropertiesWrapper( "TestOp.config" );
		testConfig.setContext( "config" );
		String runConfigName = 
				testConfig.getString( "runConfig", "dev.config" );
		return new PropertiesWrapper( runConfigName );
	}
}
