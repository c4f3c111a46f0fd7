/*
 * Initializes the connection pool from the run-config named in TestOp.config, waits for a
 * keystroke, then closes the pool.
 */
package prinovan.u2mv.test;

import prinovan.config.PropertiesWrapper;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Logging;

public class TestConnect {

	public static void main( String[] args ) {
		PropertiesWrapper testConfig = new PropertiesWrapper( "TestOp.config" );
		testConfig.setContext( "config" );
		String runConfigName = testConfig.getString( "runConfig", "dev.config" );
		try {
			Logging.info( "Initializing..." );
			ConnectionPool.init( runConfigName );
			System.out.println( "Connection pool initialized" );
			OperationTest.waitKey( "Press any key to finish" );
			
		} catch (Exception e) {
			Logging.logException( e );
		} finally {
			// This runs in finally, so the pool is closed even when init throws.
			ConnectionPool.close();
		}
	}
}
