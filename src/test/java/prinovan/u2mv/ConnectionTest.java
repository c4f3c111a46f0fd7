/*
 * Runs Connection and ConnectionPool against the server process that Jobs starts on port 60100.
 * The first test sends requests whose replies either match or differ from the reply kind the
 * caller asked for. The second streams a nested reply through a ResultHandler and records the
 * order of its callbacks. The third shrinks the pool to one connection to show that a second
 * borrower blocks until the first returns it.
 */
package prinovan.u2mv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import prinovan.config.PropertiesWrapper;
import prinovan.u2mv.result.Result;
import prinovan.u2mv.result.ResultHandler;
import prinovan.u2mv.result.ResponseResult;
import prinovan.u2mv.result.RowResult;
import prinovan.u2mv.result.TableResult;
import prinovan.u2mv.test.Jobs;

class ConnectionTest {

	private static final PropertiesWrapper config = new PropertiesWrapper( "dev.config" );

	@BeforeAll
	static void startServer() {
		// Loading Jobs runs its static setup, which redirects System.out and System.err and starts
		// the server process, so this call forces that before any Connection is made.
		Jobs.serverLog();
	}

	private static Map<String, Object> customer( int id ) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put( "Customer_ID", id );
		return params;
	}

	@Test
	void eachReplyKindEndsAsTheCallerExpects() throws Contingency {
		Connection conn = new Connection( config, 60100 );
		// Customer 406 exists, so the server sends a response; asking for a table instead raises
		// UnexpectedResult, which keeps the reply that did arrive.
		UnexpectedResult unexpected = assertThrows( UnexpectedResult.class, () -> conn.requestTable( "CUSTOMER", customer( 406 ) ) );
		assertEquals( "Expected a TABLE reply to CUSTOMER, received ResponseResult.", unexpected.getMessage() );
		assertTrue( unexpected.getResult() instanceof ResponseResult );
		// For the unknown customer 999, getCode gives the code alone, while getFullMessage joins
		// code, message and request class.
		Contingency contingency = assertThrows( Contingency.class, () -> conn.requestResponse( "CUSTOMER", customer( 999 ) ) );
		assertEquals( "INVALID_CUSTOMER", contingency.getCode() );
		assertEquals( "INVALID_CUSTOMER: Customer 999 does not exist. (CUSTOMER)", contingency.getFullMessage() );
		assertThrows( ServerError.class, () -> conn.sendRequest( "NO_SUCH_CLASS", customer( 1 ) ) );
		assertEquals( "406", conn.requestResponse( "CUSTOMER", customer( 406 ) ).getString( "Customer_ID" ) );
		conn.close();
		// A second close on the same connection is expected not to throw.
		conn.close();
		// A wrong password is expected to fail in the constructor with ConnectionFault.
		assertThrows( ConnectionFault.class, () -> new Connection( "localhost", "testuser", "wrong", 60100, 5000 ) );
	}

	@Test
	void aHandlerGetsTheResultThenEachItemFollowedByItsOwnItems() throws Contingency {
		List<String> calls = new ArrayList<String>();
		ResultHandler handler = new ResultHandler() {
			@Override public void startTransfer( Result result ) { calls.add( "start " + result.getClass().getSimpleName() ); }
			@Override public void storeResult( Result result ) {
				calls.add( result.getClass().getSimpleName() );
				if (result instanceof TableResult) {
					TableResult table = (TableResult)result;
					while (table.hasNext()) {
						table.getRowResult();
					}
				}
			}
			@Override public void endTransfer() { calls.add( "end" ); }
			@Override public ResultHandler getNestedHandler() {
				return new ResultHandler() {
					@Override public void storeResult( Result result ) {
						calls.add( "nested " + ((RowResult)result).getString( "Product_ID" ) );
					}
				};
			}
		};
		Connection conn = new Connection( config, 60100 );
		try {
			conn.sendRequest( "REFRESH_REORDER_PAD", new HashMap<String, Object>(), handler );
		} finally {
			conn.close();
		}
		// The handler sees the top-level collection first, then each table in turn; rows read
		// inside storeResult go to the nested handler, so each table's product IDs follow it
		// directly, and end comes last.
		assertEquals( Arrays.asList( "start TableCollection", "TableCollection", "TableResult", "nested 1245", "nested 3956",
				"TableResult", "nested 19433", "end" ), calls );
	}

	@Test
	void thePoolWaitsForAConnectionAndReusesIt() throws InterruptedException {
		Properties settings = config.cloneProperties();
		settings.setProperty( "poolSize", "1" );
		ConnectionPool.init( new PropertiesWrapper( settings ) );
		try {
			Connection first = ConnectionPool.getConnection();
			AtomicReference<Connection> second = new AtomicReference<Connection>();
			Thread waiting = new Thread( () -> second.set( ConnectionPool.getConnection() ) );
			waiting.start();
			waiting.join( 300 );
			// With poolSize 1 the only connection is held by first, so the waiting thread is still
			// blocked after 300 ms.
			assertTrue( waiting.isAlive() );
			// Closing a pooled connection hands it back to the pool, so the waiting thread
			// receives this same object.
			first.close();
			waiting.join( 5000 );
			assertSame( first, second.get() );
			second.get().close();

			// With disablePooling set, getConnection is expected to give a new connection rather
			// than the pooled one.
			settings.setProperty( "disablePooling", "true" );
			ConnectionPool.init( new PropertiesWrapper( settings ) );
			Connection own = ConnectionPool.getConnection();
			assertNotSame( first, own );
			own.close();
		} finally {
			ConnectionPool.close();
		}
	}

}
