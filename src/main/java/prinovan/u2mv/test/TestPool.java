package prinovan.u2mv.test;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Logging;

/**
 * Runs multiple test threads to test synchronization within the ConnectionPool.
 */
public class TestPool {


// --------- Static Fields ----------

	private static final int WAIT_BETWEEN_TESTS = 1000;

// --------- Public Methods ----------

	public static void main( String [] args ) {
		if (args.length < 1) {
			System.out.println( "Syntax is: TestPool <test_class> [<arg1>...<argN>]" +
					" | -f <test_list_file>" );
			return;
		}
		String[] testArgs = args;
		final int threadCount = 75;
		final int numberOfTests = 10;
		
		try {
			// Get the main connection properties from a TestOp instance.
			TestThread thread = new TestThread( 1, testArgs, numberOfTests );
			
			// Initialize the connection pool using shared PropertiesWrapper.
			Logging.info( "Initializing connection pool..." );
			ConnectionPool.init( thread.tester.connectionConfig() );
			
			// Disable console output of the tests.  Use:
			//   OperationTest.out.println( "text...." ); to print to the console.
			OperationTest.out  = new PrintStream( new OutputStream() {
				@Override public void close() {}
				@Override public void flush() {}
				@Override public void write( byte[] b ) {}
				@Override public void write( byte[] b, int off, int len ) {}
				@Override public void write( int b ) {}
				});

			// Start the specified number of test threads.
			ArrayList<TestThread> threadList = new ArrayList<TestThread>( threadCount );
			thread.start();
			threadList.add( thread );
			for (int threadNo = 2; threadNo <= threadCount; threadNo++) {
				thread = new TestThread( threadNo, testArgs, numberOfTests );
				thread.start();
				threadList.add( thread );
			}

			// Wait for the threads to finish.
			for (TestThread t: threadList) {
				t.join();
			}
			
			OperationTest.waitKey( "All tests finished." );
			
		} catch (Exception e) {
			Logging.logException( e );
		} finally {
			// Close all physical connections to the DBMS.
			ConnectionPool.close();
		}
	}

// --------- Nested and Inner Classes ----------

	public static class TestThread extends Thread {

		int threadNo;
		TestOp tester;
		int numberOfTests;
		
		public TestThread( int threadNo,
				String[] args, int numberOfTests ) {
			this.threadNo = threadNo;
			this.numberOfTests = numberOfTests;
			if (args[0].equalsIgnoreCase( "-f" )) {
				if (args.length <= 1) {
					throw new IllegalArgumentException(
							"Test list file not specified." );
				}
				String testListFile = args[1];
				// A test-list TestOp forces disablePooling=false in its connection config.
				tester = new TestOp( testListFile );
			} else {
				tester = new TestOp( args );
			}
			// Named "TestThread-" plus its number, e.g. "TestThread-7".
			this.setName( "TestThread-" + threadNo );
		}
		
		@Override
		public void run() {
			try {
				for (int testNo = 1; testNo <= numberOfTests; testNo++) {
					// Each test waits one second first. An interrupt during the wait ends the
					// thread quietly.
					sleep( WAIT_BETWEEN_TESTS );
					Logging.info( "Starting test " + testNo + 
							" for thread " + threadNo + "..." );
					// runTest resets only this thread's own failCount. Any exception ends this
					// thread's remaining tests.
					tester.runTest();
				}
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				Logging.logException( e );
			}
		}
	}
}
