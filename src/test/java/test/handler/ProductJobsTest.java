/*
 * Checks the product, reorder pad, availability and header-detail result handlers. The first three
 * tests run handler test jobs through testOp. The last two send a request directly through
 * handled, which swaps System.out for a buffer, opens and closes the pool around one request, and
 * returns what the handler printed.
 */
package test.handler;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static prinovan.u2mv.test.Jobs.assertHas;
import static prinovan.u2mv.test.Jobs.testOp;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import prinovan.u2mv.Connection;
import prinovan.u2mv.ConnectionPool;
import prinovan.u2mv.Contingency;
import prinovan.u2mv.result.ResultHandler;
import prinovan.u2mv.test.Jobs;

class ProductJobsTest {

	@Test
	void productHandlerTestPrintsEachProduct() {
		assertHas( testOp( "test.handler.ProductHandlerTest", "5" ), "ID:                  1245",
				"Spanish Name:        Tubo de cobre 1/2in", "Oversize:            true", "List Price:          24.95",
				"ID:                  3956", "Stock Quantity:      250", "Test Succeeded." );
		// The count argument is sent as Count in the product refresh request.
		assertHas( Jobs.serverLog(), "REQUEST REFRESH_PRODUCTS expect=ANY {Count=5}" );
	}

	@Test
	void reorderPadHandlerTestPrintsEveryRowOfEveryPad() {
		assertHas( testOp( "test.handler.ReorderPadHandlerTest", "5" ), "Customer Reorder Pads Transmitted: 2",
				"Customer Part#:  AC-VLV-34", "Last Sale Price: 119.40", "Customer ID:     407",
				"Last Sale Date:  11/20/2025", "Suggested Qty:   60", "Test Succeeded." );
	}

	@Test
	void reorderPadHandlerTestLogsNoItems() {
		// With no reorder pads the message appears twice: once as printed text and once as the
		// Contingency's text.
		assertHas( testOp( "test.handler.ReorderPadHandlerTest", "0" ), "No reorder pads to refresh.",
				"prinovan.u2mv.Contingency: No reorder pads to refresh.", "1 Tests Failed." );
	}

	@Test
	void availHandlerPrintsEachProductWithItsBranches() throws Contingency {
		// The expected text fixes the handler's layout: each product's unit lines, then one
		// indented Branch line for each branch, in Branch_List order.
		assertHas( handled( "PRODUCT_AVAIL", Map.of( "Product_ID_List", List.of( 1245, 3956 ), "Branch_List", List.of( "1", "2" ) ),
				new AvailHandler() ), "Transfer Class: PRODUCT_AVAIL", "Product ID: 1245\n   Sell Unit: ea\n   Unit Qty: 1\n"
				+ "   Branch: 1   Qty: 40\n   Branch: 2   Qty: 15\nProduct ID: 3956", "   Branch: 1   Qty: 250" );
	}

	@Test
	void headerDetailResultHandlerPrintsTheHeaderThenEachDetailRow() throws Contingency {
		String printed = handled( "OPEN_AR", Map.of( "Customer_ID", 406 ), new HeaderDetailResultHandler() );
		assertHas( printed, "Open_Balance: 980.40", "120+: 0.00", "Invoice_No: S2041.001", "Aging: Current" );
		// The header totals, ending with the 120+ bucket, must be printed before the first detail
		// row.
		assertTrue( printed.indexOf( "120+: 0.00" ) < printed.indexOf( "Invoice_No: S2041.001" ), printed );
	}

	/**
	 * Sends the request with the handler the way a caller does and returns
	 * what the handler printed.
	 */
	private static String handled( String transferClass, Map<String, ?> params, ResultHandler handler )
			throws Contingency {
		Jobs.serverLog(); // the stand-in runs from here on
		// The console stream is kept so the finally block can restore it.
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer at once.
		System.setOut( new PrintStream( printed, true ) );
		// Each call initializes the pool and closes it in finally, so calls do not depend on one
		// another.
		ConnectionPool.init( "dev.config" );
		Connection conn = ConnectionPool.getConnection();
		try {
			conn.sendRequest( transferClass, params, handler );
		} finally {
			// The connection is closed before the pool, and the console is restored last, even
			// when the request throws Contingency.
			conn.close();
			ConnectionPool.close();
			System.setOut( console );
		}
		// The bytes are decoded with the platform charset, the same one the PrintStream used to
		// encode them.
		return printed.toString();
	}

}
